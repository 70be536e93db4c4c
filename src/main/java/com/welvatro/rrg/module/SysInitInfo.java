/*
 * Holds the settings the server sends at startup, either parsed from JSON or rebuilt from the
 * saved table row through the 27-String constructor, with every field kept as text.
 * SysInfoDBHelper saves it by calling one getter per column name by reflection and loads it by
 * passing the row's columns in order to the String constructor, so field names, getter names,
 * column names and parameter order have to stay aligned.
 */
package com.welvatro.rrg.module;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 系统初始化信息
 */
public class SysInitInfo extends XtomObject implements Serializable {
	/**
	 * A fixed version id keeps serialized copies readable across rebuilds; without it Java derives
	 * one from the class shape, and any change would reject older copies.
	 */
	private static final long serialVersionUID = 1L;
	private String sys_web_service;// 后台服务根路径(以/结尾)
	private String sys_plugins;// 第三方插件根路径
	private String sys_show_iospay;// ios充值开关
	private String android_must_update;// 安卓是否强制更新
	private String android_last_version;// 安卓最新版本号
	/**
	 * The iphone, apad and ipad fields are parsed, stored and returned unchanged; this class gives
	 * them no meaning of its own.
	 */
	private String iphone_must_update;
	private String iphone_last_version;
	private String sys_chat_ip;// 聊天服务器地址
	private String sys_chat_port;// 聊天服务器端口
	/**
	 * The only field whose getter converts: getSys_pagesize returns int, while every other getter
	 * returns the text.
	 */
	private String sys_pagesize;// 每页记录数
	private String sys_service_phone;// 客服电话
	private String android_update_url;// 安卓更新地址
	private String iphone_update_url;
	private String apad_update_url;
	private String ipad_update_url;
	private String iphone_comment_url;
	private String msg_invite;// 邀请短信内容
	private String start_img;// 启动页图片
	private String invitecode;// 邀请码
	private String sys_qq;// 客服QQ
	private String sys_rec_imgurl;
	private String sys_coupon_imgurl;
	private String sys_unionpay_show;// 银联支付开关 1显示
	private String sys_weixinpay_show;// 微信支付开关 1显示
	private String sys_circle_show;// 圈子开关 1显示
	private String shop_grade_text;
	private String client_grade_text;

	/**
	 * A null object leaves every field null, and getSys_pagesize would then throw; a JSONException
	 * from any key becomes DataParseException, so one bad field rejects the whole object.
	 */
	public SysInitInfo(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				sys_web_service = get(jsonObject, "sys_web_service");
				sys_plugins = get(jsonObject, "sys_plugins");
				sys_show_iospay = get(jsonObject, "sys_show_iospay");
				android_must_update = get(jsonObject, "android_must_update");
				android_last_version = get(jsonObject, "android_last_version");
				iphone_must_update = get(jsonObject, "iphone_must_update");
				iphone_last_version = get(jsonObject, "iphone_last_version");
				sys_chat_ip = get(jsonObject, "sys_chat_ip");
				sys_chat_port = get(jsonObject, "sys_chat_port");
				sys_pagesize = get(jsonObject, "sys_pagesize");
				sys_service_phone = get(jsonObject, "sys_service_phone");
				android_update_url = get(jsonObject, "android_update_url");
				iphone_update_url = get(jsonObject, "iphone_update_url");
				apad_update_url = get(jsonObject, "apad_update_url");
				ipad_update_url = get(jsonObject, "ipad_update_url");
				iphone_comment_url = get(jsonObject, "iphone_comment_url");
				msg_invite = get(jsonObject, "msg_invite");
				start_img = get(jsonObject, "start_img");
				invitecode = get(jsonObject, "invitecode");
				sys_qq = get(jsonObject, "sys_qq");
				sys_rec_imgurl = get(jsonObject, "sys_rec_imgurl");
				sys_coupon_imgurl = get(jsonObject, "sys_coupon_imgurl");
				sys_unionpay_show = get(jsonObject, "sys_unionpay_show");
				sys_weixinpay_show = get(jsonObject, "sys_weixinpay_show");
				sys_circle_show = get(jsonObject, "sys_circle_show");
				shop_grade_text = get(jsonObject, "shop_grade_text");
				client_grade_text = get(jsonObject, "client_grade_text");
				// Logged only after all 27 fields are read, so the line shows the complete
				// settings.
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	/**
	 * 参数顺序与数据表sysinfor的列顺序一致
	 */
	public SysInitInfo(String sys_web_service, String sys_plugins,
			String sys_show_iospay, String android_must_update,
			String android_last_version, String iphone_must_update,
			String iphone_last_version, String sys_chat_ip,
			String sys_chat_port, String sys_pagesize,
			String sys_service_phone, String android_update_url,
			String iphone_update_url, String apad_update_url,
			String ipad_update_url, String iphone_comment_url,
			String msg_invite, String start_img, String invitecode,
			String sys_qq, String sys_rec_imgurl, String sys_coupon_imgurl,
			String sys_unionpay_show, String sys_weixinpay_show,
			String sys_circle_show, String shop_grade_text,
			String client_grade_text) {
		// Reached from UserDBHelper.first during SysInfoDBHelper.select: the arguments are the
		// cursor's column strings in COLUMNS order, so a swap there quietly puts values into the
		// wrong fields.
		this.sys_web_service = sys_web_service;
		this.sys_plugins = sys_plugins;
		this.sys_show_iospay = sys_show_iospay;
		this.android_must_update = android_must_update;
		this.android_last_version = android_last_version;
		this.iphone_must_update = iphone_must_update;
		this.iphone_last_version = iphone_last_version;
		this.sys_chat_ip = sys_chat_ip;
		this.sys_chat_port = sys_chat_port;
		this.sys_pagesize = sys_pagesize;
		this.sys_service_phone = sys_service_phone;
		this.android_update_url = android_update_url;
		this.iphone_update_url = iphone_update_url;
		this.apad_update_url = apad_update_url;
		this.ipad_update_url = ipad_update_url;
		this.iphone_comment_url = iphone_comment_url;
		this.msg_invite = msg_invite;
		this.start_img = start_img;
		this.invitecode = invitecode;
		this.sys_qq = sys_qq;
		this.sys_rec_imgurl = sys_rec_imgurl;
		this.sys_coupon_imgurl = sys_coupon_imgurl;
		this.sys_unionpay_show = sys_unionpay_show;
		this.sys_weixinpay_show = sys_weixinpay_show;
		this.sys_circle_show = sys_circle_show;
		this.shop_grade_text = shop_grade_text;
		this.client_grade_text = client_grade_text;
	}

	@Override
	public String toString() {
		// Lists all 27 fields in declaration order; the JSON constructor passes it to log_i after
		// parsing.
		return "SysInitInfo [sys_web_service=" + sys_web_service
				+ ", sys_plugins=" + sys_plugins + ", sys_show_iospay="
				+ sys_show_iospay + ", android_must_update="
				+ android_must_update + ", android_last_version="
				+ android_last_version + ", iphone_must_update="
				+ iphone_must_update + ", iphone_last_version="
				+ iphone_last_version + ", sys_chat_ip=" + sys_chat_ip
				+ ", sys_chat_port=" + sys_chat_port + ", sys_pagesize="
				+ sys_pagesize + ", sys_service_phone=" + sys_service_phone
				+ ", android_update_url=" + android_update_url
				+ ", iphone_update_url=" + iphone_update_url
				+ ", apad_update_url=" + apad_update_url
				+ ", ipad_update_url=" + ipad_update_url
				+ ", iphone_comment_url=" + iphone_comment_url
				+ ", msg_invite=" + msg_invite + ", start_img=" + start_img
				+ ", invitecode=" + invitecode + ", sys_qq=" + sys_qq
				+ ", sys_rec_imgurl=" + sys_rec_imgurl
				+ ", sys_coupon_imgurl=" + sys_coupon_imgurl
				+ ", sys_unionpay_show=" + sys_unionpay_show
				+ ", sys_weixinpay_show=" + sys_weixinpay_show
				+ ", sys_circle_show=" + sys_circle_show
				+ ", shop_grade_text=" + shop_grade_text
				+ ", client_grade_text=" + client_grade_text + "]";
	}

	/**
	 * These getter names are "get" plus the column name with its first letter capitalised, which
	 * is exactly what UserDBHelper.values looks up; renaming one makes saving fail with
	 * IllegalStateException.
	 */
	public String getSys_web_service() {
		return sys_web_service;
	}

	public String getSys_plugins() {
		return sys_plugins;
	}

	public String getSys_show_iospay() {
		return sys_show_iospay;
	}

	public String getAndroid_must_update() {
		return android_must_update;
	}

	public String getAndroid_last_version() {
		return android_last_version;
	}

	public String getIphone_must_update() {
		return iphone_must_update;
	}

	public String getIphone_last_version() {
		return iphone_last_version;
	}

	public String getSys_chat_ip() {
		return sys_chat_ip;
	}

	public String getSys_chat_port() {
		return sys_chat_port;
	}

	/**
	 * 每页记录数，以整数返回
	 */
	public int getSys_pagesize() {
		// parseInt throws NumberFormatException when the value is null, empty or not a whole
		// number, e.g. "20" gives 20 but "20 " throws; since SysInfoDBHelper reads this getter
		// while saving, such a value also makes insertOrUpdate fail with IllegalStateException,
		// and a valid one is stored as the int's text.
		return Integer.parseInt(sys_pagesize);
	}

	public String getSys_service_phone() {
		return sys_service_phone;
	}

	public String getAndroid_update_url() {
		return android_update_url;
	}

	public String getIphone_update_url() {
		return iphone_update_url;
	}

	public String getApad_update_url() {
		return apad_update_url;
	}

	public String getIpad_update_url() {
		return ipad_update_url;
	}

	public String getIphone_comment_url() {
		return iphone_comment_url;
	}

	public String getMsg_invite() {
		return msg_invite;
	}

	public String getStart_img() {
		return start_img;
	}

	public String getInvitecode() {
		return invitecode;
	}

	public String getSys_qq() {
		return sys_qq;
	}

	public String getSys_rec_imgurl() {
		return sys_rec_imgurl;
	}

	public String getSys_coupon_imgurl() {
		return sys_coupon_imgurl;
	}

	public String getSys_unionpay_show() {
		return sys_unionpay_show;
	}

	public String getSys_weixinpay_show() {
		return sys_weixinpay_show;
	}

	public String getSys_circle_show() {
		return sys_circle_show;
	}

	public String getShop_grade_text() {
		return shop_grade_text;
	}

	public String getClient_grade_text() {
		return client_grade_text;
	}

}
