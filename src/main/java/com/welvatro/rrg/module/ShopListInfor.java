/*
 * Builds one shop entry of a list from a JSON object, copying each scalar key into a String field
 * through the inherited get helper and turning the typeItems array into TypeContentInfor objects.
 * All parsing happens in the constructor, and the getters only read the results afterwards. A
 * JSONException raised anywhere during parsing, including inside the array loop, is rethrown as
 * DataParseException. Each object that parses completely hands its toString text to log_i.
 */
package com.welvatro.rrg.module;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 商铺列表信息
 */
public class ShopListInfor extends XtomObject {

    /**
     * 数据ID
     */
    private String id;
    /**
     * 商家名称
     */
    private String name;
    /**
     * 评分
     */
    private String score;
    /**
     * 推荐标记；0不推荐，1推荐
     */
    private String hotflag;
    /**
     * 优惠活动标志；0没有，1有
     */
    private String discountflag;
    /**
     * 外卖标记；0无，1有
     */
    private String outflag;
    /**
     * 服务时间
     */
    private String openflag;
    /**
     * 预约状态标记；0不可预约，1可预约
     */
    private String bookflag;
    /**
     * 企业角色（角色；1商家，2广告，3讲师,4广告与商家）
     */
    private String role;
    /**
     * 区县名称
     */
    private String district_name;
    /**
     * 经度
     */
    private String lng;
    /**
     * 纬度
     */
    private String lat;
    /**
     * 缩略图地址
     */
    private String imgurl;
    /**
     * 原图地址
     */
    private String imgurlbig;
    /**
     * 类别信息
     */
    private ArrayList<TypeContentInfor> typeItems;

    /**
     * 商家收藏状态
     */
    private String loveflag;
    /**
     * 地址图片
     */
    private String mapimgurl;

    /**
     * A null argument is accepted: the guard skips all parsing, so every field stays null and
     * nothing is logged. Flag fields such as hotflag, bookflag or role are kept as the raw strings
     * and are not converted to numbers here.
     */
    public ShopListInfor(JSONObject jobj) throws DataParseException {
        try {
            if (jobj != null) {
                this.id = get(jobj, "id");
                this.name = get(jobj, "name");
                this.score = get(jobj, "score");
                this.hotflag = get(jobj, "hotflag");
                this.discountflag = get(jobj, "discountflag");
                this.outflag = get(jobj, "outflag");
                this.openflag = get(jobj, "openflag");
                this.bookflag = get(jobj, "bookflag");
                this.role = get(jobj, "role");
                this.district_name = get(jobj, "district_name");
                this.lng = get(jobj, "lng");
                this.lat = get(jobj, "lat");
                this.imgurl = get(jobj, "imgurl");
                this.imgurlbig = get(jobj, "imgurlbig");
                this.loveflag = get(jobj, "loveflag");
                this.mapimgurl = get(jobj, "mapimgurl");

                // The array is parsed only when the key exists, is not JSON null, and the
                // inherited isNull test on its getString value is false. Otherwise typeItems stays
                // null rather than empty, so getTypeItems can return null. An empty array gives an
                // empty list instead.
                if (!jobj.isNull("typeItems") && !isNull(jobj.getString("typeItems"))) {
                    JSONArray jarr = jobj.getJSONArray("typeItems");
                    int size = jarr.length();
                    this.typeItems = new ArrayList<TypeContentInfor>();
                    for (int i = 0; i < size; i++) {
                        // getJSONObject throws JSONException if an element is not an object, and
                        // the catch below converts it. A DataParseException from TypeContentInfor
                        // propagates unchanged.
                        TypeContentInfor typeContentInto = new TypeContentInfor(jarr.getJSONObject(i));
                        this.typeItems.add(typeContentInto);
                    }
                }
                // Logging runs last, so the logged text already includes the parsed type list.
                log_i(toString());
            }
        } catch (JSONException e) {
            throw new DataParseException(e);
        }
    }

    @Override
    public String toString() {
        return "ShopListInfor [id=" + id + ", name=" + name + ", score=" + score + ", hotflag=" + hotflag
                + ", discountflag=" + discountflag + ", outflag=" + outflag + ", openflag=" + openflag + ", bookflag="
                + bookflag + ", role=" + role + ", district_name=" + district_name + ", lng=" + lng + ", lat=" + lat
                + ", imgurl=" + imgurl + ", imgurlbig=" + imgurlbig + ", typeItems=" + typeItems + ", loveflag="
                + loveflag + ", mapimgurl=" + mapimgurl + "]";
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getScore() {
        return score;
    }

    public String getHotflag() {
        return hotflag;
    }

    public String getDiscountflag() {
        return discountflag;
    }

    public String getOutflag() {
        return outflag;
    }

    public String getOpenflag() {
        return openflag;
    }

    public String getBookflag() {
        return bookflag;
    }

    public String getRole() {
        return role;
    }

    public String getMapimgurl() {
        return mapimgurl;
    }

    public String getDistrict_name() {
        return district_name;
    }

    public String getLng() {
        return lng;
    }

    public String getLat() {
        return lat;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getImgurlbig() {
        return imgurlbig;
    }

    public String getLoveflag() {
        return loveflag;
    }

    /**
     * Returns the field itself, not a copy, so a caller's changes to the list are seen by this
     * object. It is null when the JSON had no usable typeItems.
     */
    public ArrayList<TypeContentInfor> getTypeItems() {
        return typeItems;
    }
}
