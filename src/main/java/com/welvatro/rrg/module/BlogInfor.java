/*
 * Parses one blog post from a JSONObject. Scalar fields are read with the inherited get, then up
 * to three optional arrays become lists of User and ImageContentInfor objects. A JSONException
 * anywhere in the constructor is rethrown as DataParseException. After construction only topflag,
 * droopflag, topcount and droopcount can change: the two flags through setters, and the two counts
 * through four methods that parse the count text, add or subtract one, and store it back as text.
 */
package com.welvatro.rrg.module;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 博客详情
 */
public class BlogInfor extends XtomObject {
    private String id;
    private String content;
    private String videourl;
    private String regdate;
    private String client_id;
    private String blogcount;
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
     * The three lists stay null unless the matching key holds a usable array, so callers of the
     * getters must check for null.
     */
    private ArrayList<ImageContentInfor> imageItems;
    private ArrayList<User> topClientItems;
    private ArrayList<User> droopClientItems;

    /**
     * With a null jsonObject nothing is read or logged, and every field, the lists included, stays
     * null.
     */
    public BlogInfor(JSONObject jsonObject) throws DataParseException {
        try {
            if (jsonObject != null) {
                // Each get reads a single key. A JSONException on any key ends the constructor
                // before the lists are built or the log line runs.
                id = get(jsonObject, "id");
                content = get(jsonObject, "content");
                videourl = get(jsonObject, "videourl");
                regdate = get(jsonObject, "regdate");
                client_id = get(jsonObject, "client_id");
                blogcount = get(jsonObject, "blogcount");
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


                JSONArray jsonList;
                int size;

                // A list is built only when its key is present, is not JSON null, and isNull
                // returns false for its string form. A value that is not an array makes
                // getJSONArray throw JSONException, which ends the whole parse as
                // DataParseException.
                if (!jsonObject.isNull("droopClientItems")
                        && !isNull(jsonObject.getString("droopClientItems"))) {
                    jsonList = jsonObject.getJSONArray("droopClientItems");
                    size = jsonList.length();
                    // Each block makes a fresh list and fills it in array order; an empty JSON
                    // array gives an empty list, not null.
                    droopClientItems = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        // Each element must be a JSON object, otherwise getJSONObject throws
                        // JSONException.
                        droopClientItems.add(new User(jsonList.getJSONObject(i)));
                    }
                }
                if (!jsonObject.isNull("topClientItems")
                        && !isNull(jsonObject.getString("topClientItems"))) {
                    jsonList = jsonObject.getJSONArray("topClientItems");
                    size = jsonList.length();
                    topClientItems = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        topClientItems.add(new User(jsonList.getJSONObject(i)));
                    }
                }
                if (!jsonObject.isNull("imageItems")
                        && !isNull(jsonObject.getString("imageItems"))) {
                    jsonList = jsonObject.getJSONArray("imageItems");
                    size = jsonList.length();
                    imageItems = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        imageItems.add(new ImageContentInfor(jsonList.getJSONObject(i)));
                    }
                }

                // Reached only for non-null input, after all three lists are built.
                log_i(toString());
            }
        } catch (JSONException e) {
            throw new DataParseException(e);
        }
    }

    /**
     * The lists are rendered through each element's toString, so every nested User and
     * ImageContentInfor appears in full.
     */
    @Override
    public String toString() {
        return "BlogInfor [id=" + id + ", content=" + content + ", videourl="
                + videourl + ", regdate=" + regdate + ", client_id="
                + client_id + ", blogcount=" + blogcount + ", topflag="
                + topflag + ", droopflag=" + droopflag + ", topcount="
                + topcount + ", droopcount=" + droopcount + ", replycount="
                + replycount + ", shareflag=" + shareflag + ", subject_name="
                + subject_name + ", subject_id=" + subject_id + ", nickname="
                + nickname + ", avatar=" + avatar + ", avatarbig=" + avatarbig
                + ", birthday=" + birthday + ", shop_id=" + shop_id
                + ", checkflag=" + checkflag + ", shop_role=" + shop_role
                + ", total_score=" + total_score + ", sex=" + sex
                + ", imageItems=" + imageItems + ", topClientItems="
                + topClientItems + ", droopClientItems=" + droopClientItems
                + "]";
    }


    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getVideourl() {
        return videourl;
    }

    public String getRegdate() {
        return regdate;
    }

    public String getSex() {
        return sex;
    }

    public String getClient_id() {
        return client_id;
    }

    public String getBlogcount() {
        return blogcount;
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
     * Returns the internal list itself, not a copy, so changes a caller makes show up in this
     * object.
     */
    public ArrayList<ImageContentInfor> getImageItems() {
        return imageItems;
    }

    public ArrayList<User> getTopClientItems() {
        return topClientItems;
    }

    public ArrayList<User> getDroopClientItems() {
        return droopClientItems;
    }

    /**
     * Changes only the flag. topcount is left alone and moves only through goodNumPlus and goodJJ.
     */
    public void setTopflag(String topflag) {
        this.topflag = topflag;
    }

    public void setDroopflag(String droopflag) {
        this.droopflag = droopflag;
    }

    /**
     * topcount must hold a decimal integer string, so "5" becomes "6". A null or non-numeric value
     * makes Integer.valueOf throw NumberFormatException. At "2147483647" the increment wraps to
     * "-2147483648".
     */
    public void goodNumPlus() {
        Integer i = Integer.valueOf(topcount);
        i++;
        this.topcount = i.toString();
    }

    /**
     * There is no lower bound, so "0" becomes "-1". The parsing rule is the same as in
     * goodNumPlus.
     */
    public void goodJJ() {
        Integer i = Integer.valueOf(topcount);
        i--;
        this.topcount = i.toString();
    }

    /**
     * droopcount gets the same treatment: "3" becomes "4". A null value throws
     * NumberFormatException, because no default is substituted.
     */
    public void droopNumPlus() {
        Integer i = Integer.valueOf(droopcount);
        i++;
        this.droopcount = i.toString();
    }

    /**
     * Decrements droopcount with no floor, so "0" becomes "-1".
     */
    public void droopJJ() {
        Integer i = Integer.valueOf(droopcount);
        i--;
        this.droopcount = i.toString();
    }
}
