/*
 * Shows a seller the details of one refund request and lets them agree to it or refuse it. The
 * order id comes from the intent extra "id". onCreate sends an ORDER_MAP_GET request with the
 * user's token, and on success init fills the screen from the first returned object, kept in
 * infor. The agree and refuse buttons open a shared confirmation dialog. Agreeing sends
 * GOODS_RETURN_SAVEOPERATE with "1" right away; refusing first opens a popup for a reason and then
 * sends "2" with that reason. When the operation succeeds, the server message is shown, and after
 * one second the activity returns RESULT_OK and closes.
 */
package com.welvatro.rrg.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog.OnButtonListener;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.BaseHttpInformation;
import com.welvatro.rrg.R;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.OrderGoodListInfor;
import com.welvatro.rrg.module.User;

import java.net.MalformedURLException;
import java.net.URL;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomToastUtil;

/**
 * 卖家退款详情
 */
public class ShopOrderReturnDetailInforActivity extends BaseActivity{

	/**
	 * Read from the application in onCreate; its token goes with every request this screen sends.
	 */
	private User user;
	/**
	 * Null until ORDER_MAP_GET succeeds; init and the agree path both read it.
	 */
	private OrderGoodListInfor infor;
	private TextView title,text_orderstatus,text_text_0,text_receviename,text_recevietelphone,text_recevieaddress,text_goodname,text_price,
			text_buycount,text_returnreason,text_transtime,text_agree,text_refuse;
	private Button right;
	private LinearLayout layout_return,layout_bottom;
	private ImageView imageView,imgView0,imgView1,imgView2,imgView3;
	private View goodView;
	private ImageButton left;
	
	/**
	 * Filled from the intent extra "id"; the detail request and the refusal request both send it.
	 */
	private String id; // 订单id
	
	/**
	 * getDetail needs user and id filled in first, and the views must exist before any reply
	 * reaches init.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_shoporderreturn);
		super.onCreate(savedInstanceState);
		this.user = hm_rrgoApplication.getInstance_2().getUser_2();
		getDetail();
	}

	/**
	 * 获取订单详情
	 */
	private void getDetail() {
		// The reply arrives later in callBackForServerSuccess or one of the failure callbacks, not
		// as a return value.
		getNetWorker().orderMapGet(user.getToken(),id);
	}

	/**
	 * Opens a progress dialog for each request kind; callAfterDataBack closes it again, so the
	 * dialog lasts only while a request runs.
	 */
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case ORDER_MAP_GET:
			showProgressDialog("正在获取订单详情");
			break;
		case GOODS_RETURN_SAVEOPERATE:
			showProgressDialog("请稍候．．．");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case ORDER_MAP_GET:
			cancelProgressDialog();
			break;
		case GOODS_RETURN_SAVEOPERATE:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Sends each successful reply to its handler by request kind; the cast relies on ORDER_MAP_GET
	 * replies being array results.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case ORDER_MAP_GET:
			HemaArrayResult<OrderGoodListInfor> oResult = (HemaArrayResult<OrderGoodListInfor>) baseResult;
			// A null or empty list shows a message and closes the screen after 1000 ms; title
			// serves only as a view to post the delayed task on.
			if(oResult.getObjects() == null || oResult.getObjects().size() == 0) {
				showTextDialog("抱歉，数据出现问题");
				title.postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 1000);
				return;
			}
			// Only the first object is used, even when the list holds more.
			infor = oResult.getObjects().get(0);
			init();
			break;
		case GOODS_RETURN_SAVEOPERATE:
			showTextDialog(baseResult.getMsg());
			// The one-second delay leaves the message on screen before RESULT_OK is passed back
			// with mIntent and the activity closes.
			title.postDelayed(new Runnable() {
				@Override
				public void run() {
					setResult(Activity.RESULT_OK, mIntent);
					finish();
				}
			}, 1000);
			break;
		default:
			break;
		}
	}

	/**
	 * Fills every view from infor, so it may run only after infor is set.
	 */
	private void init() {
		text_recevietelphone.setText(infor.getPhone());
		
		text_recevieaddress.setText(infor.getAddress());
		
		// An entityflag of "1" labels the name as recipient and shows the address; any other
		// value, null included, labels it as contact and hides the address.
		if("1".equals(infor.getEntityflag())) {
			text_receviename.setText("收件人："+infor.getConsignee());
			text_recevieaddress.setVisibility(View.VISIBLE);
		} else {
			text_receviename.setText("联系人："+infor.getConsignee());
			text_recevieaddress.setVisibility(View.GONE);
		}
		
		// 退货理由
		text_returnreason.setText(infor.getReason());
		
		// A returntype of "1" is pending and shows the agree/refuse bar. "2" means agreed. Any
		// other value, null included, falls through to refused.
		if("1".equals(infor.getReturntype())) { // 处理中
			text_orderstatus.setText("进行中~");
			text_text_0.setText("用户的退款申请，正在等待您的审核，请在7日内做出回复，否则系统将默认您同意用户的退款申请");
			layout_bottom.setVisibility(View.VISIBLE);
		} else if("2".equals(infor.getReturntype())) { // 同意
			text_orderstatus.setText("退款成功");
			// Shows disposedate minus its last three characters, so a 19-character value is cut to
			// its first 16; an empty value shows a data-problem note instead.
			text_text_0.setText("时间:"+(isNull(infor.getDisposedate())?"数据问题":infor.getDisposedate().subSequence(0, infor.getDisposedate().length()-3)));
			layout_bottom.setVisibility(View.GONE);
		} else { // 拒绝
			text_orderstatus.setText("退款失败");
			text_text_0.setText("被拒时间:"+(isNull(infor.getDisposedate())?"数据问题":infor.getDisposedate().subSequence(0, infor.getDisposedate().length()-3)));
			layout_bottom.setVisibility(View.GONE);
		}
		
		// Tapping the goods row opens the goods detail screen, passing goods_id under the key
		// "id".
		goodView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(mContext, GoodsDetailInforActivity.class);
				it.putExtra("id", infor.getGoods_id());
				startActivity(it);
			}
		});
		
		// 展示图片
		URL url;
		// If the URL cannot be parsed, the default image is set instead of loading one.
		try {
			url = new URL(infor.getImgurl());
			((BaseActivity) mContext).imageWorker.loadImage(new XtomImageTask(
					imageView, url, mContext));
		} catch (MalformedURLException e) {
			imageView.setImageResource(R.drawable.default_image);
		}
		
		text_goodname.setText(infor.getName());
		text_price.setText("￥"+infor.getPrice());
		text_buycount.setText("X"+infor.getBuycount());
		// Keeps only the first ten characters of regdate.
		text_transtime.setText("申请时间: "+infor.getRegdate().substring(0, 10));
		// Hides the whole picture section when all four URLs are empty. Otherwise each slot is
		// shown or hidden on its own, so only pictures that exist take up space.
		if(isNull(infor.getImgurl0())&&isNull(infor.getImgurl1())&&isNull(infor.getImgurl2())&&isNull(infor.getImgurl3())) {
			layout_return.setVisibility(View.GONE);
		} else {
			layout_return.setVisibility(View.VISIBLE);
			if(isNull(infor.getImgurl0())) {
				imgView0.setVisibility(View.GONE);
			} else {
				imgView0.setVisibility(View.VISIBLE);
				try {
					url = new URL(infor.getImgurl0());
					imageWorker.loadImage(new XtomImageTask(imgView0, url, mContext));
				} catch (MalformedURLException e) {
					imgView0.setImageResource(R.drawable.default_image);
				}
			}
			if(isNull(infor.getImgurl1())) {
				imgView1.setVisibility(View.GONE);
			} else {
				imgView1.setVisibility(View.VISIBLE);
				try {
					url = new URL(infor.getImgurl1());
					imageWorker.loadImage(new XtomImageTask(imgView1, url, mContext));
				} catch (MalformedURLException e) {
					imgView1.setImageResource(R.drawable.default_image);
				}
			}
			if(isNull(infor.getImgurl2())) {
				imgView2.setVisibility(View.GONE);
			} else {
				imgView2.setVisibility(View.VISIBLE);
				try {
					url = new URL(infor.getImgurl2());
					imageWorker.loadImage(new XtomImageTask(imgView2, url, mContext));
				} catch (MalformedURLException e) {
					imgView2.setImageResource(R.drawable.default_image);
				}
			}
			if(isNull(infor.getImgurl3())) {
				imgView3.setVisibility(View.GONE);
			} else {
				imgView3.setVisibility(View.VISIBLE);
				try {
					url = new URL(infor.getImgurl3());
					imageWorker.loadImage(new XtomImageTask(imgView3, url, mContext));
				} catch (MalformedURLException e) {
					imgView3.setImageResource(R.drawable.default_image);
				}
			}
		}
	}

	/**
	 * Covers transport-level failures; only a message is shown, with no retry.
	 */
	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case ORDER_MAP_GET:
			showTextDialog("获取数据失败");
			break;
		case GOODS_RETURN_SAVEOPERATE:
			showTextDialog("操作失败");
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the server's own message for either request.
	 */
	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case ORDER_MAP_GET:
			showTextDialog(baseResult.getMsg());
			break;
		case GOODS_RETURN_SAVEOPERATE:
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	/**
	 * The agree view is looked up by id cancel and the refuse view by id ok, so the layout ids
	 * must stay matched to these fields.
	 */
	@Override
	protected void findView() {
		title = (TextView) findViewById(R.id.title_text);
		
		left = (ImageButton) findViewById(R.id.title_btn_left);
		
		right = (Button) findViewById(R.id.title_btn_right);
		
		text_orderstatus = (TextView) findViewById(R.id.textview);
		
		text_text_0 = (TextView) findViewById(R.id.textview_10);
		
		text_receviename = (TextView) findViewById(R.id.textview_4);
		
		text_recevietelphone = (TextView) findViewById(R.id.textview_5);
		
		text_recevieaddress = (TextView) findViewById(R.id.textview_6);
		
		goodView = findViewById(R.id.layout_3);
		
		imageView = (ImageView) findViewById(R.id.imageview);
		
		text_goodname = (TextView) findViewById(R.id.textview_0);
		
		text_price = (TextView) findViewById(R.id.textview_1);
		
		text_buycount = (TextView) findViewById(R.id.textview_2);
		
		text_returnreason = (TextView) findViewById(R.id.textview_13);
		
		layout_return = (LinearLayout) findViewById(R.id.layout_5);
		
		text_transtime = (TextView) findViewById(R.id.textview_14);
		
		imgView0 = (ImageView) findViewById(R.id.imageview_0);
		imgView1= (ImageView) findViewById(R.id.imageview_1);
		imgView2= (ImageView) findViewById(R.id.imageview_2);
		imgView3= (ImageView) findViewById(R.id.imageview_3);
		
		layout_bottom = (LinearLayout) findViewById(R.id.layout);
		
		text_agree = (TextView) findViewById(R.id.cancel);
		
		text_refuse = (TextView) findViewById(R.id.ok);
	}

	/**
	 * A missing extra leaves id null, and that null is sent as is in the detail request.
	 */
	@Override
	protected void getExras() {
		id = mIntent.getStringExtra("id");
	}

	/**
	 * Also sets the title text and hides the right title button besides wiring the clicks.
	 */
	@Override
	protected void setListener() {
		title.setText("订单详情");
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		// Types 1 and 2 pick the dialog text, and later the action taken on confirm.
		text_agree.setOnClickListener(new OnClickListener() { // 同意
			@Override
			public void onClick(View arg0) {
				showContentDialog(1);
			}
		});
		
		text_refuse.setOnClickListener(new OnClickListener() { // 拒绝
			@Override
			public void onClick(View arg0) {
				showContentDialog(2);
			}
		});
	}
	
	/**
	 * The refusal popup and its views are rebuilt on every showRefuseContent call.
	 */
	private PopupWindow mWindow_name;
	private ViewGroup mViewGroup_name;
	private TextView text_cancel,text_ok;
	private EditText edit_name;
	private void showRefuseContent() { // 填写拒绝退款的原因
		// Closes any earlier popup before its reference is replaced, so two cannot stay open.
		if(mWindow_name != null) {
			mWindow_name.dismiss();
		}
		mWindow_name = new PopupWindow(mContext);
		mWindow_name.setWidth(LayoutParams.MATCH_PARENT);
		mWindow_name.setHeight(LayoutParams.MATCH_PARENT);
		// A non-null background plus focusability lets an outside touch or the back key close the
		// popup.
		mWindow_name.setBackgroundDrawable(new BitmapDrawable());
		mWindow_name.setFocusable(true);
		mWindow_name.setAnimationStyle(R.style.PopupAnimation);
		mViewGroup_name = (ViewGroup) LayoutInflater.from(mContext).inflate(
				R.layout.pop_refuse, null);
		// Must run before setData_name, which sets listeners on the views found here.
		findview_name();

		mWindow_name.setContentView(mViewGroup_name);
		mWindow_name.showAtLocation(mViewGroup_name, Gravity.CENTER, 0, 0);

		setData_name();
	}
	
	private void findview_name() {
		edit_name = (EditText) mViewGroup_name.findViewById(R.id.edittext_0);
		text_cancel = (TextView) mViewGroup_name.findViewById(R.id.textview_0);
		text_ok = (TextView) mViewGroup_name.findViewById(R.id.textview_1);
	}

	private void setData_name() {
		text_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mWindow_name.dismiss();
			}
		});

		text_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup closes only once a reason is given.
				String name = edit_name.getText().toString();
				if(isNull(name)) {
					XtomToastUtil.showShortToast(mContext, "请填写拒绝退款的原因");
					return;
				}
				mWindow_name.dismiss();
				// Sends action "2" with the typed reason, using the id from the intent.
				getNetWorker().goodsReturnSaveOperate(user.getToken(),id, "2", name);
			}
		});
	}
	
	/**
	 * Created once and reused; its text and listener are replaced on each show.
	 */
	private HemaButtonDialog dialog;
	private void showContentDialog(int type) {
		if(dialog == null) {
			dialog = new HemaButtonDialog(mContext);
			dialog.setLeftButtonText("取消");
			dialog.setRightButtonText("确定");
			dialog.setRightButtonTextColor(mContext.getResources().getColor(R.color.text_hong));
		}
		if(type == 1) {
			dialog.setText("确定要同意此次退款吗");
			// Each show gets a new listener that carries the chosen type.
			dialog.setButtonListener(new ButtonListener(type));
		} else {
			dialog.setText("确定要拒绝此次退款吗");
			dialog.setButtonListener(new ButtonListener(type));
		}
		dialog.show();
	}
	
	/**
	 * Cancels the dialog on either button; on the right button its type decides the next step.
	 */
	private class ButtonListener implements OnButtonListener {
		int type;
		public ButtonListener(int type) {
			this.type = type;
		}
		@Override
		public void onLeftButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
		}
		@Override
		public void onRightButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
			// 同意直接提交，拒绝先填写原因
			if(type == 1) {
				// Agreeing sends action "1" with an empty reason and uses infor's id, so infor
				// must already be loaded.
				getNetWorker().goodsReturnSaveOperate(user.getToken(),infor.getId(),"1","");
			} else {
				showRefuseContent();
			}
		}
	}
}
