/*
 * Represents a shop category with its child categories, built either from a JSON object or
 * directly from an id and name. It also carries a selection flag that no JSON key fills. The JSON
 * constructor fills the scalar fields through get, parses the children array into TypeInfor
 * objects, and wraps any JSONException as DataParseException.
 */
package com.welvatro.rrg.module;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 商铺分类信息
 */
public class TypeAllInfor extends XtomObject implements Serializable {

    /**
     * Fixed serialization version; changing it makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 数据ID
     */
    private String id;
    /**
     * 名称
     */
    private String name;
    /**
     * 图标地址
     */
    private String imgurl;
    /**
     * 原图地址
     */
    private String imgurlbig;

    /**
     * 子频道信息
     */
    private ArrayList<TypeInfor> children;
    /**
     * 是否被选中
     */
    private boolean isChecked = false;

    /**
     * Leaves imgurl, imgurlbig and children null, so code using objects built this way must not
     * assume a children list.
     */
    public TypeAllInfor(String id, String name) {
        this.id = id;
        this.name = name;
        this.isChecked = false;
    }

    public TypeAllInfor(JSONObject jobj) throws DataParseException {
        try {
            if (jobj != null) {
                this.id = get(jobj, "id");
                this.name = get(jobj, "name");
                this.imgurl = get(jobj, "imgurl");
                this.imgurlbig = get(jobj, "imgurlbig");

                // Without a present, non-null children value that also passes the inherited isNull
                // test, children stays null. An empty array gives an empty list.
                if (!jobj.isNull("children") && !isNull(jobj.getString("children"))) {
                    JSONArray jarr = jobj.getJSONArray("children");
                    int size = jarr.length();
                    this.children = new ArrayList<TypeInfor>();
                    for (int i = 0; i < size; i++) {
                        TypeInfor typeInfor = new TypeInfor(jarr.getJSONObject(i));
                        this.children.add(typeInfor);
                    }
                }
                log_i(toString());
            }
        } catch (JSONException e) {
            throw new DataParseException(e);
        }
    }

    @Override
    public String toString() {
        return "TypeAllInfor [id=" + id + ", name=" + name + ", imgurl=" + imgurl + ", imgurlbig=" + imgurlbig
                + ", children=" + children + ", isChecked=" + isChecked + "]";
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<TypeInfor> getChildren() {
        return children;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getImgurlbig() {
        return imgurlbig;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Flips only the local flag. toString shows it, but no constructor reads it from JSON.
     */
    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

}
