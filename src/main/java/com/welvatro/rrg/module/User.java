/*
 * Holds a user's profile, balances, bank and payment accounts, counters, shop link and app update
 * details, on top of the token kept by HemaUser. Three constructors fill different subsets. A
 * short one takes token, nickname, mobile and charindex. A long positional one sets most scalar
 * fields. A JSON one reads every key through the inherited get helper and parses the subjectItems
 * and imageItems arrays. Some setters let fields be edited in place after construction. isChecked
 * is selection state that no constructor fills.
 */
package com.welvatro.rrg.module;

import com.welvatro.hm_FrameWork.HemaUser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

public class User extends HemaUser {
    private static final long serialVersionUID = 1L;
    /**
     * 数据ID
     */
    private String id;
    /**
     * 用户名，第三方登录时,先显示为空字符串
     */
    private String username;
    /**
     * 用户昵称
     */
    private String nickname;
    /**
     * 密码
     */
    private String password;
    /**
     * 常住地
     */
    private String district_name;

    /**
     * 电话号码
     */
    private String mobile;
    /**
     * 认证号码
     */
    private String rrno;
    /**
     * 生日
     */
    private String birthday;
    /**
     * 电子邮箱
     */
    private String email;
    /**
     * 经度
     */
    private String lng;
    /**
     * 纬度
     */
    private String lat;
    /**
     * 个性签名
     */
    private String selfsign;
    /**
     * 缩略图地址
     */
    private String avatar;
    /**
     * 原图地址
     */
    private String avatarbig;
    /**
     * 注册时间
     */
    private String regdate;
    /**
     * 消费积分
     */
    private String score;
    /**
     * 总积分
     */
    private String total_score;
    /**
     * 用户余额
     */
    private String total_fee;

    /**
     * 现金额度
     */
    private String feeaccount;
    /**
     * 零钱余额
     */
    private String little_fee;
    /**
     * 开户人
     */
    private String bankuser;
    /**
     * 开户银行
     */

    private String bankname;
    /**
     * 银行卡号
     */
    private String bankcard;
    /**
     * 银行卡地址
     */
    private String bankaddress;
    /**
     * 支付宝账户
     */
    private String aliuser;
    /**
     * 微信支付账户
     */
    private String weixinuser;
    /**
     * 喜欢商品的总数
     */
    private String love_goods_count;
    /**
     * 喜欢商家的总数
     */
    private String love_shop_count;
    /**
     * 是否签到
     */
    private String signflag;
    /**
     * 收藏用户+博客的数量
     */
    private String blog_count;
    /**
     * 博文数量
     */
    private ArrayList<TopicNum> subjectItems;
    /**
     * 预约数量
     */
    private String book_count;
    /**
     * 商家ID
     */
    private String shop_id;
    /**
     * 商家状态
     */
    private String checkflag;
    /**
     * 商家角色
     */
    private String shop_role;
    /**
     * 二维码
     */
    private String codeurl;
    /**
     * 判断是否必须更新
     */
    private String android_must_update;
    /**
     * 版本号
     */
    private String android_last_version;
    /**
     * 更新地址
     */
    private String android_update_url;
    /**
     * 用户性别
     */
    private String sex;
    /**
     * 判断是否选中
     */
    private boolean isChecked = false;
    /**
     * 用户职业
     */
    private String job;
    /**
     * 用户的第一个字母
     */
    private String charindex;
    /**
     * 好友关系
     */
    private String friendflag;
    /**
     * 用户评价
     */
    private String shop_score;
    /**
     * 个性签名
     */
    private String personalsign;
    /**
     * 相片内容
     */
    private ArrayList<ImageContentInfor> imageItems;

    public void setSignflag(String signflag) {
        this.signflag = signflag;
    }

    /**
     * Only token, nickname, mobile and charindex are set, and the parameter spelled moblie is
     * stored in mobile. Every other String field and both lists stay null, and isChecked is false.
     */
    public User(String token, String nickname, String moblie, String charindex) {
        super(token);
        this.nickname = nickname;
        this.mobile = moblie;
        this.charindex = charindex;
    }

    /**
     * Arguments must be passed in exactly this order, because nearly all are Strings and a swap
     * still compiles. It does not set job, charindex, friendflag, shop_score, personalsign,
     * subjectItems or imageItems, which stay null.
     */
    public User(String token, String id, String username, String nickname, String password, String district_name,
                String mobile, String rrno, String birthday, String email, String lng, String lat, String selfsign,
                String avatar, String avatarbig, String regdate, String score, String total_score, String total_fee,
                String feeaccount, String little_fee, String bankuser, String bankname, String bankcard,
                String bankaddress, String aliuser, String weixinuser, String love_goods_count, String love_shop_count,
                String signflag, String blog_count, String book_count, String shop_id, String checkflag,
                String shop_role, String codeurl, String android_must_update, String android_last_version,
                String android_update_url, String sex) {
        super(token);
        this.id = id;
        this.username = username;
        this.nickname = nickname;
        this.password = password;
        this.district_name = district_name;
        this.mobile = mobile;
        this.rrno = rrno;
        this.birthday = birthday;
        this.email = email;
        this.lng = lng;
        this.lat = lat;
        this.selfsign = selfsign;
        this.avatar = avatar;
        this.avatarbig = avatarbig;
        this.regdate = regdate;
        this.score = score;
        this.total_score = total_score;
        this.total_fee = total_fee;
        this.feeaccount = feeaccount;
        this.little_fee = little_fee;
        this.bankuser = bankuser;
        this.bankname = bankname;
        this.bankcard = bankcard;
        this.bankaddress = bankaddress;
        this.aliuser = aliuser;
        this.weixinuser = weixinuser;
        this.love_goods_count = love_goods_count;
        this.love_shop_count = love_shop_count;
        this.signflag = signflag;
        this.blog_count = blog_count;
        this.book_count = book_count;
        this.shop_id = shop_id;
        this.checkflag = checkflag;
        this.shop_role = shop_role;
        this.codeurl = codeurl;
        this.android_must_update = android_must_update;
        this.android_last_version = android_last_version;
        this.android_update_url = android_update_url;
        this.sex = sex;
    }

    /**
     * Runs super(jobj) first and then reads every field. A JSONException from any read or array
     * parse is rethrown as DataParseException. A DataParseException from TopicNum or
     * ImageContentInfor passes through unchanged.
     */
    public User(JSONObject jobj) throws DataParseException {
        super(jobj);
        try {
            // Assigns the inherited token field from the token key here as well, so this value is
            // what the object holds after construction, whatever super(jobj) stored.
            this.token = get(jobj, "token");
            this.id = get(jobj, "id");
            this.username = get(jobj, "username");
            this.nickname = get(jobj, "nickname");
            this.password = get(jobj, "password");
            this.district_name = get(jobj, "district_name");
            this.mobile = get(jobj, "mobile");
            this.rrno = get(jobj, "rrno");
            this.birthday = get(jobj, "birthday");
            this.email = get(jobj, "email");
            this.lng = get(jobj, "lng");
            this.lat = get(jobj, "lat");
            this.selfsign = get(jobj, "selfsign");
            this.avatar = get(jobj, "avatar");
            this.avatarbig = get(jobj, "avatarbig");
            this.regdate = get(jobj, "regdate");
            this.score = get(jobj, "score");
            this.total_score = get(jobj, "total_score");
            this.total_fee = get(jobj, "total_fee");
            this.feeaccount = get(jobj, "feeaccount");
            this.little_fee = get(jobj, "little_fee");
            this.bankuser = get(jobj, "bankuser");
            this.bankname = get(jobj, "bankname");
            this.bankcard = get(jobj, "bankcard");
            this.bankaddress = get(jobj, "bankaddress");
            this.aliuser = get(jobj, "aliuser");
            this.weixinuser = get(jobj, "weixinuser");
            this.codeurl = get(jobj, "codeurl");
            this.love_goods_count = get(jobj, "love_goods_count");
            this.love_shop_count = get(jobj, "love_shop_count");
            this.signflag = get(jobj, "signflag");
            this.blog_count = get(jobj, "blog_count");
            this.shop_id = get(jobj, "shop_id");
            this.checkflag = get(jobj, "checkflag");
            this.shop_role = get(jobj, "shop_role");
            this.book_count = get(jobj, "book_count");
            this.job = get(jobj, "job");

            // The list is built only when the key is present, not JSON null, and the inherited
            // isNull test on its getString value is false. Otherwise subjectItems stays null and
            // its getter returns null. An empty array gives an empty list.
            if (!jobj.isNull("subjectItems") && !isNull(jobj.getString("subjectItems"))) {
                JSONArray jarr = jobj.getJSONArray("subjectItems");
                int size = jarr.length();
                this.subjectItems = new ArrayList<TopicNum>();
                for (int i = 0; i < size; i++) {
                    // Each element must be a JSON object; otherwise getJSONObject throws
                    // JSONException, which becomes DataParseException.
                    TopicNum topicNum = new TopicNum(jarr.getJSONObject(i));
                    this.subjectItems.add(topicNum);

                }
            }

            // This guard is separate from the subjectItems one, so either list can be filled while
            // the other stays null. It follows the same present, non-null and non-empty-string
            // rule.
            if (!jobj.isNull("imageItems") && !isNull(jobj.getString("imageItems"))) {
                JSONArray jarr = jobj.getJSONArray("imageItems");
                int size = jarr.length();
                this.imageItems = new ArrayList<ImageContentInfor>();
                for (int i = 0; i < size; i++) {
                    // As with subjectItems, a non-object element aborts the whole constructor
                    // rather than being skipped.
                    ImageContentInfor imageContentInfor = new ImageContentInfor(jarr.getJSONObject(i));
                    this.imageItems.add(imageContentInfor);

                }
            }

            this.android_must_update = get(jobj, "android_must_update");
            this.android_last_version = get(jobj, "android_last_version");
            this.android_update_url = get(jobj, "android_update_url");
            this.sex = get(jobj, "sex");
            this.charindex = get(jobj, "charindex");
            this.friendflag = get(jobj, "friendflag");
            this.shop_score = get(jobj, "shop_score");
            // personalsign is filled from the JSON key "tag", while selfsign is read separately
            // from its own key. The two fields can therefore hold different values.
            this.personalsign = get(jobj, "tag");

            // Runs after all fields and both lists are filled, so the logged text is complete.
            log_i(toString());
        } catch (JSONException e) {
            throw new DataParseException(e);
        }
    }

    /**
     * This and the other setters in the class only assign the field on this object; they do no
     * validation and store nothing elsewhere.
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * A non-null token or password, even an empty one, prints as six asterisks, while a null one
     * prints as null. The text therefore shows only whether each is set.
     */
    @Override
    public String toString() {
        // token and password are masked so they never reach the log
        return "User [token=" + (token == null ? null : "******") + ", id=" + id + ", username=" + username
                + ", nickname=" + nickname + ", password=" + (password == null ? null : "******")
                + ", district_name=" + district_name + ", mobile=" + mobile + ", rrno=" + rrno
                + ", birthday=" + birthday + ", email=" + email + ", lng=" + lng + ", lat=" + lat + ", selfsign="
                + selfsign + ", avatar=" + avatar + ", avatarbig=" + avatarbig + ", regdate=" + regdate + ", score="
                + score + ", total_score=" + total_score + ", total_fee=" + total_fee + ", feeaccount=" + feeaccount
                + ", little_fee=" + little_fee + ", bankuser=" + bankuser + ", bankname=" + bankname + ", bankcard="
                + bankcard + ", bankaddress=" + bankaddress + ", aliuser=" + aliuser + ", weixinuser=" + weixinuser
                + ", love_goods_count=" + love_goods_count + ", love_shop_count=" + love_shop_count + ", signflag="
                + signflag + ", blog_count=" + blog_count + ", subjectItems=" + subjectItems + ", book_count="
                + book_count + ", shop_id=" + shop_id + ", checkflag=" + checkflag + ", shop_role=" + shop_role
                + ", codeurl=" + codeurl + ", android_must_update=" + android_must_update + ", android_last_version="
                + android_last_version + ", android_update_url=" + android_update_url + ", sex=" + sex + ", job=" + job
                + ", charindex=" + charindex + ", friendflag=" + friendflag + ", shop_score=" + shop_score
                + ", personalsign=" + personalsign + ", imageItems=" + imageItems + ", isChecked=" + isChecked + "]";
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public void setWeixinuser(String weixinuser) {
        this.weixinuser = weixinuser;
    }

    public void setAliuser(String aliuser) {
        this.aliuser = aliuser;
    }

    /**
     * Returns the live list, not a copy. It is null when the JSON had no usable imageItems or
     * another constructor was used.
     */
    public ArrayList<ImageContentInfor> getImageItems() {
        return imageItems;
    }

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getShop_score() {
        return shop_score;
    }

    /**
     * Holds the value of the JSON tag key, not selfsign. It is null unless the JSON constructor
     * was used.
     */
    public String getPersonalsign() {
        return personalsign;
    }

    /**
     * Set by the short and JSON constructors; the long positional constructor leaves it null.
     */
    public String getCharindex() {
        return charindex;
    }

    /**
     * Selection state only. It starts false and changes only through setChecked.
     */
    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public String getFriendflag() {
        return friendflag;
    }

    public void setFriendflag(String friendflag) {
        this.friendflag = friendflag;
    }

    /**
     * Only the JSON constructor fills job; the other two constructors leave it null.
     */
    public String getJob() {
        return job;
    }

    public String getSex() {
        return sex;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * Returns the stored value unmasked; only toString hides it.
     */
    public String getPassword() {
        return password;
    }

    public String getDistrict_name() {
        return district_name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getRrno() {
        return rrno;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLng() {
        return lng;
    }

    public String getLat() {
        return lat;
    }

    public String getSelfsign() {
        return selfsign;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAvatarbig() {
        return avatarbig;
    }

    public String getRegdate() {
        return regdate;
    }

    public String getScore() {
        return score;
    }

    public String getTotal_score() {
        return total_score;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public String getFeeaccount() {
        return feeaccount;
    }

    public String getLittle_fee() {
        return little_fee;
    }

    public String getBankuser() {
        return bankuser;
    }

    public String getBankname() {
        return bankname;
    }

    public String getBankcard() {
        return bankcard;
    }

    public void setBankuser(String bankuser) {
        this.bankuser = bankuser;
    }

    public void setBankcard(String bankcard) {
        this.bankcard = bankcard;
    }

    public void setBankaddress(String bankaddress) {
        this.bankaddress = bankaddress;
    }

    public String getBankaddress() {
        return bankaddress;
    }

    public String getAliuser() {
        return aliuser;
    }

    public String getWeixinuser() {
        return weixinuser;
    }

    public String getLove_goods_count() {
        return love_goods_count;
    }

    public String getLove_shop_count() {
        return love_shop_count;
    }

    public String getSignflag() {
        return signflag;
    }

    public String getBlog_count() {
        return blog_count;
    }

    /**
     * Same contract as getImageItems: the list itself, or null when it was not parsed.
     */
    public ArrayList<TopicNum> getSubjectItems() {
        return subjectItems;
    }

    public String getBook_count() {
        return book_count;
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

    public String getCodeurl() {
        return codeurl;
    }

    /**
     * These three update getters override supertype methods, so code holding the object as its
     * supertype reads these values. They are null unless the JSON or long constructor supplied
     * them.
     */
    @Override
    public String getAndroid_must_update() {
        return android_must_update;
    }

    @Override
    public String getAndroid_last_version() {
        return android_last_version;
    }

    @Override
    public String getAndroid_update_url() {
        return android_update_url;
    }

}
