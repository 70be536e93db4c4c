/*
 * Turns each server call into a request. A method picks a BaseHttpInformation constant, fills a
 * new HashMap with its arguments under fixed key names, and hands a task to the inherited
 * executeTask. The task class chosen shows what reply is expected: ArrayTask carries a result
 * class, PageTask serves the list endpoints, CurrencyTask gets no result class, and TypeListTask
 * appears only in typeList. Calls share no state apart from mContext, which only clientLogin
 * reads. Every method returns void, so the caller gets nothing back from the call itself.
 */
package com.welvatro.rrg;

import com.welvatro.rrg.module.Bank;
import com.welvatro.rrg.module.BlogListInfor;
import com.welvatro.rrg.module.BookOrderListInfor;
import com.welvatro.rrg.module.Cash;
import com.welvatro.rrg.module.ExchangeDetailInfor;
import com.welvatro.rrg.module.Notice;
import java.util.HashMap;

import android.content.Context;

import com.welvatro.hm_FrameWork.HemaNetWorker;
import com.welvatro.hm_FrameWork.HemaUtil;
import com.welvatro.rrg.module.AlipayTrade;
import com.welvatro.rrg.module.BlogInfor;
import com.welvatro.rrg.module.BookInfor;
import com.welvatro.rrg.module.BookShopListInfor;
import com.welvatro.rrg.module.CartListInfor;
import com.welvatro.rrg.module.CircleDetailInfor;
import com.welvatro.rrg.module.CircleListInfor;
import com.welvatro.rrg.module.CouponInfor;
import com.welvatro.rrg.module.DistrictInfor;
import com.welvatro.rrg.module.ExchangeGoodsDetailInfor;
import com.welvatro.rrg.module.ExchangeGoodsListInfor;
import com.welvatro.rrg.module.FeeLittleInfor;
import com.welvatro.rrg.module.FileUploadResult;
import com.welvatro.rrg.module.FreightListInfor;
import com.welvatro.rrg.module.GoodDetailInfor;
import com.welvatro.rrg.module.GoodsListInfor;
import com.welvatro.rrg.module.NoticeCountInfor;
import com.welvatro.rrg.module.OrderFreightInfor;
import com.welvatro.rrg.module.OrderGoodListInfor;
import com.welvatro.rrg.module.OrderListInfor;
import com.welvatro.rrg.module.Reply;
import com.welvatro.rrg.module.ShopDetailInfor;
import com.welvatro.rrg.module.ShopListInfor;
import com.welvatro.rrg.module.SubjectInfor;
import com.welvatro.rrg.module.SysInitInfo;
import com.welvatro.rrg.module.TradetypeCountInfor;
import com.welvatro.rrg.module.TypeAllInfor;
import com.welvatro.rrg.module.TypeInfor;
import com.welvatro.rrg.module.UnionTrade;
import com.welvatro.rrg.module.User;
import com.welvatro.rrg.module.UserAddress;
import com.welvatro.rrg.module.WeiXinTrade;
import com.welvatro.rrg.nettask.ArrayTask;
import com.welvatro.rrg.nettask.CurrencyTask;
import com.welvatro.rrg.nettask.PageTask;
import com.welvatro.rrg.nettask.TypeListTask;

/**
 * 网络请求工具类：每个接口一个方法，参数按名称放入params后执行对应的任务
 */
public class BaseNetWorker extends HemaNetWorker {
	/**
	 * Kept so that clientLogin can read the app version through HemaUtil; the same context is also
	 * handed to the superclass in the constructor.
	 */
	private Context mContext;

	/**
	 * BaseFragment builds this worker with getActivity(), so in that path the stored context is
	 * the host Activity.
	 */
	public BaseNetWorker(Context mContext) {
		super(mContext);
		this.mContext = mContext;
	}

	/**
	 * 系统初始化
	 */
	public void init() {
		// The parameter map stays empty and no token is added, so this call does not depend on an
		// earlier clientLogin.
		BaseHttpInformation information = BaseHttpInformation.INIT;
		HashMap<String, String> params = new HashMap<String, String>();
		executeTask(new ArrayTask<SysInitInfo>(information, params,
				SysInitInfo.class));
	}

	/**
	 * 登录
	 */
	public void clientLogin(String username, String password) {
		BaseHttpInformation information = BaseHttpInformation.CLIENT_LOGIN;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("password", password);
		// devicetype is fixed here rather than taken from the caller; deviceSave, by contrast,
		// receives devicetype as an argument.
		params.put("devicetype", "2");
		// This is the one read of mContext in the class; the version string is computed at call
		// time, not cached.
		params.put("lastloginversion", HemaUtil.getAppVersionForSever(mContext));
		// The reply is typed to User, the same class used by clientGet, clientList, mobileList and
		// rrnoVerify, so one model covers login and profile lookups.
		executeTask(new ArrayTask<User>(information, params, User.class));
	}

	/**
	 * 获取收货地址列表
	 */
	public void addressList(String token) {
		BaseHttpInformation information = BaseHttpInformation.ADDRESS_LIST;
		HashMap<String, String> params = new HashMap<String, String>();
		// Only the token is sent, with no page key, even though the reply goes through a PageTask.
		params.put("token", token);
		executeTask(new PageTask<UserAddress>(information, params,
				UserAddress.class));
	}

	/**
	 * 收货地址保存（id为空时新增）
	 */
	public void addressSave(String token, String id, String name, String tel,
			String province_id, String city_id, String district_id,
			String address, String zipcode) {
		BaseHttpInformation information = BaseHttpInformation.ADDRESS_SAVE;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		// id is put exactly as given; if the caller passes null, HashMap still stores the key with
		// a null value, so the key is present in params either way.
		params.put("id", id);
		params.put("name", name);
		params.put("tel", tel);
		params.put("province_id", province_id);
		params.put("city_id", city_id);
		params.put("district_id", district_id);
		params.put("address", address);
		params.put("zipcode", zipcode);
		// No result class is passed, unlike the ArrayTask calls, so this method exposes no saved
		// address object to the caller.
		executeTask(new CurrencyTask(information, params));
	}

	/**
	 * 获取支付宝交易签名串（keytype 1充值 keyid为金额，2订单付款 keyid为订单id）
	 */
	public void alipay(String token, String keytype, String keyid) {
		BaseHttpInformation information = BaseHttpInformation.ALIPAY;
		HashMap<String, String> params = new HashMap<String, String>();
		// unionpay and winxinpayGet send the same three keys, so one set of token, keytype and
		// keyid values can be reused across the payment calls.
		params.put("token", token);
		params.put("keytype", keytype);
		params.put("keyid", keyid);
		executeTask(new ArrayTask<AlipayTrade>(information, params,
				AlipayTrade.class));
	}

	/**
	 * 商圈列表
	 */
	public void areaList(String keytype, String name) {
		BaseHttpInformation information = BaseHttpInformation.AREA_LIST;
		HashMap<String, String> params = new HashMap<String, String>();
		// No token and no page are sent; keytype and name are the only filters.
		params.put("keytype", keytype);
		params.put("name", name);
		executeTask(new PageTask<TypeInfor>(information, params,
				TypeInfor.class));
	}

	/**
	 * 保存用户提现银行卡信息
	 */
	public void bankSave(String token, String bankuser, String bankname,
			String bankcard, String bankaddress) {
		// bankSave, aliSave and weixinSave each store a withdrawal destination, while cashAdd
		// later sends only keytype, amount and paypassword, never the account details.
		BaseHttpInformation information = BaseHttpInformation.BANK_SAVE;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("bankuser", bankuser);
		params.put("bankname", bankname);
		params.put("bankcard", bankcard);
		params.put("bankaddress", bankaddress);
		executeTask(new CurrencyTask(information, params));
	}

	/**
	 * 动态详情
	 */
	public void blogGet(String token, String id) {
		BaseHttpInformation information = BaseHttpInformation.BLOG_GET;
		HashMap<String, String> params = new HashMap<String, String>();
		// The token travels with the id here, whereas bookGet and exchangeGoodsGet send the id
		// alone.
		params.put("token", token);
		params.put("id", id);
		executeTask(new ArrayTask<BlogInfor>(information, params,
				BlogInfor.class));
	}

	/**
	 * 分享动态
	 */
	public void blogShare(String token, String id) {
		BaseHttpInformation information = BaseHttpInformation.BLOG_SHARE;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("id", id);
		// Same two keys as blogGet; only the constant and the task type differ.
		executeTask(new CurrencyTask(information, params));
	}

	/**
	 * 取号
	 */
	public void bookAdd(String token, String count, String shop_id) {
		BaseHttpInformation information = BaseHttpInformation.BOOK_ADD;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		// count arrives as a string and is neither parsed nor range-checked here, so the caller is
		// responsible for validating it.
		params.put("count", count);
		params.put("shop_id", shop_id);
		// The reply is bound to String rather than to a model class, in the same way as other
		// create calls such as circleAdd and orderAdd.
		executeTask(new ArrayTask<String>(information, params, String.class));
	}

	/**
	 * 订座详情
	 */
	public void bookGet(String id) {
		BaseHttpInformation information = BaseHttpInformation.BOOK_GET;
		HashMap<String, String> params = new HashMap<String, String>();
		// Only id is sent, with no token.
		params.put("id", id);
		executeTask(new ArrayTask<BookInfor>(information, params,
				BookInfor.class));
	}

	/**
	 * 我的订座的操作（keytype 1取消排队）
	 */
	public void bookOrderSaveoperate(String token, String id, String keytype) {
		BaseHttpInformation information = BaseHttpInformation.BOOK_ORDER_SAVEOPERATE;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("id", id);
		// Argument order is (token, id, keytype), which matches goodsSaveoperate and
		// couponSaveoperate but not orderSaveoperate.
		params.put("keytype", keytype);
		executeTask(new CurrencyTask(information, params));
	}

	/**
	 * 已订座列表
	 */
	public void bookShopList(String shop_id) {
		BaseHttpInformation information = BaseHttpInformation.BOOK_SHOP_LIST;
		HashMap<String, String> params = new HashMap<String, String>();
		// No page key is added here, unlike bookOrderList, which sends one.
		params.put("shop_id", shop_id);
		executeTask(new PageTask<BookShopListInfor>(information, params,
				BookShopListInfor.class));
	}

	/**
	 * 放入购物车
	 */
	public void cartAdd(String token, String goods_id, String buycount) {
		BaseHttpInformation information = BaseHttpInformation.CART_ADD;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("goods_id", goods_id);
		// buycount is passed through as the caller's string; no conversion happens here.
		params.put("buycount", buycount);
		executeTask(new CurrencyTask(information, params));
	}

	/**
	 * 购物车列表
	 */
	public void cartList(String token) {
		BaseHttpInformation information = BaseHttpInformation.CART_LIST;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		// As in addressList, only the token goes out, with no page number.
		executeTask(new PageTask<CartListInfor>(information, params,
				CartListInfor.class));
	}

	/**
	 * 购物车操作（keytype 1删除 2清空 3修改数量）
	 */
	public void cartSaveoperate(String token, String id, String keytype,
			String buycount) {
		BaseHttpInformation information = BaseHttpInformation.CART_SAVEOPERATE;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("id", id);
		params.put("keytype", keytype);
		// All four keys are put on every call, so for keytype 1 or 2 buycount is still sent,
		// holding whatever the caller passed, including null.
		params.put("buycount", buycount);
		executeTask(new CurrencyTask(information, params));
	}

	/**
	 * 用户增加提现申请
	 */
	public void cashAdd(String token, String keytype, String applyfee,
			String paypassword) {
		BaseHttpInformation information = BaseHttpInformation.CASH_ADD;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("keytype", keytype);
		// applyfee is forwarded exactly as the caller formats it, e.g. "100.00" stays "100.00";
		// this class neither parses nor rounds amounts.
		params.put("applyfee", applyfee);
		params.put("paypassword", paypassword);
		executeTask(new CurrencyTask(information, params));
	}

	/**
	 * 聊天消息推送
	 */
	public void chatpushAdd(String token, String msgtype, String content,
			String group_id, String recv_id, String group_name) {
		BaseHttpInformation information = BaseHttpInformation.CHATPUSH_ADD;
		HashMap<String, String> params = new HashMap<String, String>();
		// Every key is put on each call, so any key the caller has no value for still reaches the
		// task, holding null or whatever was passed.
		params.put("token", token);
		params.put("msgtype", msgtype);
		params.put("content", content);
		params.put("group_id", group_id);
		params.put("recv_id", recv_id);
		params.put("group_name", group_name);
		executeTask(new CurrencyTask(information, params));
	}

	/**
	 * 创建圈子
	 */
	public void circleAdd(String token, String name, String address, String lng,
			String lat, String content) {
		BaseHttpInformation information = BaseHttpInformation.CIRCLE_ADD;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("name", name);
		params.put("address", address);
		// lng and lat are strings, so the caller decides the number format, for example
		// String.valueOf of a double.
		params.put("lng", lng);
		params.put("lat", lat);
		params.put("content", content);
		// The String reply is the only data this call exposes; no model class is involved.
		executeTask(new ArrayTask<String>(information, params, String.class));
	}

	/**
	 * 申请加入圈子
	 */
	public void circleClientAdd(String token, String id, String content) {
		BaseHttpInformation information = BaseHttpInformation.CIRCLE_CLIENT_ADD;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("id", id);
		// content is forwarded unchanged alongside the circle id.
		params.put("content", content);
		executeTask(new CurrencyTask(information, params));
	}

	/**
	 * 退出圈子
	 */
	public void circleClientRemove(String token, String id) {
		BaseHttpInformation information = BaseHttpInformation.CIRCLE_CLIENT_REMOVE;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		// Identifies the circle by the key "id"; circleClientToRemove instead uses "circle_id"
		// together with "client_id".
		params.put("id", id);
		executeTask(new CurrencyTask(information, params));
	}

	/**
	 * 从圈子移除成员
	 */
	public void circleClientToRemove(String token, String circle_id,
			String client_id) {
		BaseHttpInformation information = BaseHttpInformation.CIRCLE_CLIENT_TO_REMOVE;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		// Same three keys as reportAdd and circleClientInvite; only the BaseHttpInformation
		// constant tells them apart.
		params.put("circle_id", circle_id);
		params.put("client_id", client_id);
		executeTask(new CurrencyTask(information, params));
	}

	/**
	 * 圈子详情
	 */
	public void circleGet(String token, String id) {
		BaseHttpInformation information = BaseHttpInformation.CIRCLE_GET;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("id", id);
		// The reply is bound to CircleDetailInfor, while circleList rows use CircleListInfor, so
		// detail and list use separate model classes.
		executeTask(new ArrayTask<CircleDetailInfor>(information, params,
				CircleDetailInfor.class));
	}

	/**
	 * 圈子列表
	 */
	public void circleList(String token, String keytype, String keyid,
			String keyword, String lng, String lat, int page) {
		// Seven positional parameters, six of them String, so swapping two string arguments still
		// compiles and silently changes which key each value lands under.
		BaseHttpInformation information = BaseHttpInformation.CIRCLE_LIST;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("keytype", keytype);
		params.put("keyid", keyid);
		params.put("keyword", keyword);
		params.put("lng", lng);
		params.put("lat", lat);
		// page is the only int parameter and is turned into text here, e.g. page 2 becomes "2";
		// every other filter must already be a string.
		params.put("page", String.valueOf(page));
		executeTask(new PageTask<CircleListInfor>(information, params,
				CircleListInfor.class));
	}

	/**
	 * 绑定邮箱
	 */
	public void clientEmailSave(String token, String email) {
		BaseHttpInformation information = BaseHttpInformation.CLIENT_EMAIL_SAVE;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("email", email);
		// A token-plus-one-value call with no result class.
		executeTask(new CurrencyTask(information, params));
	}

	/**
	 * 获取用户个人资料
	 */
	public void clientGet(String token, String id) {
		BaseHttpInformation information = BaseHttpInformation.CLIENT_GET;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("id", id);
		// Sends token together with id, so the reply depends on both the caller's session and the
		// id asked for.
		executeTask(new ArrayTask<User>(information, params, User.class));
	}

	/**
	 * 获取成员列表
	 */
	public void clientList(String token, String keytype, String keyid,
			String keyword, int page) {
		BaseHttpInformation information = BaseHttpInformation.CLIENT_LIST;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("keytype", keytype);
		params.put("keyid", keyid);
		params.put("keyword", keyword);
		params.put("page", String.valueOf(page));
		// The rows reuse User, the same class as the single-user calls.
		executeTask(new PageTask<User>(information, params, User.class));
	}

	/**
	 * 退出登录
	 */
	public void clientLoginout(String token) {
		BaseHttpInformation information = BaseHttpInformation.CLIENT_LOGINOUT;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		// Only the token is sent, and nothing local is cleared here, so any stored login state has
		// to be reset by the caller.
		executeTask(new CurrencyTask(information, params));
	}

	/**
	 * 保存用户资料
	 */
	public void clientSave(String token, String nickname, String district_name,
			String sex, String age, String selfsign, String tag, String job) {
		BaseHttpInformation information = BaseHttpInformation.CLIENT_SAVE;
		HashMap<String, String> params = new HashMap<String, String>();
		// Every profile field is put on each call, whether or not the caller changed it.
		params.put("token", token);
		params.put("nickname", nickname);
		params.put("district_name", district_name);
		params.put("sex", sex);
		params.put("age", age);
		params.put("selfsign", selfsign);
		params.put("tag", tag);
		params.put("job", job);
		executeTask(new CurrencyTask(information, params));
	}

	/**
	 * 签到
	 */
	public void clientSign(String token) {
		BaseHttpInformation information = BaseHttpInformation.CLIENT_SIGN;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		// A token-only call with no result class, the same shape as clientLoginout.
		executeTask(new CurrencyTask(information, params));
	}

	/**
	 * 领取优惠券
	 */
	public void couponGain(String token, String coupon_id) {
		BaseHttpInformation information = BaseHttpInformation.COUPON_GAIN;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		// Only the coupon id and token are sent; the received coupon is not returned through a
		// model class.
		params.put("coupon_id", coupon_id);
		executeTask(new CurrencyTask(information, params));
	}

	/**
	 * 优惠券列表（flag0、flag1为两个排序标志 1/2/3）
	 */
	public void couponList(String token, String keytype, String type_id,
			String flag0, String flag1, int page) {
		BaseHttpInformation information = BaseHttpInformation.COUPON_LIST;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("keytype", keytype);
		params.put("type_id", type_id);
		// flag0 and flag1 go under separate keys, so each ordering flag can be set independently
		// of the other.
		params.put("flag0", flag0);
		params.put("flag1", flag1);
		params.put("page", String.valueOf(page));
		executeTask(new PageTask<CouponInfor>(information, params,
				CouponInfor.class));
	}

	/**
	 * 硬件注册保存
	 */
	public void deviceSave(String token, String deviceid, String devicetype,
			String channelid) {
		BaseHttpInformation information = BaseHttpInformation.DEVICE_SAVE;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("deviceid", deviceid);
		// devicetype is taken from the caller here, while clientLogin hard-codes it.
		params.put("devicetype", devicetype);
		params.put("channelid", channelid);
		executeTask(new CurrencyTask(information, params));
	}

	/**
	 * 获取地区列表
	 */
	public void districtList(String parentid) {
		BaseHttpInformation information = BaseHttpInformation.DISTRICT_LIST;
		HashMap<String, String> params = new HashMap<String, String>();
		// No token is sent; parentid is the only input.
		params.put("parentid", parentid);
		executeTask(new PageTask<DistrictInfor>(information, params,
				DistrictInfor.class));
	}

	/**
	 * 兑换商品
	 */
	public void exchangeAdd(String token, String goods_id, String name,
			String telphone, String address) {
		BaseHttpInformation information = BaseHttpInformation.EXCHANGE_ADD;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("goods_id", goods_id);
		// name, telphone and address are sent inline rather than through an address_id as orderAdd
		// does.
		params.put("name", name);
		params.put("telphone", telphone);
		params.put("address", address);
		// Bound to String, like the other create calls.
		executeTask(new ArrayTask<String>(information, params, String.class));
	}

	/**
	 * 兑换商品详情
	 */
	public void exchangeGoodsGet(String id) {
		BaseHttpInformation information = BaseHttpInformation.EXCHANGE_GOODS_GET;
		HashMap<String, String> params = new HashMap<String, String>();
		// Only the id is sent, with no token.
		params.put("id", id);
		executeTask(new ArrayTask<ExchangeGoodsDetailInfor>(information, params,
				ExchangeGoodsDetailInfor.class));
	}

	/**
	 * 兑换商品列表
	 */
	public void exchangeGoodsList(int page) {
		BaseHttpInformation information = BaseHttpInformation.EXCHANGE_GOODS_LIST;
		HashMap<String, String> params = new HashMap<String, String>();
		// page alone selects the slice, and no token is included.
		params.put("page", String.valueOf(page));
		executeTask(new PageTask<ExchangeGoodsListInfor>(information, params,
				ExchangeGoodsListInfor.class));
	}

	/**
	 * 我的提点
	 */
	public void feeLittleList(String token, int page) {
		BaseHttpInformation information = BaseHttpInformation.FEE_LITTLE_LIST;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		// The page number is converted with String.valueOf, as in every paged call here.
		params.put("page", String.valueOf(page));
		executeTask(new PageTask<FeeLittleInfor>(information, params,
				FeeLittleInfor.class));
	}

	/**
	 * 用户账户余额付款
	 */
	public void feeaccountRemove(String token, String keytype, String keyid,
			String paypassword) {
		BaseHttpInformation information = BaseHttpInformation.FEEACCOUNT_REMOVE;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		// Uses the same keytype/keyid pair as alipay, plus paypassword, but goes through a
		// CurrencyTask instead of returning a trade object.
		params.put("keytype", keytype);
		params.put("keyid", keyid);
		params.put("paypassword", paypassword);
		executeTask(new CurrencyTask(information, params));
	}

	/**
	 * 修改网络图片（temp_file为服务器上已有图片的地址）
	 */
	public void fileOnlineUpload(String token, String keytype, String keyid,
			String duration, String orderby, String content, String temp_file) {
		BaseHttpInformation information = BaseHttpInformation.FILE_ONLINE_UPLOAD;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("keytype", keytype);
		params.put("keyid", keyid);
		params.put("duration", duration);
		params.put("orderby", orderby);
		params.put("content", content);
		// temp_file goes into params as an ordinary value here, unlike fileUpload, which moves it
		// into a separate files map.
		params.put("temp_file", temp_file);
		executeTask(new CurrencyTask(information, params));
	}

	/**
	 * 上传文件（图片，音频，视频），temp_file为本地文件路径
	 */
	public void fileUpload(String token, String keytype, String keyid,
			String duration, String orderby, String content, String temp_file) {
		BaseHttpInformation information = BaseHttpInformation.FILE_UPLOAD;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("keytype", keytype);
		params.put("keyid", keyid);
		params.put("duration", duration);
		params.put("orderby", orderby);
		params.put("content", content);
		// The local path is kept in its own map and passed as ArrayTask's third argument, separate
		// from the six text fields that stay in params.
		HashMap<String, String> files = new HashMap<String, String>();
		files.put("temp_file", temp_file);
		// This is the only ArrayTask built with four arguments; the reply is bound to
		// FileUploadResult.
		executeTask(new ArrayTask<FileUploadResult>(information, params, files,
				FileUploadResult.class));
	}

	/**
	 * 修改运费（keytype 1默认运费 2地区运费）
	 */
	public void freightAlter(String token, String keytype, String id,
			String merchant_id, String startcount, String startmoney,
			String percount, String permoney, String district_id,
			String shop_id) {
		// Sends to the FREIGHT_SAVE constant, so the method name and the endpoint constant differ.
		BaseHttpInformation information = BaseHttpInformation.FREIGHT_SAVE;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("keytype", keytype);
		params.put("id", id);
		params.put("merchant_id", merchant_id);
		// Starting and per-unit counts and money go as four separate strings; no freight is
		// computed here.
		params.put("startcount", startcount);
		params.put("startmoney", startmoney);
		params.put("percount", percount);
		params.put("permoney", permoney);
		params.put("district_id", district_id);
		params.put("shop_id", shop_id);
		executeTask(new CurrencyTask(information, params));
	}

	/**
	 * 店铺运费列表
	 */
	public void freightList(String token, String keytype, String shop_id) {
		BaseHttpInformation information = BaseHttpInformation.FREIGHT_LIST;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("keytype", keytype);
		params.put("shop_id", shop_id);
		executeTask(new PageTask<FreightListInfor>(information, params,
				FreightListInfor.class));
	}

	/**
	 * 好友添加
	 */
	public void friendAdd(String token, String client_id) {
		// friendAdd and friendRemove send the same two keys; only the constant differs.
		BaseHttpInformation information = BaseHttpInformation.FRIEND_ADD;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("client_id", client_id);
		executeTask(new CurrencyTask(information, params));
	}

	/**
	 * 好友删除
	 */
	public void friendRemove(String token, String client_id) {
		BaseHttpInformation information = BaseHttpInformation.FRIEND_REMOVE;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("client_id", client_id);
		// A CurrencyTask call, like friendAdd.
		executeTask(new CurrencyTask(information, params));
	}

	/**
	 * 添加商品
	 */
	public void goodsAdd(String token, String shop_id, String name,
			String secondname, String desc, String kind_id, String tag,
			String attrs, String price, String oldprice, String remain,
			String oldflag, String tuijianflag, String transflag,
			String discountflag, String outflag) {
		BaseHttpInformation information = BaseHttpInformation.GOODS_ADD;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		// shop_id ties the new goods to a shop; goodsSave sends the goods id instead and has no
		// shop_id.
		params.put("shop_id", shop_id);
		params.put("name", name);
		params.put("secondname", secondname);
		params.put("desc", desc);
		params.put("kind_id", kind_id);
		params.put("tag", tag);
		// attrs is sent under the key "params", not "attrs"; keep that key if the argument is
		// renamed.
		params.put("params", attrs);
		params.put("price", price);
		params.put("oldprice", oldprice);
		params.put("remain", remain);
		params.put("oldflag", oldflag);
		params.put("tuijianflag", tuijianflag);
		params.put("transflag", transflag);
		params.put("discountflag", discountflag);
		params.put("outflag", outflag);
		// Bound to String, so the new goods come back only as text.
		executeTask(new ArrayTask<String>(information, params, String.class));
	}

	/**
	 * 商品详情
	 */
	public void goodsGet(String token, String keytype, String id) {
		BaseHttpInformation information = BaseHttpInformation.GOODS_GET;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("keytype", keytype);
		// keytype is passed alongside id; this method does nothing with it beyond putting it in
		// params.
		params.put("id", id);
		executeTask(new ArrayTask<GoodDetailInfor>(information, params,
				GoodDetailInfor.class));
	}

	/**
	 * 商品列表
	 */
	public void goodsList(String token, String keytype, String keyid,
			String keyword, String distance, String type_id, String holidayflag,
			String discountflag, String todayflag, String oldflag,
			String pricerange, String district_name, String orderby, String lng,
			String lat, String shop_id, String saleflag, int page,
			String startdate, String enddate, String area_id, String level) {
		// Twenty-two positional parameters, all String except page, so a misplaced string argument
		// compiles and silently shifts into the wrong key.
		BaseHttpInformation information = BaseHttpInformation.GOODS_LIST;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("keytype", keytype);
		params.put("keyid", keyid);
		params.put("keyword", keyword);
		params.put("distance", distance);
		params.put("type_id", type_id);
		params.put("holidayflag", holidayflag);
		params.put("discountflag", discountflag);
		params.put("todayflag", todayflag);
		params.put("oldflag", oldflag);
		params.put("pricerange", pricerange);
		params.put("district_name", district_name);
		params.put("orderby", orderby);
		params.put("lng", lng);
		params.put("lat", lat);
		params.put("shop_id", shop_id);
		params.put("saleflag", saleflag);
		// page sits between saleflag and startdate in the argument list.
		params.put("page", String.valueOf(page));
		params.put("startdate", startdate);
		params.put("enddate", enddate);
		params.put("area_id", area_id);
		params.put("level", level);
		executeTask(new PageTask<GoodsListInfor>(information, params,
				GoodsListInfor.class));
	}

	/**
	 * 退货操作（keytype 1同意 2拒绝）
	 */
	public void goodsReturnSaveOperate(String token, String id, String keytype,
			String reason) {
		BaseHttpInformation information = BaseHttpInformation.GOODS_RETURN_SAVEOPERATE;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("id", id);
		params.put("keytype", keytype);
		// Acts on an existing return request by id; goodsReturn sends the same id and reason keys
		// but has no keytype.
		params.put("reason", reason);
		executeTask(new CurrencyTask(information, params));
	}

	/**
	 * 保存商品
	 */
	public void goodsSave(String token, String id, String name,
			String secondname, String desc, String kind_id, String tag,
			String attrs, String price, String oldprice, String remain,
			String oldflag, String tuijianflag, String transflag,
			String discountflag, String outflag) {
		BaseHttpInformation information = BaseHttpInformation.GOODS_SAVE;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		// Carries id where goodsAdd carries shop_id; every other key matches goodsAdd, including
		// attrs sent as "params".
		params.put("id", id);
		params.put("name", name);
		params.put("secondname", secondname);
		params.put("desc", desc);
		params.put("kind_id", kind_id);
		params.put("tag", tag);
		params.put("params", attrs);
		params.put("price", price);
		params.put("oldprice", oldprice);
		params.put("remain", remain);
		params.put("oldflag", oldflag);
		params.put("tuijianflag", tuijianflag);
		params.put("transflag", transflag);
		params.put("discountflag", discountflag);
		params.put("outflag", outflag);
		// Bound to String, as in goodsAdd.
		executeTask(new ArrayTask<String>(information, params, String.class));
	}

	/**
	 * 商品的操作（keytype 1下架 2删除 3上架）
	 */
	public void goodsSaveoperate(String token, String id, String keytype) {
		BaseHttpInformation information = BaseHttpInformation.GOODS_SAVEOPERATGE;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("id", id);
		params.put("keytype", keytype);
		// Argument order is (token, id, keytype), the same as bookOrderSaveoperate.
		executeTask(new CurrencyTask(information, params));
	}

	/**
	 * 删除单张图片
	 */
	public void imageRemove(String id) {
		BaseHttpInformation information = BaseHttpInformation.IMAGE_REMOVE;
		HashMap<String, String> params = new HashMap<String, String>();
		// Only id is sent, with no token.
		params.put("id", id);
		executeTask(new CurrencyTask(information, params));
	}

	/**
	 * 获取系统通知未读消息数
	 */
	public void noticecountGet(String token) {
		BaseHttpInformation information = BaseHttpInformation.NOTICECOUNT_GET;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		// The reply is bound to NoticeCountInfor rather than a list, so one object holds the
		// unread counts.
		executeTask(new ArrayTask<NoticeCountInfor>(information, params,
				NoticeCountInfor.class));
	}

	/**
	 * 提交订单
	 */
	public void orderAdd(String token, String keytype, String account_json,
			String score, String address_id, String paytype) {
		BaseHttpInformation information = BaseHttpInformation.ORDER_ADD;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("keytype", keytype);
		// account_json is passed through as one string; the caller builds the JSON text and this
		// method does no encoding.
		params.put("account_json", account_json);
		params.put("score", score);
		params.put("address_id", address_id);
		params.put("paytype", paytype);
		// Bound to String, so the call gives back only text.
		executeTask(new ArrayTask<String>(information, params, String.class));
	}

	/**
	 * 获取店铺的运费信息
	 */
	public void orderFreightGet(String token, String address_id,
			String shopids) {
		BaseHttpInformation information = BaseHttpInformation.ORDER_FREIGHT_GET;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("address_id", address_id);
		// shopids is one string value; this method does no joining or splitting.
		params.put("shopids", shopids);
		executeTask(new ArrayTask<OrderFreightInfor>(information, params,
				OrderFreightInfor.class));
	}

	/**
	 * 订单详情
	 */
	public void orderGet(String token, String id) {
		BaseHttpInformation information = BaseHttpInformation.ORDER_GET;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("id", id);
		// The reply uses OrderListInfor, the same class that orderList and shopOrderList use for
		// each row.
		executeTask(new ArrayTask<OrderListInfor>(information, params,
				OrderListInfor.class));
	}

	/**
	 * 订单列表
	 */
	public void orderList(String token, String keytype, String tradetype,
			int page) {
		BaseHttpInformation information = BaseHttpInformation.ORDER_LIST;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("keytype", keytype);
		params.put("tradetype", tradetype);
		params.put("page", String.valueOf(page));
		executeTask(new PageTask<OrderListInfor>(information, params,
				OrderListInfor.class));
	}

	/**
	 * 订单映射详情
	 */
	public void orderMapGet(String token, String id) {
		BaseHttpInformation information = BaseHttpInformation.ORDER_MAP_GET;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("id", id);
		// The reply uses OrderGoodListInfor, the same class as each orderMapList row.
		executeTask(new ArrayTask<OrderGoodListInfor>(information, params,
				OrderGoodListInfor.class));
	}

	/**
	 * 订单的操作（keytype 1取消 2确认收货 3删除）
	 */
	public void orderSaveoperate(String token, String keytype, String id) {
		// Argument order is (token, keytype, id), unlike bookOrderSaveoperate and
		// goodsSaveoperate, which take (token, id, keytype); since all are String, a swap at the
		// call site compiles.
		BaseHttpInformation information = BaseHttpInformation.ORDER_SAVEOPERATE;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("keytype", keytype);
		params.put("id", id);
		executeTask(new CurrencyTask(information, params));
	}

	/**
	 * 通用删除
	 */
	public void remove(String token, String keytype, String keyid) {
		BaseHttpInformation information = BaseHttpInformation.REMOVE;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("keytype", keytype);
		// A generic delete keyed by keytype and keyid; this method does not limit which keytype
		// values are allowed.
		params.put("keyid", keyid);
		executeTask(new CurrencyTask(information, params));
	}

	/**
	 * 添加评论
	 */
	public void replyAdd(String token, String keytype, String keyid,
			String content, String replyscore, String mannerscore,
			String speedscore, String qualityscore) {
		BaseHttpInformation information = BaseHttpInformation.REPLY_ADD;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("keytype", keytype);
		params.put("keyid", keyid);
		params.put("content", content);
		// The four score strings are forwarded as given, e.g. "5"; no range is enforced here.
		params.put("replyscore", replyscore);
		params.put("mannerscore", mannerscore);
		params.put("speedscore", speedscore);
		params.put("qualityscore", qualityscore);
		// Bound to String, like the other add calls.
		executeTask(new ArrayTask<String>(information, params, String.class));
	}

	/**
	 * 评论列表
	 */
	public void replyList(String keytype, String keyid, int page) {
		BaseHttpInformation information = BaseHttpInformation.REPLY_LIST;
		HashMap<String, String> params = new HashMap<String, String>();
		// No token is sent, so this method depends on no login.
		params.put("keytype", keytype);
		params.put("keyid", keyid);
		params.put("page", String.valueOf(page));
		executeTask(new PageTask<Reply>(information, params, Reply.class));
	}

	/**
	 * 举报圈子的某个成员
	 */
	public void reportAdd(String token, String circle_id, String client_id) {
		BaseHttpInformation information = BaseHttpInformation.REPORT_ADD;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("circle_id", circle_id);
		params.put("client_id", client_id);
		// Same keys as circleClientToRemove; only the constant differs.
		executeTask(new CurrencyTask(information, params));
	}

	/**
	 * 添加关系
	 */
	public void shipAdd(String token, String keytype, String keyid) {
		BaseHttpInformation information = BaseHttpInformation.SHIP_ADD;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("keytype", keytype);
		params.put("keyid", keyid);
		// shipAdd and shipRemove send identical keys; only the constant selects adding or
		// removing.
		executeTask(new CurrencyTask(information, params));
	}

	/**
	 * 删除关系
	 */
	public void shipRemove(String token, String keytype, String keyid) {
		BaseHttpInformation information = BaseHttpInformation.SHIP_REMOVE;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("keytype", keytype);
		params.put("keyid", keyid);
		// A CurrencyTask call, mirroring shipAdd.
		executeTask(new CurrencyTask(information, params));
	}

	/**
	 * 申请店铺
	 */
	public void shopAdd(String token, String name, String type_ids,
			String shopkind, String lng, String lat, String detailaddress,
			String address, String username, String telphone, String code,
			String area_id, String busscode) {
		// Thirteen String parameters in a row, so the order of arguments at the call site alone
		// decides which key each value lands under.
		BaseHttpInformation information = BaseHttpInformation.SHOP_ADD;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("name", name);
		// type_ids is one string; no list handling happens here.
		params.put("type_ids", type_ids);
		params.put("shopkind", shopkind);
		params.put("lng", lng);
		params.put("lat", lat);
		params.put("detailaddress", detailaddress);
		params.put("address", address);
		params.put("username", username);
		params.put("telphone", telphone);
		params.put("code", code);
		params.put("area_id", area_id);
		params.put("busscode", busscode);
		// Bound to String, like the other create calls.
		executeTask(new ArrayTask<String>(information, params, String.class));
	}

	/**
	 * 获取商家详情
	 */
	public void shopGet(String token, String keytype, String id) {
		BaseHttpInformation information = BaseHttpInformation.SHOP_GET;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("keytype", keytype);
		// keytype is put together with id, exactly as goodsGet does.
		params.put("id", id);
		executeTask(new ArrayTask<ShopDetailInfor>(information, params,
				ShopDetailInfor.class));
	}

	/**
	 * 获取商家列表
	 */
	public void shopList(String token, String keytype, String keyid,
			String keyword, String area_id, String distance, String type_id,
			String orderby, String bookflag, String openflag, String outflag,
			String discountflag, String hotflag, String shop_role,
			String district_name, String lng, String lat, int page,
			String startdate, String enddate, String level) {
		// Like goodsList, every argument is put unconditionally and page is the only int, but
		// area_id comes fifth here and near the end in goodsList, so the two calls cannot share an
		// argument order.
		BaseHttpInformation information = BaseHttpInformation.SHOP_LIST;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("keytype", keytype);
		params.put("keyid", keyid);
		params.put("keyword", keyword);
		params.put("area_id", area_id);
		params.put("distance", distance);
		params.put("type_id", type_id);
		params.put("orderby", orderby);
		params.put("bookflag", bookflag);
		params.put("openflag", openflag);
		params.put("outflag", outflag);
		params.put("discountflag", discountflag);
		params.put("hotflag", hotflag);
		params.put("shop_role", shop_role);
		params.put("district_name", district_name);
		params.put("lng", lng);
		params.put("lat", lat);
		// Converted with String.valueOf, e.g. 1 becomes "1".
		params.put("page", String.valueOf(page));
		params.put("startdate", startdate);
		params.put("enddate", enddate);
		params.put("level", level);
		executeTask(new PageTask<ShopListInfor>(information, params,
				ShopListInfor.class));
	}

	/**
	 * 验证消费码
	 */
	public void shopOrderCheck(String token, String id, String salecode) {
		BaseHttpInformation information = BaseHttpInformation.SHOP_ORDER_CHECK;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("id", id);
		// salecode is forwarded unchanged with the order id.
		params.put("salecode", salecode);
		executeTask(new CurrencyTask(information, params));
	}

	/**
	 * 商户端订单列表
	 */
	public void shopOrderList(String token, String shop_id, String keytype,
			String tradetype, String keyword, int page) {
		BaseHttpInformation information = BaseHttpInformation.SHOP_ORDER_LIST;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("shop_id", shop_id);
		params.put("keytype", keytype);
		params.put("tradetype", tradetype);
		params.put("keyword", keyword);
		params.put("page", String.valueOf(page));
		// Rows use the same OrderListInfor class as orderList, but are filtered by shop_id and
		// keyword.
		executeTask(new PageTask<OrderListInfor>(information, params,
				OrderListInfor.class));
	}

	/**
	 * 发货
	 */
	public void shopOrderTrans(String token, String id, String transcompany,
			String transno) {
		BaseHttpInformation information = BaseHttpInformation.SHOP_ORDER_TRANS;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("id", id);
		params.put("transcompany", transcompany);
		// transcompany and transno are forwarded as given, with no format check.
		params.put("transno", transno);
		executeTask(new CurrencyTask(information, params));
	}

	/**
	 * 删除店铺外卖商品
	 */
	public void shopOutflagRemove(String token, String shop_id,
			String goods_ids) {
		BaseHttpInformation information = BaseHttpInformation.SHOP_OUTFLAG_REMOVE;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("shop_id", shop_id);
		// goods_ids is one string; nothing here splits or counts it.
		params.put("goods_ids", goods_ids);
		executeTask(new CurrencyTask(information, params));
	}

	/**
	 * 保存店铺外卖起送金额
	 */
	public void shopOutflagSave(String token, String shop_id,
			String totalmoney) {
		BaseHttpInformation information = BaseHttpInformation.SHOP_OUTFLAG_SAVE;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("shop_id", shop_id);
		// totalmoney is sent as the caller's string, with no rounding.
		params.put("totalmoney", totalmoney);
		executeTask(new CurrencyTask(information, params));
	}

	/**
	 * 保存店铺信息
	 */
	public void shopSave(String token, String id, String name, String address,
			String telphone, String content) {
		BaseHttpInformation information = BaseHttpInformation.SHOP_SAVE;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("id", id);
		params.put("name", name);
		params.put("address", address);
		params.put("telphone", telphone);
		params.put("content", content);
		// Bound to String, whereas shopSpecialSave uses a CurrencyTask.
		executeTask(new ArrayTask<String>(information, params, String.class));
	}

	/**
	 * 保存店铺的特殊信息（fields与values逗号对应）
	 */
	public void shopSpecialSave(String token, String id, String fields,
			String values) {
		BaseHttpInformation information = BaseHttpInformation.SHOP_SPECIAL_SAVE;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("id", id);
		params.put("fields", fields);
		// fields and values are matched by position, e.g. fields "a,b" with values "1,2" sets a to
		// 1 and b to 2; nothing here checks that the item counts agree.
		params.put("values", values);
		executeTask(new CurrencyTask(information, params));
	}

	/**
	 * 话题列表
	 */
	public void subjectList(String token, String keytype, String keyid) {
		BaseHttpInformation information = BaseHttpInformation.SUBJECT_LIST;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("keytype", keytype);
		params.put("keyid", keyid);
		// Sent through a PageTask, but without a page key.
		executeTask(new PageTask<SubjectInfor>(information, params,
				SubjectInfor.class));
	}

	/**
	 * 获取不同交易状态的订单个数（买家）
	 */
	public void tradetypeCountClientGet(String token, String shop_id) {
		BaseHttpInformation information = BaseHttpInformation.TRADETYPE_COUNT_CLIENT_GET;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("shop_id", shop_id);
		// Same keys and reply class as tradetypeCountGet; only the constant separates the two
		// counts.
		executeTask(new ArrayTask<TradetypeCountInfor>(information, params,
				TradetypeCountInfor.class));
	}

	/**
	 * 获取不同交易状态的订单个数（商户）
	 */
	public void tradetypeCountGet(String token, String shop_id) {
		BaseHttpInformation information = BaseHttpInformation.TRADETYPE_COUNT_GET;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("shop_id", shop_id);
		// Mirrors tradetypeCountClientGet, differing only in the constant.
		executeTask(new ArrayTask<TradetypeCountInfor>(information, params,
				TradetypeCountInfor.class));
	}

	/**
	 * 微店分类列表
	 */
	public void typeAllList() {
		BaseHttpInformation information = BaseHttpInformation.TYPE_ALL_LIST;
		HashMap<String, String> params = new HashMap<String, String>();
		// An empty map is still passed rather than null, so the task always receives a params
		// object.
		executeTask(new PageTask<TypeAllInfor>(information, params,
				TypeAllInfor.class));
	}

	/**
	 * 分类列表（parentid 0为顶级）
	 */
	public void typeList(String keytype, String parentid, String shop_id) {
		BaseHttpInformation information = BaseHttpInformation.TYPE_LIST;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("keytype", keytype);
		params.put("parentid", parentid);
		params.put("shop_id", shop_id);
		// TypeListTask gets no generic type and no result class, unlike every other task built
		// here.
		executeTask(new TypeListTask(information, params));
	}

	/**
	 * 获取银联交易签名串
	 */
	public void unionpay(String token, String keytype, String keyid) {
		BaseHttpInformation information = BaseHttpInformation.UNIONPAY;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("keytype", keytype);
		params.put("keyid", keyid);
		// The reply is bound to UnionTrade; the keys are the same as in alipay.
		executeTask(new ArrayTask<UnionTrade>(information, params,
				UnionTrade.class));
	}

	/**
	 * 获取微信交易签名串
	 */
	public void winxinpayGet(String token, String keytype, String keyid) {
		// The method is named winxinpayGet while the constant is WEIXINPAY_GET; callers must use
		// the method name as written.
		BaseHttpInformation information = BaseHttpInformation.WEIXINPAY_GET;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("keytype", keytype);
		params.put("keyid", keyid);
		executeTask(new ArrayTask<WeiXinTrade>(information, params,
				WeiXinTrade.class));
	}

	/**
	 * 意见反馈
	 */
	public void adviceAdd(String token, String content) {
		BaseHttpInformation information = BaseHttpInformation.ADVICE_ADD;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("content", content);
		// content is forwarded unchanged, with no length check.
		executeTask(new CurrencyTask(information, params));
	}

	/**
	 * 修改并保存密码（keytype 1登录密码 2支付密码）
	 */
	public void passwordSave(String token, String keytype, String old_password,
			String new_password) {
		BaseHttpInformation information = BaseHttpInformation.PASSWORD_SAVE;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("keytype", keytype);
		// Needs the login token and the old password, whereas passwordReset works from temp_token
		// and sends no old password.
		params.put("old_password", old_password);
		params.put("new_password", new_password);
		executeTask(new CurrencyTask(information, params));
	}

	/**
	 * 设置支付密码（第一次保存时使用）
	 */
	public void paypasswordSet(String token, String paypassword) {
		BaseHttpInformation information = BaseHttpInformation.PAYPASSWORD_SET;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		// Only the token and the new paypassword are sent, with no old value to check against.
		params.put("paypassword", paypassword);
		executeTask(new CurrencyTask(information, params));
	}

	/**
	 * 申请随机验证码（发到手机号username）
	 */
	public void codeGet(String username) {
		BaseHttpInformation information = BaseHttpInformation.CODE_GET;
		HashMap<String, String> params = new HashMap<String, String>();
		// No token is needed here; codeVerify uses the code this sends, and passwordReset uses the
		// temp_token that codeVerify returns.
		params.put("username", username);
		executeTask(new CurrencyTask(information, params));
	}

	/**
	 * 验证随机码，成功返回临时令牌temp_token（重设密码时使用）
	 */
	public void codeVerify(String username, String code) {
		BaseHttpInformation information = BaseHttpInformation.CODE_VERIFY;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("code", code);
		// The temp_token comes back as a plain String reply, hence ArrayTask<String>.
		executeTask(new ArrayTask<String>(information, params, String.class));
	}

	/**
	 * 重设密码（keytype 1登录密码 2支付密码）
	 */
	public void passwordReset(String temp_token, String keytype,
			String new_password) {
		BaseHttpInformation information = BaseHttpInformation.PASSWORD_RESET;
		HashMap<String, String> params = new HashMap<String, String>();
		// Sent under its own key "temp_token", not "token", and without any login token.
		params.put("temp_token", temp_token);
		params.put("keytype", keytype);
		params.put("new_password", new_password);
		executeTask(new CurrencyTask(information, params));
	}

	/**
	 * 更换绑定手机号（code为发到新手机号的验证码）
	 */
	public void mobileChange(String token, String username, String code) {
		BaseHttpInformation information = BaseHttpInformation.MOBILE_CHANGE;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		// username is the same key that codeGet uses, so codeGet has to be called with the new
		// number before this call.
		params.put("username", username);
		params.put("code", code);
		executeTask(new CurrencyTask(information, params));
	}

	/**
	 * 优惠券操作（keytype 1删除我领取的这张券，id为领取记录history_id）
	 */
	public void couponSaveoperate(String token, String id, String keytype) {
		BaseHttpInformation information = BaseHttpInformation.COUPON_SAVEOPERATE;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("id", id);
		// Same (token, id, keytype) order as goodsSaveoperate.
		params.put("keytype", keytype);
		executeTask(new CurrencyTask(information, params));
	}

	/**
	 * 我的订座列表
	 */
	public void bookOrderList(String token, int page) {
		BaseHttpInformation information = BaseHttpInformation.BOOK_ORDER_LIST;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("page", String.valueOf(page));
		// The page is converted with String.valueOf; rows are BookOrderListInfor.
		executeTask(new PageTask<BookOrderListInfor>(information, params, BookOrderListInfor.class));
	}

	/**
	 * 申请退货（id为订单中那件商品的id，即OrderGoodListInfor的id）
	 */
	public void goodsReturn(String token, String id, String reason) {
		BaseHttpInformation information = BaseHttpInformation.GOODS_RETURN;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("id", id);
		// reason is forwarded unchanged, with no length check here.
		params.put("reason", reason);
		executeTask(new CurrencyTask(information, params));
	}

	/**
	 * 订单映射列表，即退货列表（keytype 1我的退货，keyid为0或某件商品的id；2店铺收到的退货，keyid为店铺id）
	 */
	public void orderMapList(String token, String keytype, String keyid, int page) {
		BaseHttpInformation information = BaseHttpInformation.ORDER_MAP_LIST;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("keytype", keytype);
		params.put("keyid", keyid);
		params.put("page", String.valueOf(page));
		// Rows use OrderGoodListInfor, the same class that orderMapGet returns for a single entry.
		executeTask(new PageTask<OrderGoodListInfor>(information, params,
				OrderGoodListInfor.class));
	}

	/**
	 * 商品库列表（按名称搜索，keyword为空时全部）
	 */
	public void tempGoodsList(String token, String keyword, int page) {
		BaseHttpInformation information = BaseHttpInformation.TEMPGOODS_LIST;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		// If keyword is null, the map stores a null value under "keyword" rather than leaving the
		// key out.
		params.put("keyword", keyword);
		params.put("page", String.valueOf(page));
		// Reuses GoodsListInfor and PageTask just as goodsList does, but with only keyword and
		// page as filters.
		executeTask(new PageTask<GoodsListInfor>(information, params,
				GoodsListInfor.class));
	}

	/**
	 * 动态列表（keytype 1某人的动态 keyid为用户id，2好友动态，3话题动态 keyid为话题id，4圈子动态 keyid为圈子id，5全部；keyword为关键字）
	 */
	public void blogList(String token, String keytype, String keyid,
			String keyword, int page) {
		BaseHttpInformation information = BaseHttpInformation.BLOG_LIST;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("keytype", keytype);
		params.put("keyid", keyid);
		// keyid and keyword are always put, so list types that need no id still send whatever the
		// caller passed.
		params.put("keyword", keyword);
		params.put("page", String.valueOf(page));
		executeTask(new PageTask<BlogListInfor>(information, params,
				BlogListInfor.class));
	}

	/**
	 * 发布动态（content中提到的人写作###_用户id_昵称_###，circle_ids为逗号分隔的圈子id），返回动态id
	 */
	public void blogAdd(String token, String content, String subject_id,
			String circle_ids) {
		BaseHttpInformation information = BaseHttpInformation.BLOG_ADD;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		// Mentions must already be embedded in content in the marker format; this method neither
		// builds nor checks them.
		params.put("content", content);
		params.put("subject_id", subject_id);
		params.put("circle_ids", circle_ids);
		// Bound to String, which holds the new id.
		executeTask(new ArrayTask<String>(information, params, String.class));
	}

	/**
	 * 邀请加入圈子
	 */
	public void circleClientInvite(String token, String circle_id,
			String client_id) {
		// The constant is CIRCLE_CLENT_INVITE; the keys are the same as in reportAdd.
		BaseHttpInformation information = BaseHttpInformation.CIRCLE_CLENT_INVITE;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("circle_id", circle_id);
		params.put("client_id", client_id);
		executeTask(new CurrencyTask(information, params));
	}

	/**
	 * 通讯录里还没注册的号码（mobile、name为逗号分隔、一一对应的号码和姓名）
	 */
	public void mobileList(String token, String mobile, String name) {
		BaseHttpInformation information = BaseHttpInformation.MOBILE_LIST;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		// mobile and name must hold the same number of items in the same order, e.g. "a,b" with
		// "x,y" pairs a with x; nothing here checks this.
		params.put("mobile", mobile);
		params.put("name", name);
		// The rows reuse User even though the numbers listed belong to no registered user.
		executeTask(new PageTask<User>(information, params, User.class));
	}

	/**
	 * 通知列表（keytype 1系统通知，2好友与圈子的申请，3回复我的）
	 */
	public void noticeList(String token, String keytype, int page) {
		BaseHttpInformation information = BaseHttpInformation.NOTICE_LIST;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("keytype", keytype);
		params.put("page", String.valueOf(page));
		// The page is converted with String.valueOf, as elsewhere.
		executeTask(new PageTask<Notice>(information, params, Notice.class));
	}

	/**
	 * 通知操作（keytype 1同意、2拒绝，keyid为申请通知的keyid；3清空系统通知，keyid为"1"）
	 */
	public void noticeSaveoperate(String token, String keytype, String keyid) {
		BaseHttpInformation information = BaseHttpInformation.NOTICE_SAVEOPERATE;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("keytype", keytype);
		// keyid is always a string, including the fixed value used for clearing.
		params.put("keyid", keyid);
		executeTask(new CurrencyTask(information, params));
	}

	/**
	 * 验证人人号是否存在，存在时返回该用户
	 */
	public void rrnoVerify(String token, String rrno) {
		BaseHttpInformation information = BaseHttpInformation.RRNO_VERIFY;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("rrno", rrno);
		// The reply is bound to User, the same class as clientGet.
		executeTask(new ArrayTask<User>(information, params, User.class));
	}

	/**
	 * 账户明细（keytype 1充值记录，2提现记录）
	 */
	public void feeaccountList(String token, String keytype, int page) {
		BaseHttpInformation information = BaseHttpInformation.FEEACCOUNT_LIST;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("keytype", keytype);
		params.put("page", String.valueOf(page));
		// Both keytypes produce Cash rows, so one model covers both record kinds.
		executeTask(new PageTask<Cash>(information, params, Cash.class));
	}

	/**
	 * 获取银行列表
	 */
	public void bankList() {
		BaseHttpInformation information = BaseHttpInformation.BANK_LIST;
		HashMap<String, String> params = new HashMap<String, String>();
		// An empty map and no token, the same shape as typeAllList.
		executeTask(new PageTask<Bank>(information, params, Bank.class));
	}

	/**
	 * 保存用户提现支付宝信息
	 */
	public void aliSave(String token, String aliuser) {
		BaseHttpInformation information = BaseHttpInformation.ALI_SAVE;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		// A single account field, compared with the four that bankSave sends.
		params.put("aliuser", aliuser);
		executeTask(new CurrencyTask(information, params));
	}

	/**
	 * 保存用户提现微信信息
	 */
	public void weixinSave(String token, String weixinuser) {
		BaseHttpInformation information = BaseHttpInformation.WEIXIN_SAVE;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		// Mirrors aliSave, with weixinuser as the only account field.
		params.put("weixinuser", weixinuser);
		executeTask(new CurrencyTask(information, params));
	}

	/**
	 * 兑换记录
	 */
	public void exchangeList(String token, int page) {
		BaseHttpInformation information = BaseHttpInformation.EXCHANGE_LIST;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("page", String.valueOf(page));
		// Rows use ExchangeDetailInfor, the same class that exchangeGet returns for one record.
		executeTask(new PageTask<ExchangeDetailInfor>(information, params,
				ExchangeDetailInfor.class));
	}

	/**
	 * 兑换详情
	 */
	public void exchangeGet(String token, String id) {
		BaseHttpInformation information = BaseHttpInformation.EXCHANGE_GET;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("id", id);
		// Sends token together with id, unlike exchangeGoodsGet, which sends only the id.
		executeTask(new ArrayTask<ExchangeDetailInfor>(information, params,
				ExchangeDetailInfor.class));
	}
}
