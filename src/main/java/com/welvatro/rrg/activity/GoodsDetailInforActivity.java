/*
 * Shows one product's detail screen. The product id from the launching intent is fetched with
 * goodsGet, and only once that returns a product is goodsList requested for goods of the same type
 * and shop. Both results land in the shared network callbacks, which keep infor and goods and pass
 * them to GoodDetailAdapter through freshdata. The list stays hidden behind a progress bar until
 * the first goods list answer arrives. A slide-up quantity panel (cartView) either posts a cart
 * add or builds a one-item order and opens an order screen.
 */
package com.welvatro.rrg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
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
import com.welvatro.rrg.adapter.GoodDetailAdapter;
import com.welvatro.rrg.chat.ChatPrivateActivity;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.CartGoodInfor;
import com.welvatro.rrg.module.CartListInfor;
import com.welvatro.rrg.module.GoodDetailInfor;
import com.welvatro.rrg.module.GoodsListInfor;
import com.welvatro.rrg.module.User;
import com.welvatro.rrg.util.ShareUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/** 商品详情 */
public class GoodsDetailInforActivity extends BaseActivity {

	private ImageButton left;
	private TextView title;
	private ImageView image_shopcart,image_share;
	private RefreshLoadmoreLayout layout;
	private XtomListView mListView;
	private ProgressBar progressBar;
	private GoodDetailAdapter adapter;
	/**
	 * Product detail; null until the first GOODS_GET success fills it, so the handlers that read
	 * it assume that request has finished.
	 */
	private GoodDetailInfor infor;
	/**
	 * id comes from the intent extra "id"; lng and lat are read from shared preferences once in
	 * onCreate and sent with every goods list request.
	 */
	private String id, lng, lat;
	/**
	 * Related goods shown under the detail. The same list object is handed to the adapter, and on
	 * refresh it is cleared and refilled in place rather than replaced.
	 */
	private ArrayList<GoodsListInfor> goods = new ArrayList<GoodsListInfor>();
	private RelativeLayout layout_bottom;
	private TextView text_submit, text_callsell, text_joincart, text_buy,
			middleContent, leftContent, rightContent;
	private ImageView image_totop;
	private LinearLayout layout_middle;
	public int type = 0; // 当前选中的页签：0 左 1 中 2 右（仅 2 时可加载更多）
	private TextView text_price, text_remaincount, text_count;
	private ImageView good_avatar, image_close, image_minus, image_plus;
	private View cartView;
	/**
	 * Filled by dealData just before an order screen is opened, then swapped for a new empty list
	 * so the next purchase does not append to the old one.
	 */
	private ArrayList<CartListInfor> carts = new ArrayList<CartListInfor>(); // 下单提交时使用
	private User user;
	private int flag = 0; // 0 : 加入购物车 1 ： 购买
	private View rootView;// 传给列表适配器
	/**
	 * Stays empty when nobody is logged in, so both requests are still sent, just without a user
	 * token.
	 */
	private String token = "";
	/**
	 * Zero-based page of the goods list. Refresh resets it to 0, load-more raises it, and a failed
	 * load-more lowers it back.
	 */
	private int page = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate. Also, id must already be filled from the intent
		// by getExras, because getGoodDetail sends it.
		setContentView(R.layout.activity_gooddetail);
		super.onCreate(savedInstanceState);
		user = hm_rrgoApplication.getInstance_2().getUser_2();
		if (user != null) {
			token = user.getToken();
		}
		lng = XtomSharedPreferencesUtil.get(mContext, "lng");
		lat = XtomSharedPreferencesUtil.get(mContext, "lat");
		// Only the detail is requested here; the goods list follows from the GOODS_GET success
		// handler, because it needs the type and shop ids from infor.
		getGoodDetail();
	}

	private void getGoodDetail() {
		// Starts the chain. It is also called on every pull-to-refresh, so a refresh reloads the
		// detail and then the list.
		getNetWorker().goodsGet(token, "1", id);
	}

	private void getGoodList() {
		// Requires infor to be set. It uses the current page, so callers adjust page before
		// calling; the answer is matched back by the request's "page" parameter.
		getNetWorker().goodsList(token, "1", "0", "", "0", infor.getType_id(),
				"2", "2", "2", "2", "0", getCityName(), "1", lng, lat,
				infor.getShop_id(), "0", page, "", "", "0", "");
	}

	/**
	 * Public entry for adding or removing a favorite. keytype "0" means add and anything else
	 * means remove; a guest is sent to login, and the product's own seller gets a refusal dialog
	 * instead of the confirm dialog.
	 */
	public void operate(String keytype) {
		user = hm_rrgoApplication.getInstance_2().getUser_2();
		if (user == null) {
			ToLogin.showLogin(mContext);
		} else {
			if (user.getId().equals(infor.getClient_id())) {
				showTextDialog("抱歉，您不能收藏自己的商品");
			} else {
				showContentDialog(keytype);
			}
		}
	}

	private HemaButtonDialog mDialog;

	/**
	 * Carries the add/remove choice into the dialog's confirm button. A new instance is set each
	 * time the shared dialog is shown, so the latest choice wins.
	 */
	private class ButtonListener implements HemaButtonDialog.OnButtonListener {
		private String keytype;

		public ButtonListener(String type) {
			keytype = type;
		}

		@Override
		public void onLeftButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
			log_i("--------- keytype = " + keytype);
			if ("0".equals(keytype)) {
				// On success the handlers flip infor's loveflag to "1" or "0" and redraw the
				// adapter; no list reload is needed.
				getNetWorker().shipAdd(user.getToken(), "2", infor.getId());
			} else {
				getNetWorker().shipRemove(user.getToken(), "2", infor.getId());
			}
		}
	}

	private void showContentDialog(String type) {
		// One dialog is created lazily and reused; only its text and listener change between add
		// and remove.
		if (mDialog == null) {
			mDialog = new HemaButtonDialog(mContext);
			mDialog.setRightButtonTextColor(mContext.getResources().getColor(
					R.color.hong));
		}
		if ("0".equals(type)) {
			mDialog.setText("您确定要收藏当前商品？");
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

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		// The first goods list answer, success or not, reveals the list and the bottom bar and
		// hides the progress bar.
		case GOODS_LIST:
			progressBar.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			layout_bottom.setVisibility(View.VISIBLE);
			break;
		case SHIP_ADD:
			cancelProgressDialog();
			break;
		case SHIP_REMOVE:
			cancelProgressDialog();
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case GOODS_LIST:
			// The request's own page parameter tells whether this was a first-page load or a
			// load-more. A failed first page still calls freshdata so the product shows with
			// whatever goods are held. A failed later page is undone, e.g. page 2 fails, page goes
			// back to 1 and the next load-more asks for 2 again.
			String page = netTask.getParams().get("page");
			if ("0".equals(page)) {
				layout.refreshFailed();
				freshdata();
			} else {
				this.page--;
				layout.loadmoreFailed();
			}
			break;
		case GOODS_GET:
			// The detail could not be fetched, so infor may still be null and the goods list is
			// never requested.
			layout.refreshFailed();
			showTextDialog("抱歉，获取商品信息失败");
			break;
		case CART_ADD:
			showTextDialog("加入购物车失败");
			break;
		case SHIP_ADD:
			showTextDialog("收藏失败");
			break;
		case SHIP_REMOVE:
			showTextDialog("取消收藏失败");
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
				this.page--;
				layout.loadmoreFailed();
			}
			break;
		case GOODS_GET:
			layout.refreshFailed();
			// Error code 404 shows a dialog and closes the screen 1000 ms later, posted on the
			// title view; other errors just show the server message.
			if (baseResult.getError_code() == 404) {
				showTextDialog("抱歉，此商品已经下架");
				title.postDelayed(new Runnable() {

					@Override
					public void run() {
						finish();
					}
				}, 1000);
			} else {
				showTextDialog(baseResult.getMsg());
			}
			break;
		case CART_ADD:
			showTextDialog(baseResult.getMsg());
			break;
		case SHIP_ADD:
			showTextDialog(baseResult.getMsg());
			break;
		case SHIP_REMOVE:
			showTextDialog(baseResult.getMsg());
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case GOODS_LIST:
			// On page "0" the list is replaced and load-more is allowed only when a full page came
			// back. For example, with a system page size of 20, 12 items turn it off and 20 turn
			// it on. On later pages an empty answer turns load-more off and shows a toast.
			String page = netTask.getParams().get("page");
			@SuppressWarnings("unchecked")
			HemaPageArrayResult<GoodsListInfor> gResult = (HemaPageArrayResult<GoodsListInfor>) baseResult;
			ArrayList<GoodsListInfor> goodInfors = gResult.getObjects();
			if ("0".equals(page)) {
				layout.refreshSuccess();
				goods.clear();
				goods.addAll(goodInfors);
				hm_rrgoApplication instance = hm_rrgoApplication
						.getInstance_2();
				int sysPagesize = instance.getSysInitInfo().getSys_pagesize();
				if (goodInfors.size() < sysPagesize) {
					layout.setLoadmoreable(false);
				} else {
					layout.setLoadmoreable(true);
				}
			} else {
				layout.loadmoreSuccess();
				if (goodInfors.size() > 0) {
					goods.addAll(goodInfors);
				} else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			freshdata();
			break;
		case GOODS_GET:
			@SuppressWarnings("unchecked")
			HemaArrayResult<GoodDetailInfor> gResult1 = (HemaArrayResult<GoodDetailInfor>) baseResult;
			// Only the first object of the array result is used. An empty or null array is treated
			// like a missing product, and the screen closes after 1000 ms.
			if (gResult1.getObjects() != null
					&& gResult1.getObjects().size() != 0) {
				infor = gResult1.getObjects().get(0);
				getGoodList();
			} else {
				showTextDialog("抱歉，此商品获取信息失败");
				title.postDelayed(new Runnable() {

					@Override
					public void run() {
						finish();
					}
				}, 1000);
			}
			break;
		case CART_ADD:
			showTextDialog(baseResult.getMsg());
			// Cart add success shows the server message and closes the quantity panel; failure
			// leaves the panel open.
			cartView.setVisibility(View.GONE);
			break;
		case SHIP_ADD:
			infor.setLoveflag("1");
			adapter.setInfor(infor);
			adapter.notifyDataSetChanged();
			break;
		case SHIP_REMOVE:
			infor.setLoveflag("0");
			adapter.setInfor(infor);
			adapter.notifyDataSetChanged();
			break;
		}
	}

	private void freshdata() {
		// The cart button is shown only when the first comma-separated segment of type_namepath is
		// "购" or "吃". For example, "吃,xx" shows it and "住,xx" hides it.
		if (infor.getType_namepath().split(",")[0].equals("购") || infor.getType_namepath().split(",")[0].equals("吃")) {
			text_joincart.setVisibility(View.VISIBLE);
		} else {
			text_joincart.setVisibility(View.GONE);
		}
		
		if (user != null && user.getId().equals(infor.getClient_id())) {
			// INVISIBLE rather than GONE, so the title bar keeps its space when the seller views
			// their own product.
			image_share.setVisibility(View.INVISIBLE);
		} else {
			image_share.setVisibility(View.VISIBLE);
		}
		// The adapter is built on the first call, with rootView and the shared goods list. Later
		// calls push the current infor and goods into it and redraw.
		if (adapter == null) {
			adapter = new GoodDetailAdapter(mContext, infor, rootView, goods);
			adapter.setEmptyString("抱歉，获取数据失败");
			mListView.setAdapter(adapter);
		} else {
			adapter.setEmptyString("抱歉，获取数据失败");
			adapter.setInfor(infor);
			adapter.setGoods(goods);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		// No preparation is done before any request.
		case GOODS_LIST:

			break;
		}
	}

	@Override
	protected void findView() {
		rootView = findViewById(R.id.rootview);
		left = (ImageButton) findViewById(R.id.title_btn_left);
		title = (TextView) findViewById(R.id.title_text);
		image_shopcart = (ImageView) findViewById(R.id.title_btn_right);
		image_share = (ImageView) findViewById(R.id.title_btn_right1);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		mListView = (XtomListView) findViewById(R.id.listview);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		layout_bottom = (RelativeLayout) findViewById(R.id.layout);
		text_callsell = (TextView) findViewById(R.id.textview_0);
		text_joincart = (TextView) findViewById(R.id.textview_1);
		text_buy = (TextView) findViewById(R.id.textview_2);
		image_totop = (ImageView) findViewById(R.id.imageview);
		layout_middle = (LinearLayout) findViewById(R.id.layout_0);
		// The three tab texts are looked up inside layout_middle, so their ids can repeat ids used
		// by the bottom bar.
		leftContent = (TextView) layout_middle.findViewById(R.id.textview_0);
		middleContent = (TextView) layout_middle.findViewById(R.id.textview_1);
		rightContent = (TextView) layout_middle.findViewById(R.id.textview_2);
		cartView = findViewById(R.id.layout_1);
		// The quantity panel's children are looked up inside cartView for the same reason.
		good_avatar = (ImageView) cartView.findViewById(R.id.imageview);
		image_close = (ImageView) cartView.findViewById(R.id.imageview_0);
		text_price = (TextView) cartView.findViewById(R.id.textview);
		text_remaincount = (TextView) cartView.findViewById(R.id.textview_0);
		image_minus = (ImageView) cartView.findViewById(R.id.imageview_1);
		text_count = (TextView) cartView.findViewById(R.id.textview_1);
		image_plus = (ImageView) cartView.findViewById(R.id.imageview_2);
		text_submit = (TextView) cartView.findViewById(R.id.textview_2);
	}

	@Override
	protected void getExras() {
		id = mIntent.getStringExtra("id");
	}

	@Override
	protected void setListener() {
		title.setText("商品详情");
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		image_shopcart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, MyShopCartActivity.class);
				startActivity(it);
			}
		});
		image_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShareUtil share = new ShareUtil(mContext, id, infor.getName(), infor.getContent(), infor.getImgurl(), "2");
				share.showShare();
			}
		});

		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout layout) {
				// A refresh always restarts from page 0 and refetches the detail before the list.
				page = 0;
				getGoodDetail();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout layout) {
				// Load-more only fetches while the right tab (type 2) is selected; requests from
				// other tabs are ended at once and the page number does not move.
				if (type == 2) {
					page++;
					getGoodList();
				} else {
					layout.loadmoreSuccess();
				}
			}
		});
		// type is 0 at this point, so load-more starts off. It is switched on only by a full first
		// page in the goods list success handler.
		if (type != 2) {
			layout.setLoadmoreable(false);
		}

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Once the first list row scrolls away, the floating tab bar and to-top button
				// appear, styled for the current tab. Checking visibility first keeps each scroll
				// callback from redoing this.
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

		leftContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tab handler stores its index in type, restyles the three tabs, and asks the
				// adapter to rebuild its middle section before redrawing.
				type = 0;
				setBackGround(type);
				adapter.setMiddleContent();
				adapter.notifyDataSetChanged();
			}
		});

		middleContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				type = 1;
				setBackGround(type);
				adapter.setMiddleContent();
				adapter.notifyDataSetChanged();
			}
		});

		rightContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				type = 2;
				setBackGround(type);
				adapter.setMiddleContent();
				adapter.notifyDataSetChanged();
			}
		});

		image_totop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Jumps the list back to its first row, which in turn hides the floating bar
				// through the scroll listener.
				mListView.setSelection(0);
			}
		});

		text_callsell.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				user = hm_rrgoApplication.getInstance_2().getUser_2();
				if (user == null) {
					ToLogin.showLogin(mContext);
				} else {
					if (user.getId().equals(infor.getClient_id())) {
						showTextDialog("抱歉，您不能联系自己");
					} else {
						Intent it = new Intent(mContext,
								ChatPrivateActivity.class);
						// Opens a private chat with the seller's client id, using the product
						// image as the avatar and the shop name as the nickname.
						it.putExtra("to_client_id", infor.getClient_id());
						it.putExtra("to_avatar", infor.getImgurl());
						it.putExtra("to_nickname", infor.getShop_name());
						startActivity(it);
					}
				}
			}
		});

		text_joincart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				user = hm_rrgoApplication.getInstance_2().getUser_2();
				if (user == null) {
					ToLogin.showLogin(mContext);
				} else {
					if (user.getId().equals(infor.getClient_id())) {
						showTextDialog("抱歉，您不能将自己的商品加入购物车");
					} else {
						// A stock of exactly "0" blocks opening the panel. flag 0 makes the
						// panel's submit post a cart add, while the buy button sets flag 1 for an
						// order.
						if (infor.getRemaincount().equals("0")) {
							showTextDialog("抱歉，此商品已售罄");
						} else {
							flag = 0;
							cartView.setVisibility(View.VISIBLE);
							showInforContent();
						}
					}
				}
			}
		});

		text_buy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				user = hm_rrgoApplication.getInstance_2().getUser_2();
				if (user == null) {
					ToLogin.showLogin(mContext);
				} else {
					if (user.getId().equals(infor.getClient_id())) {
						showTextDialog("抱歉，您不能购买自己的商品");
					} else {
						if (infor.getRemaincount().equals("0")) {
							showTextDialog("抱歉，此商品已售罄");
						} else {
							flag = 1;
							cartView.setVisibility(View.VISIBLE);
							showInforContent();
						}
					}
				}
			}
		});

		cartView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the panel's background dismisses it.
				cartView.setVisibility(View.GONE);
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void showInforContent() {
		URL url;
		try {
			// A malformed image URL falls back to the default image instead of loading.
			url = new URL(infor.getImgurl());
			imageWorker.loadImage(new XtomImageTask(good_avatar, url, mContext));
		} catch (MalformedURLException e) {
			good_avatar.setImageResource(R.drawable.default_image);
		}

		// Every listener on the panel is set again each time it opens, replacing the previous
		// ones, so they all read the current infor.
		image_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cartView.setVisibility(View.GONE);
			}
		});

		text_price.setText(isNull(infor.getPrice()) ? "0" : infor.getPrice());
		text_remaincount.setText("库存"
				+ (isNull(infor.getRemaincount()) ? "0" : infor
						.getRemaincount()));
		// The quantity starts at 1, or at 0 when stock is empty or missing.
		if (isNull(infor.getRemaincount()) || "0".equals(infor.getRemaincount())) {
			text_count.setText("0");
		} else {
			text_count.setText("1");
		}

		image_minus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The count cannot go below 1. For example, 3 becomes 2, while 1 or 0 only shows a
				// dialog.
				String value = text_count.getText().toString();
				int c = Integer.parseInt(value);
				if (c == 0) {
					showTextDialog("抱歉，商品库存量为0，无法购买");
				} else {
					if (c == 1) {
						showTextDialog("抱歉，购买数量至少为1");
					} else {
						c--;
						text_count.setText(String.valueOf(c));
					}
				}
			}
		});

		image_plus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String remian = infor.getRemaincount();
				// The count cannot exceed stock. For example, with stock "5" a count of 4 becomes
				// 5 and a count of 5 shows a dialog. Stock is parsed as an integer here.
				int m = Integer.parseInt(remian);
				String value = text_count.getText().toString();
				int c = Integer.parseInt(value);
				if (c >= m) {
					showTextDialog("抱歉，购买数量不能超过库存量");
				} else {
					c++;
					text_count.setText(String.valueOf(c));
				}
			}
		});

		text_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				user = hm_rrgoApplication.getInstance_2().getUser_2();
				if (user == null) {
					ToLogin.showLogin(mContext);
				} else {
					// flag 0 sends the cart add with the product id and the chosen count; its
					// result arrives in CART_ADD.
					if (flag == 0) {
						getNetWorker().cartAdd(user.getToken(), id,
								text_count.getText().toString());
					} else {
						// The first type_namepath segment picks the order screen. "购", "吃", "成人"
						// and "母婴" open SubmitOtherOrderActivity; anything else opens
						// SubmitOrderActivity, with isRoom "true" added for "住".
						if("购".equals(infor.getType_namepath().split(",")[0]) || "吃".equals(infor.getType_namepath().split(",")[0])
								|| "成人".equals(infor.getType_namepath().split(",")[0])
								|| "母婴".equals(infor.getType_namepath().split(",")[0])){
							dealData();
							Intent it = new Intent(mContext,
									SubmitOtherOrderActivity.class);
							it.putExtra("infors", carts);
							startActivity(it);
						}else{
							dealData();
							Intent it = new Intent(mContext,
									SubmitOrderActivity.class);
							it.putExtra("infors", carts);
							if("住".equals(infor.getType_namepath().split(",")[0])){
								it.putExtra("isRoom", "true");
							}
							startActivity(it);
						}
						carts = new ArrayList<CartListInfor>();
						cartView.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	private void dealData() {
		// An empty count becomes 0 before parsing. The result is one CartListInfor for this shop
		// holding one CartGoodInfor with that count, built from infor's fields, and it is appended
		// to carts.
		String buycount = text_count.getText().toString();
		if (isNull(buycount)) {
			buycount = "0";
		}
		int count = Integer.parseInt(buycount);
		CartGoodInfor good = new CartGoodInfor(user.getId(), infor.getId(),
				infor.getName(), infor.getPrice(), count, infor.getContent(),
				infor.getImgurl(), "0", infor.getRegdate(),
				infor.getRemaincount(), infor.getTransflag(),
				infor.getDiscountflag(), infor.getOutflag());
		ArrayList<CartGoodInfor> goods = new ArrayList<CartGoodInfor>();
		goods.add(good);
		CartListInfor c = new CartListInfor(infor.getShop_id(),
				infor.getShop_name(), infor.getShop_address(),
				infor.getClient_id(),infor.getImgurl(), infor.getShop_totalmoney(),
				infor.getShop_discountmoney(), infor.getShop_transmoney(),
				goods);
		carts.add(c);
	}

	/**
	 * Index 0 selects the left tab and 1 the middle tab; every other value selects the right tab.
	 * The selected tab gets the "_s" background and white text, and the others get "_n" and the
	 * title color. The adapter is then redrawn.
	 */
	public void setBackGround(int type) {
		if (type == 0) {
			leftContent.setBackgroundResource(R.drawable.bg_image_left_s);
			leftContent.setTextColor(mContext.getResources().getColor(
					R.color.white));
			middleContent.setBackgroundResource(R.drawable.bg_image_middle_n);
			middleContent.setTextColor(mContext.getResources().getColor(
					R.color.title));
			rightContent.setBackgroundResource(R.drawable.bg_image_right_n);
			rightContent.setTextColor(mContext.getResources().getColor(
					R.color.title));
		} else if (type == 1) {
			leftContent.setBackgroundResource(R.drawable.bg_image_left_n);
			leftContent.setTextColor(mContext.getResources().getColor(
					R.color.title));
			middleContent.setBackgroundResource(R.drawable.bg_image_middle_s);
			middleContent.setTextColor(mContext.getResources().getColor(
					R.color.white));
			rightContent.setBackgroundResource(R.drawable.bg_image_right_n);
			rightContent.setTextColor(mContext.getResources().getColor(
					R.color.title));
		} else {
			leftContent.setBackgroundResource(R.drawable.bg_image_left_n);
			leftContent.setTextColor(mContext.getResources().getColor(
					R.color.title));
			middleContent.setBackgroundResource(R.drawable.bg_image_middle_n);
			middleContent.setTextColor(mContext.getResources().getColor(
					R.color.title));
			rightContent.setBackgroundResource(R.drawable.bg_image_right_s);
			rightContent.setTextColor(mContext.getResources().getColor(
					R.color.white));
		}
		adapter.notifyDataSetChanged();
	}
}
