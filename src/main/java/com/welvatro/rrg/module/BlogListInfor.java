/*
 * Parses one entry of a blog list from a JSONObject. It reads the same scalar fields as the detail
 * form plus imgurl and imgurlbig, and only one optional array, imageItems, which becomes a list of
 * ImageContentInfor objects. A null input leaves all fields null, and a JSONException is rethrown
 * as DataParseException. Afterwards the top and droop flags can be changed through setters. The
 * top and droop counts change through four methods that parse the count text, step it by one and
 * store it back.
 */
package com.welvatro.rrg.module;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 博客列表
 */
public class BlogListInfor extends XtomObject {
    private String id;
    private String client_id;
    private String content;
    private String imgurl;
    private String imgurlbig;
    private String videourl;
    private String regdate;
    private String topflag;
    private String droopflag;
    private String topcount;
    private String droopcount;
    private String replycount;
    private String shareflag;
    private String subject_name;
    private String subject_id;
    private String nickname;
    private String avatar;
    private String avatarbig;
    private String birthday;
    private String shop_id;
    private String checkflag;
    private String shop_role;
    private String total_score;
    private String sex;


    /**
     * Null unless imageItems holds a usable array; an empty JSON array yields an empty list.
     */
    private ArrayList<ImageContentInfor> imageItems;

    public BlogListInfor(JSONObject jsonObject) throws DataParseException {
        try {
            if (jsonObject != null) {
                // Each get reads a single key. A JSONException on any key aborts the constructor
                // before the list is built or the log line runs.
                id = get(jsonObject, "id");
                content = get(jsonObject, "content");
                imgurl = get(jsonObject, "imgurl");
                imgurlbig = get(jsonObject, "imgurlbig");
                videourl = get(jsonObject, "videourl");
                regdate = get(jsonObject, "regdate");
                topflag = get(jsonObject, "topflag");
                droopflag = get(jsonObject, "droopflag");
                topcount = get(jsonObject, "topcount");
                droopcount = get(jsonObject, "droopcount");
                replycount = get(jsonObject, "replycount");
                shareflag = get(jsonObject, "shareflag");
                subject_name = get(jsonObject, "subject_name");
                subject_id = get(jsonObject, "subject_id");
                nickname = get(jsonObject, "nickname");
                avatar = get(jsonObject, "avatar");
                avatarbig = get(jsonObject, "avatarbig");
                birthday = get(jsonObject, "birthday");
                shop_id = get(jsonObject, "shop_id");
                checkflag = get(jsonObject, "checkflag");
                shop_role = get(jsonObject, "shop_role");
                total_score = get(jsonObject, "total_score");
                sex = get(jsonObject, "sex");
                client_id = get(jsonObject, "client_id");

                JSONArray jsonList;
                int size;

                // The array is parsed only when the key exists, is not JSON null, and isNull
                // returns false for its string form. A non-array value makes getJSONArray throw,
                // which surfaces as DataParseException.
                if (!jsonObject.isNull("imageItems")
                        && !isNull(jsonObject.getString("imageItems"))) {
                    jsonList = jsonObject.getJSONArray("imageItems");
                    size = jsonList.length();
                    imageItems = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        // Elements must be JSON objects; they are added in array order.
                        imageItems.add(new ImageContentInfor(jsonList.getJSONObject(i)));
                    }
                }

                // Runs only for non-null input, after the list is built.
                log_i(toString());
            }
        } catch (JSONException e) {
            throw new DataParseException(e);
        }
    }

    @Override
    public String toString() {
        // imageItems is rendered through each element's toString. The fields do not follow
        // declaration order; client_id comes right after imageItems.
        return "BlogListInfor [id=" + id + ", content=" + content
                + ", imgurl=" + imgurl + ", imgurlbig=" + imgurlbig
                + ", videourl=" + videourl + ", regdate=" + regdate
                + ", topflag=" + topflag + ", droopflag=" + droopflag
                + ", topcount=" + topcount + ", droopcount=" + droopcount
                + ", replycount=" + replycount + ", shareflag=" + shareflag
                + ", imageItems=" + imageItems + ", client_id=" + client_id
                + ", subject_name=" + subject_name + ", subject_id="
                + subject_id + ", nickname=" + nickname + ", avatar=" + avatar
                + ", avatarbig=" + avatarbig + ", birthday=" + birthday
                + ", shop_id=" + shop_id + ", checkflag=" + checkflag
                + ", shop_role=" + shop_role + ", total_score=" + total_score
                + ", sex=" + sex + "]";
    }

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getImgurlbig() {
        return imgurlbig;
    }

    public String getVideourl() {
        return videourl;
    }

    public String getSex() {
        return sex;
    }

    public String getClient_id() {
        return client_id;
    }

    public String getRegdate() {
        return regdate;
    }

    public String getTopflag() {
        return topflag;
    }

    public String getDroopflag() {
        return droopflag;
    }

    public String getTopcount() {
        return topcount;
    }

    public String getDroopcount() {
        return droopcount;
    }

    public String getReplycount() {
        return replycount;
    }

    public String getShareflag() {
        return shareflag;
    }

    /**
     * Returns the internal list, not a copy; it may be null.
     */
    public ArrayList<ImageContentInfor> getImageItems() {
        return imageItems;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public String getSubject_id() {
        return subject_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAvatarbig() {
        return avatarbig;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getShop_id() {
        return shop_id;
    }

    public String getCheckflag() {
        return checkflag;
    }

    public String getShop_role() {
        return shop_role;
    }

    public String getTotal_score() {
        return total_score;
    }

    /**
     * Sets only the flag; topcount changes separately, through goodNumPlus and goodJJ.
     */
    public void setTopflag(String topflag) {
        this.topflag = topflag;
    }

    /**
     * Sets only the flag; droopcount changes separately, through droopNumPlus and droopJJ.
     */
    public void setDroopflag(String droopflag) {
        this.droopflag = droopflag;
    }

    /**
     * topcount must be decimal integer text, so "7" becomes "8". A null or other value makes
     * Integer.valueOf throw NumberFormatException.
     */
    public void goodNumPlus() {
        Integer i = Integer.valueOf(topcount);
        i++;
        this.topcount = i.toString();
    }

    /**
     * There is no floor, so "0" becomes "-1". The parsing rule is the same as in goodNumPlus.
     */
    public void goodJJ() {
        Integer i = Integer.valueOf(topcount);
        i--;
        this.topcount = i.toString();
    }

    public void droopNumPlus() {
        // When isNull(droopcount) is true, counting starts from "0", so an unset droopcount
        // becomes "1". A numeric value such as "2" becomes "3".
        Integer i = Integer.valueOf(isNull(droopcount) ? "0" : droopcount);
        i++;
        this.droopcount = i.toString();
    }

    public void droopJJ() {
        // Uses the same default, so an unset droopcount becomes "-1"; there is no lower bound.
        Integer i = Integer.valueOf(isNull(droopcount) ? "0" : droopcount);
        i--;
        this.droopcount = i.toString();
    }
}
