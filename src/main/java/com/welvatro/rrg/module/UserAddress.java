/*
 * Holds a delivery address, either parsed from a JSON object or assembled from separate values.
 * The JSON constructor copies each key into a String field and wraps JSONException as
 * DataParseException. The two value constructors instead derive namepath and position from
 * province, city and district names, and differ only in whether they set id. client_id and
 * defaultflag are filled only from JSON.
 */
package com.welvatro.rrg.module;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 用户收货地址
 */
public class UserAddress extends XtomObject implements Serializable {
    /**
     * Fixed serialization version; changing it makes previously serialized addresses fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 数据ID
     */
    private String id;
    /**
     * 会员ID
     */
    private String client_id;
    /**
     * 收货人姓名
     */
    private String name;
    /**
     * 收货人电话
     */
    private String tel;
    /**
     * 省
     */
    private String province_id;
    /**
     * 市
     */
    private String city_id;
    /**
     * 住址name_path（省，市，区）
     */
    private String namepath;
    /**
     * 住址名称
     */
    private String position;
    /**
     * 区
     */
    private String district_id;
    /**
     * 详细
     */
    private String address;
    /**
     * 邮编
     */
    private String zipcode;
    /**
     * 是否为默认地址
     */
    private String defaultflag;

    /**
     * A null object leaves every field null and logs nothing. The region ids and namepath are
     * taken as given and not checked against each other.
     */
    public UserAddress(JSONObject jobj) throws DataParseException {
        if (jobj != null) {
            try {
                this.id = get(jobj, "id");
                this.client_id = get(jobj, "client_id");
                this.name = get(jobj, "name");
                this.tel = get(jobj, "tel");
                this.province_id = get(jobj, "province_id");
                this.city_id = get(jobj, "city_id");
                this.namepath = get(jobj, "namepath");
                this.district_id = get(jobj, "district_id");
                this.position = get(jobj, "position");
                this.address = get(jobj, "address");
                this.zipcode = get(jobj, "zipcode");
                this.defaultflag = get(jobj, "defaultflag");
                log_i(toString());
            } catch (JSONException e) {
                throw new DataParseException(e);
            }
        }
    }

    /**
     * Builds an address with no id, client_id or defaultflag. Province "A", city "B" and district
     * "C" give namepath "A,B,C" and position "ABC". A null name is appended as the text "null", so
     * a null city gives "A,null,C".
     */
    public UserAddress(String name, String phone, String province, String city, String district, String address,
                       String province_id, String city_id, String district_id, String zipcode) {
        this.name = name;
        this.tel = phone;
        this.namepath = province + "," + city + "," + district;
        // position has no separator, so it cannot be split back into its three parts; namepath
        // keeps the commas for that.
        this.position = province + city + district;

        this.address = address;
        this.province_id = province_id;
        this.city_id = city_id;
        this.district_id = district_id;
        this.zipcode = zipcode;
    }

    /**
     * Same derivation as the constructor above, but also sets id. client_id and defaultflag still
     * stay null.
     */
    public UserAddress(String id, String name, String phone,
                       String province, String city, String district, String address, String province_id,
                       String city_id, String district_id, String zipcode) {
        this.id = id;
        this.name = name;
        this.tel = phone;
        this.namepath = province + "," + city + "," + district;
        this.position = province + city + district;
        this.address = address;
        this.province_id = province_id;
        this.city_id = city_id;
        this.district_id = district_id;
        this.zipcode = zipcode;
    }

    @Override
    public String toString() {
        return "UserAddress [id=" + id + ", client_id=" + client_id + ", name=" + name + ", tel=" + tel
                + ", province_id=" + province_id + ", city_id=" + city_id + ", namepath=" + namepath
                + ", district_id=" + district_id + ", position=" + position + ", address=" + address + ", zipcode="
                + zipcode + ", defaultflag=" + defaultflag + "]";
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getProvince_id() {
        return province_id;
    }

    public String getCity_id() {
        return city_id;
    }

    public String getDistrict_id() {
        return district_id;
    }

    public String getAddress() {
        return address;
    }

    public String getClient_id() {
        return client_id;
    }

    public String getTel() {
        return tel;
    }

    /**
     * Comma-separated when built by a value constructor; from JSON it is whatever the namepath key
     * held.
     */
    public String getNamepath() {
        return namepath;
    }

    public String getPosition() {
        return position;
    }

    public String getZipcode() {
        return zipcode;
    }

    /**
     * Raw string from JSON; null for objects built by either value constructor.
     */
    public String getDefaultflag() {
        return defaultflag;
    }

}
