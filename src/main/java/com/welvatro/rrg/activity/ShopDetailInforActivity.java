/*
 * Shows one shop's details and its goods in a single list, with a favourite button, sharing, a
 * cart badge and a pop-up menu of other views of the shop. Loading is a chain of requests: the
 * shop record first, then page 0 of the recommended goods, then page 0 of all goods. The network
 * callbacks route each reply to the matching list by its request's "keyid" and "page" params. The
 * fields infor, goods, goods_all and type are shared with ShopDetailInforAdapter through
 * freshdata, and the page counters page1 and page2 are moved forward and back by the load-more
 * handlers and the failure callbacks.
 */
package com.welvatro.rrg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.BaseHttpInformation;
import com.welvatro.rrg.R;
import com.welvatro.rrg.ToLogin;
import com.welvatro.rrg.adapter.ShopDetailInforAdapter;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.GoodsListInfor;
import com.welvatro.rrg.module.ShopDetailInfor;
import com.welvatro.rrg.module.User;
import com.welvatro.rrg.util.ShareUtil;

import java.util.ArrayList;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;
import xtom.frame.view.XtomRefreshLoadmoreLayout.OnStartListener;

/**
 * <p>
 * Title:ShopDetailInforActivity.java
 * <p>
 * Description: 商家详情
 */
public class ShopDetailInforActivity extends BaseActivity {
	private TextView title;
	private ImageButton left;// 返回键
	private RefreshLoadmoreLayout layout;
	private XtomListView mListView;
	private ProgressBar progressBar;
	private ShopDetailInforAdapter adapter;
	/**
	 * Stays null until a SHOP_GET reply with at least one object comes back; the click handlers
	 * and the collect dialog read it without a null check, so they rely on that reply having
	 * arrived.
	 */
	private ShopDetailInfor infor;
	private ImageView image_cang;// 收藏按钮
	private ImageView image_share;// 分享按钮
	private String id;// 商家id
	/**
	 * These same list instances are handed to the adapter, so they are cleared and refilled in
	 * place rather than replaced.
	 */
	private ArrayList<GoodsListInfor> goods = new ArrayList<GoodsListInfor>();// 推荐
	private ArrayList<GoodsListInfor> goods_all = new ArrayList<GoodsListInfor>();// 全部
	/**
	 * Tab index 0, 1 or 2, set by the three floating tab views; load more fetches the recommended
	 * list only when this is 1, and the all-goods list otherwise.
	 */
	public int type = 0;
	private User user;
	private int count = 0;// 购物车商品个数
	private RelativeLayout layout_bottom, layout_shopcart;// 购物车按钮
	private LinearLayout layout_selectkind;// 选择种类按钮
	private ImageView image_totop;// 回到顶部按钮
	private TextView text_count;// 购物车商品个数
	private LinearLayout layout_middle;// 中间层
	private TextView leftContent, middleContent, rightContent;
	private String token = "" ;
	/**
	 * Zero-based page index of the recommended list; it is raised before a load-more request and
	 * lowered again if that request fails.
	 */
	private int page1 = 0 ;
	/**
	 * Zero-based page index of the all-goods list, kept the same way as page1.
	 */
	private int page2 = 0 ;
	private LinearLayout layout_select;
	private TextView text_newgood, text_allkind;
	private String lng;// 经度
	private String lat;// 纬度
	private boolean isSelf = false;// 是否为本人的商家
	private HemaButtonDialog mDialog;
	private View rootView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_shopdetail);
		super.onCreate(savedInstanceState);
		// Without a logged-in user the token stays the empty string and isSelf stays false.
		user = hm_rrgoApplication.getInstance_2().getUser_2();
		if (user != null) {
			token = user.getToken();
			// isSelf is true only when the user's shop id equals the shop id from the intent.
			if (user.getShop_id().equals(id)) {
				isSelf = true;
			} else {
				isSelf = false;
			}
		}else{
			isSelf = false;
		}

		// The stored coordinates are passed along with every goods request.
		lng = XtomSharedPreferencesUtil.get(mContext, "lng");
		lat = XtomSharedPreferencesUtil.get(mContext, "lat");
		// Starts the load chain: the SHOP_GET success triggers the recommended goods, and that
		// reply triggers all goods.
		getShopDetail();
	}


	private void getShopDetail() {
		getNetWorker().shopGet(token,"1", id);

	}

	// 获取该商家商品
	// keyid为1则为推荐产品
	private void getGoodList(String keyid,int page) {
		// Builds the goods request for this shop; keyid "1" asks for recommended goods and "0" for
		// all goods, and page is the zero-based index that the callbacks read back from the
		// request params.
		getNetWorker().goodsList(token, "6", keyid, "", "0", "0", "2", "2", "2",
				"2", "0", getCityName(), "1", lng, lat, id, "0", page, "",
				"", "0", "");

	}

	/**
	 * keytype "0" means add to favourites and "1" means remove; asks for login if nobody is signed
	 * in, and refuses when the shop belongs to the current user.
	 */
	private void operate(String keytype) {
		user = hm_rrgoApplication.getInstance_2().getUser_2();
		if (user == null) {
			ToLogin.showLogin(mContext);
		} else {
			if (user.getId().equals(infor.getClient_id())) {
				showTextDialog("抱歉，您不能收藏自己的店铺");
			} else {
				showContentDialog(keytype);
			}
		}
	}

	/**
	 * The dialog is built once and reused; only its text and listener change, and the new listener
	 * carries the add or remove choice to the confirm button.
	 */
	private void showContentDialog(String type) {
		if (mDialog == null) {
			mDialog = new HemaButtonDialog(mContext);
			mDialog.setRightButtonTextColor(mContext.getResources().getColor(
					R.color.hong));
		}
		if ("0".equals(type)) {
			mDialog.setText("您确定要收藏当前商家？");
			mDialog.setLeftButtonText("取消");
			mDialog.setRightButtonText("确定");
			mDialog.setButtonListener(new ButtonListener(type));
		} else {
			mDialog.setText("您确定要取消当前收藏?");
			mDialog.setLeftButtonText("取消");
			mDialog.setRightButtonText("确定");
			mDialog.setButtonListener(new ButtonListener(type));
		}
		mDialog.show();
	}

	private class ButtonListener implements HemaButtonDialog.OnButtonListener {
		private String type;

		public ButtonListener(String type) {
			this.type = type;
		}

		@Override
		public void onLeftButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
			// Sends the add or remove request; the SHIP_ADD or SHIP_REMOVE success then flips
			// infor's loveflag and the icon.
			if ("0".equals(type)) {
				getNetWorker().shipAdd(user.getToken(), "3", infor.getId());
			} else {
				getNetWorker().shipRemove(user.getToken(), "3", infor.getId());
			}
		}
	}

	// 加入购物车接口
	public void addCart() {
		// Re-reads the user so that a login made after onCreate is seen; adds one unit of the good
		// currently held in adapter.good.
		user = hm_rrgoApplication.getInstance_2().getUser_2();
		if (user == null) {
			ToLogin.showLogin(mContext);
		} else {
			if (user.getId().equals(infor.getClient_id())) {
				showTextDialog("抱歉，您不能购买自己的商品");
			} else {
				getNetWorker().cartAdd(user.getToken(), adapter.good.getId(), "1");
			}
		}
	}

	// 设置购物车数量
	private void setCount() {
		// Keeps the badge out of sight at zero but still sets its text, so it reads correctly when
		// shown again.
		if (count == 0) {
			text_count.setVisibility(View.INVISIBLE);
		} else {
			text_count.setVisibility(View.VISIBLE);
		}
		text_count.setText(String.valueOf(count));
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		// Runs after each reply, whether it succeeded or failed: the first goods reply swaps the
		// progress bar for the list and bottom bar, and cart or favourite requests close the
		// progress dialog opened in callBeforeDataBack.
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case GOODS_LIST:
			progressBar.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			layout_bottom.setVisibility(View.VISIBLE);
			break;
		case CART_ADD:
			cancelProgressDialog();
			break;
		case SHIP_ADD:
			cancelProgressDialog();
			break;
		case SHIP_REMOVE:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask,
			int failedreason) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
			switch (information) {
			case GOODS_LIST:
				// A page of "0" means a pull refresh or the first load, so the refresh is ended
				// and whatever data is held is still shown.
				String page = netTask.getParams().get("page");
				if ("0".equals(page)) {
					layout.refreshFailed();
					freshdata();
				} else {
					if ("1".equals(netTask.getParams().get("keyid"))) {
						// Undoes the increment made in onStartLoadmore, so a retry asks for the
						// same page again; for example, page2 goes from 0 to 1 on load more and
						// back to 0 on failure.
						page1--;
					} else {
						page2--;
					}
					layout.loadmoreFailed();
				}
				break;
			case CART_ADD:
				showTextDialog("加入购物车失败");
				break;
			case SHOP_GET:
				layout.refreshFailed();
				showTextDialog("抱歉，获取商家信息失败");
				break;
			case SHIP_ADD:
				showTextDialog("添加收藏失败");
				break;
			case SHIP_REMOVE:
				showTextDialog("取消收藏失败");
				break;
			default:
				break;
			}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
			switch (information) {
			case GOODS_LIST:
				String page = netTask.getParams().get("page");
				if ("0".equals(page)) {
					layout.refreshFailed();
					freshdata();
				} else {
					if ("1".equals(netTask.getParams().get("keyid"))) {
						page1--;
					} else {
						page2--;
					}
					layout.loadmoreFailed();
				}
				break;
			case CART_ADD:
				showTextDialog(baseResult.getMsg());
				break;
			case SHOP_GET:
				// A 404 means the shop is gone: the message is shown and the screen closes one
				// second later via a delayed runnable on the title view.
				if(baseResult.getError_code()==404){
					showTextDialog("抱歉，此店铺不存在");
					title.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							finish();
							
						}
					}, 1000);
				}else{
					layout.refreshFailed();
					showTextDialog(baseResult.getMsg());
				}
				break;
			case SHIP_ADD:
				showTextDialog(baseResult.getMsg());
				break;
			case SHIP_REMOVE:
				showTextDialog(baseResult.getMsg());
				break;
			default:
				break;
			}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case GOODS_LIST:
			// The goods reply is a paged result; which list it fills depends on the request's
			// keyid param.
			HemaPageArrayResult<GoodsListInfor> gResult1 = (HemaPageArrayResult<GoodsListInfor>) baseResult;
			ArrayList<GoodsListInfor> goodInfors = gResult1.getObjects();
			String keyid = netTask.getParams().get("keyid");
			if ("1".equals(keyid)) {
				// This local page1 is the page string from the request, not the page1 counter
				// field.
				String page1 = netTask.getParams().get("page");
				if ("0".equals(page1)) {
					goods.clear();
					goods.addAll(goodInfors);
					hm_rrgoApplication application = hm_rrgoApplication
							.getInstance_2();
					int sysPagesize = application.getSysInitInfo()
							.getSys_pagesize();
					// A short first page ends paging; for example, with a system page size of 10,
					// a reply of 7 items turns load more off.
					if (goodInfors.size() < sysPagesize) {
						layout.setLoadmoreable(false);
					} else {
						layout.setLoadmoreable(true);
					}
					// The first recommended page leads straight into the first all-goods page,
					// whose reply ends the refresh and sets load more for the last time.
					page2 = 0;
					getGoodList("0",page2);
				}else{
					layout.loadmoreSuccess();
					if (goodInfors.size() > 0) {
						goods.addAll(goodInfors);
					} else {
						layout.setLoadmoreable(false);
						XtomToastUtil.showShortToast(mContext, "已经到最后啦");
					}
					// An empty load-more reply only turns load more off and shows the end toast;
					// the counter is not lowered.
					freshdata();
				}
			} else {
				String page1 = netTask.getParams().get("page");
				if ("0".equals(page1)) {
					// Only the all-goods first page ends the pull refresh, because it is the last
					// request in the load chain.
					layout.refreshSuccess();
					goods_all.clear();
					goods_all.addAll(goodInfors);
					hm_rrgoApplication application = hm_rrgoApplication
							.getInstance_2();
					int sysPagesize = application.getSysInitInfo()
							.getSys_pagesize();
					if (goodInfors.size() < sysPagesize) {
						layout.setLoadmoreable(false);
					} else {
						layout.setLoadmoreable(true);
					}
				}else{
					layout.loadmoreSuccess();
					if (goodInfors.size() > 0) {
						goods_all.addAll(goodInfors);
					} else {
						layout.setLoadmoreable(false);
						XtomToastUtil.showShortToast(mContext, "已经到最后啦");
					}
				}
				freshdata();
			}
			break;
		case CART_ADD:
			count++;
			setCount();
			break;
		case SHOP_GET:
			HemaArrayResult<ShopDetailInfor> gResult = (HemaArrayResult<ShopDetailInfor>) baseResult;
			// A reply with no shop object shows a message and closes the screen one second later,
			// without loading goods.
			if (gResult.getObjects() == null || gResult.getObjects().size() == 0) {
				showTextDialog("抱歉，此商品获取信息失败");
				title.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						finish();
						
					}
				}, 1000);
				return;
			}
			infor = gResult.getObjects().get(0);
			// The user's own shop gets no favourite or share buttons.
			if (isSelf) {
				image_cang.setVisibility(View.INVISIBLE);
				image_share.setVisibility(View.INVISIBLE);
			} else {
				image_cang.setVisibility(View.VISIBLE);
				image_share.setVisibility(View.VISIBLE);
			}
			// Without a user the icon always shows not-favourite; otherwise loveflag "1" shows
			// favourite.
			if(user==null){
				image_cang.setImageResource(R.drawable.img_title_scang_n);
			}else if ("1".equals(infor.getLoveflag())) {
				image_cang.setImageResource(R.drawable.img_title_scang_s);
			} else {
				image_cang.setImageResource(R.drawable.img_title_scang_n);
			}
			// A successful shop load resets the recommended list to page 0 and fetches it.
			page1 = 0;
			getGoodList("1",page1);
			break;
		case SHIP_ADD:
			// Keeps the local flag in step with the server, so the next tap on the icon chooses
			// the opposite action.
			infor.setLoveflag("1");
			image_cang.setImageResource(R.drawable.img_title_scang_s);
			break;
		case SHIP_REMOVE:
			infor.setLoveflag("0");
			image_cang.setImageResource(R.drawable.img_title_scang_n);
			break;
		default:
			break;
		}
	}

	/**
	 * Creates the adapter on the first call; later calls push the current shop and lists into it
	 * and redraw.
	 */
	private void freshdata() {
		if (adapter == null) {
			adapter = new ShopDetailInforAdapter(mContext, infor, goods,
					goods_all,rootView, isSelf);
			adapter.setEmptyString("抱歉，获取数据失败");
			mListView.setAdapter(adapter);
		} else {
			adapter.setEmptyString("抱歉，获取数据失败");
			adapter.setInfor(infor);
			adapter.setGoods_recommend(goods);
			adapter.setGoods_all(goods_all);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		// Opens a progress dialog only for cart and favourite requests; goods and shop loads rely
		// on the list's own progress bar and refresh state.
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CART_ADD:
			showProgressDialog("");
			break;
		case SHIP_ADD:
			showProgressDialog("请稍后...");
			break;
		case SHIP_REMOVE:
			showProgressDialog("请稍后...");
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		rootView = findViewById(R.id.rootview);
		left = (ImageButton) findViewById(R.id.title_btn_left);
		title = (TextView) findViewById(R.id.title_text);
		image_cang = (ImageView) findViewById(R.id.title_btn_right);
		image_share = (ImageView) findViewById(R.id.title_btn_right1);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		mListView = (XtomListView) findViewById(R.id.listview);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		layout_bottom = (RelativeLayout) findViewById(R.id.layout);
		layout_shopcart = (RelativeLayout) findViewById(R.id.layout_2);
		text_count = (TextView) findViewById(R.id.textview);
		layout_selectkind = (LinearLayout) findViewById(R.id.layout_1);
		image_totop = (ImageView) findViewById(R.id.imageview);
		layout_middle = (LinearLayout) findViewById(R.id.layout_0);
		// These three tabs are looked up inside the floating tab bar, while text_newgood and
		// text_allkind use the same ids but are looked up from the activity root.
		leftContent = (TextView) layout_middle.findViewById(R.id.textview_0);
		middleContent = (TextView) layout_middle.findViewById(R.id.textview_1);
		rightContent = (TextView) layout_middle.findViewById(R.id.textview_2);
		layout_select = (LinearLayout) findViewById(R.id.layout_3);
		text_newgood = (TextView) findViewById(R.id.textview_0);
		text_allkind = (TextView) findViewById(R.id.textview_1);
	}

	@Override
	protected void getExras() {
		id = mIntent.getStringExtra("id");
	}

	@Override
	protected void setListener() {
		title.setText("商家详情");
		left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		image_cang.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Loveflag "0" offers to add the shop; any other value offers to remove it.
				if ("0".equals(infor.getLoveflag())) {
					// 收藏
					operate("0");
				} else {
					// 取消收藏
					operate("1");
				}
			}
		});
		image_share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ShareUtil share = new ShareUtil(mContext, id, infor.getName(),
						infor.getContent(), infor.getImgurl(), "1");
				share.showShare();

			}
		});
		layout.setOnStartListener(new OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout arg0) {
				// A pull refresh restarts both lists at page 0 and reruns the whole load chain
				// from the shop request.
				page1 = 0 ;
				page2 = 0 ;
				getShopDetail();

			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout arg0) {
				// Only the counter of the list being paged is raised before the request.
				if (type == 1) {
					page1++;
					getGoodList("1", page1);
					
				} else {
					page2++;
					getGoodList("0", page2);
					
				}

			}
		});
		mListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Once the first list row scrolls away, the floating tab bar and the back-to-top
				// button appear, set to the current tab; the visibility checks keep this from
				// repeating on every scroll event.
				if (firstVisibleItem >= 1) {
					if (layout_middle.getVisibility() == View.GONE) {
						layout_middle.setVisibility(View.VISIBLE);
						image_totop.setVisibility(View.VISIBLE);
						setBackGround(type);
					}
				} else {
					if (layout_middle.getVisibility() == View.VISIBLE) {
						layout_middle.setVisibility(View.GONE);
						image_totop.setVisibility(View.GONE);
					}
				}

			}
		});
		leftContent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tab stores its index, highlights itself, and asks the adapter to update its
				// in-list tab content before redrawing.
				type = 0;
				setBackGround(0);
				adapter.setMiddleContent();
				adapter.notifyDataSetChanged();
			}
		});
		middleContent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				type = 1;
				setBackGround(1);
				adapter.setMiddleContent();
				adapter.notifyDataSetChanged();
			}
		});
		rightContent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				type = 2;
				setBackGround(2);
				adapter.setMiddleContent();
				adapter.notifyDataSetChanged();
			}
		});

		image_totop.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mListView.setSelection(0);
			}
		});

		layout_shopcart.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opening the cart clears the badge count.
				count = 0;
				setCount();
				Intent it = new Intent(mContext, MyShopCartActivity.class);
				startActivity(it);

			}
		});

		layout_selectkind.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the pop-up menu holding the new-goods and all-kinds entries.
				if (layout_select.getVisibility() == View.VISIBLE) {
					layout_select.setVisibility(View.GONE);
				} else {
					layout_select.setVisibility(View.VISIBLE);
				}

			}
		});
		text_newgood.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, NewGoodByShopActivity.class);
				it.putExtra("id", id);
				startActivity(it);
				layout_select.setVisibility(View.GONE);

			}
		});
		text_allkind.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, AllKindByShopActivity.class);
				it.putExtra("id", id);
				startActivity(it);
				layout_select.setVisibility(View.GONE);

			}
		});

	}

	/**
	 * Highlights the tab for type2, with white text on the selected background: 0 is the left tab,
	 * 1 the middle one and any other value the right one.
	 */
	public void setBackGround(int type2) {
		if (type2 == 0) {
			leftContent
					.setBackgroundResource(R.drawable.bg_image_left_s);
			leftContent.setTextColor(mContext.getResources().getColor(
					R.color.white));
			middleContent
					.setBackgroundResource(R.drawable.bg_image_middle_n);
			middleContent.setTextColor(mContext.getResources().getColor(
					R.color.title));
			rightContent
					.setBackgroundResource(R.drawable.bg_image_right_n);
			rightContent.setTextColor(mContext.getResources().getColor(
					R.color.title));
		} else if (type2 == 1) {
			leftContent
					.setBackgroundResource(R.drawable.bg_image_left_n);
			leftContent.setTextColor(mContext.getResources().getColor(
					R.color.title));
			middleContent
					.setBackgroundResource(R.drawable.bg_image_middle_s);
			middleContent.setTextColor(mContext.getResources().getColor(
					R.color.white));
			rightContent
					.setBackgroundResource(R.drawable.bg_image_right_n);
			rightContent.setTextColor(mContext.getResources().getColor(
					R.color.title));
		} else {
			leftContent
					.setBackgroundResource(R.drawable.bg_image_left_n);
			leftContent.setTextColor(mContext.getResources().getColor(
					R.color.title));
			middleContent
					.setBackgroundResource(R.drawable.bg_image_middle_n);
			middleContent.setTextColor(mContext.getResources().getColor(
					R.color.title));
			rightContent
					.setBackgroundResource(R.drawable.bg_image_right_s);
			rightContent.setTextColor(mContext.getResources().getColor(
					R.color.white));
		}
		// Redraws the list so rows that depend on the tab can update as well.
		adapter.notifyDataSetChanged();
	}

	
}
