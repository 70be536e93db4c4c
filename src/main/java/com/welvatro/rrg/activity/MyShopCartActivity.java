/*
 * Shows the user's shopping cart as an expandable list of shops and their goods, lets the user
 * select goods, clear the cart, and go on to order submission. Loading starts with a cart-list
 * request; its success callback refills cms, builds the parallel goods lists, restores earlier
 * checked states, rebuilds the adapter and expands every group. Cart changes go through
 * cartSaveOperate, and the request's "keytype" parameter decides the progress text and the
 * follow-up work. cal recomputes the total whenever contents or selection change.
 */
package com.welvatro.rrg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.BaseHttpInformation;
import com.welvatro.rrg.R;
import com.welvatro.rrg.adapter.ShopCartAdapter;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.CartGoodInfor;
import com.welvatro.rrg.module.CartListInfor;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;

import java.util.ArrayList;
import java.util.List;

import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class MyShopCartActivity extends BaseActivity {
	private ExpandableListView listView;
	private ProgressBar bar;
	private ShopCartAdapter adapter;
	private RefreshLoadmoreLayout layout;
	public ImageView allchoose;
	public TextView total;
	private Button addBtn;
	private ImageButton backBtn;
	private Button clear;
	private TextView title;
	/**
	 * Whether "select all" is on; setBac mirrors it in the allchoose icon and the allchoose click
	 * inverts it.
	 */
	public boolean isChecked;
	private String token;
	/**
	 * Shops from the last list load; goods holds their item lists at the same indexes, which
	 * getCmsChecked relies on.
	 */
	private List<CartListInfor> cms = new ArrayList<CartListInfor>();;
	private List<List<CartGoodInfor>> goods = new ArrayList<List<CartGoodInfor>>();
	/**
	 * Flat snapshot of every loaded good, taken after each load so the next load can carry checked
	 * states over.
	 */
	private List<CartGoodInfor> cs = new ArrayList<CartGoodInfor>();
	private ArrayList<CartListInfor> cmsChecked = new ArrayList<CartListInfor>();
	private double totalFee = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_shopcart);
		super.onCreate(savedInstanceState);
		// The token is read once here and sent with every cart request from this screen.
		token = hm_rrgoApplication.getInstance_2().getUser_2().getToken();
		init();
	}

	public void init() {
		isChecked = false;
		getList();
	}

	public void getList() {
		getNetWorker().cartList(token);
	}

	public void cartSaveOperate(String id, String type, String num) {
		getNetWorker().cartSaveoperate(token, id, type, num);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CART_SAVEOPERATE:
			// Only keytype "1", "2" and "3" show a progress dialog; callAfterDataBack cancels the
			// dialog for any keytype.
			String keytype = netTask.getParams().get("keytype");
			if ("1".equals(keytype)) {
				showProgressDialog("正在删除");
			} else if ("2".equals(keytype)) {
				showProgressDialog("正在清空");
			} else if ("3".equals(keytype)) {
				showProgressDialog("正在修改数量");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CART_SAVEOPERATE:
			cancelProgressDialog();
			break;
		case CART_LIST:
			// Runs after every cart-list response, success or failure, so the spinner never stays
			// up once a reply arrives.
			layout.setVisibility(View.VISIBLE);
			bar.setVisibility(View.GONE);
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
		case CART_SAVEOPERATE:
			String keytype = netTask.getParams().get("keytype");
			if ("1".equals(keytype)) {
				// After a delete, the same per-group check and checkAll pass used after a list
				// load is run again.
				for(int i=0;i<cms.size();i++)
					adapter.check(i);
				adapter.checkAll();
				adapter.notifyDataSetChanged();
			} else if ("2".equals(keytype)) {
				// Clearing empties both parallel lists and turns select-all off so the icon shows
				// unselected.
				cms.clear();
				goods.clear();
				isChecked = false;
				setBac();
				adapter.notifyDataSetChanged();
			} else if ("3".equals(keytype)) {
				adapter.notifyDataSetChanged();
			}
			cal();
			break;
		case CART_LIST:
			HemaPageArrayResult<CartListInfor> smResult = (HemaPageArrayResult<CartListInfor>) baseResult;
			layout.refreshSuccess();
			// The local cms shadows the field; the field is refilled in place from it.
			ArrayList<CartListInfor> cms = smResult.getObjects();
			this.cms.clear();
			this.cms.addAll(cms);
			// dealData must run before dealD: it restores checked states from the snapshot of the
			// previous load, and dealD then replaces that snapshot with the new items.
			dealData();
			layout.setLoadmoreable(false);
			adapter = new ShopCartAdapter(this, this.cms,goods);
			listView.setAdapter(adapter);
			dealD();
			int i;
			for(i=0;i<cms.size();i++)
				adapter.check(i);
			adapter.checkAll();
			for (i = 0; i < cms.size(); i++)
				listView.expandGroup(i);			
			setBac();
			// An empty cart forces select-all off, whatever state it had before the reload.
			if(this.cms.size()==0) {
				isChecked = false;
				setBac();
			}
			cal();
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
		case CART_SAVEOPERATE:
			showTextDialog(baseResult.getMsg());
			break;
		case CART_LIST:
			showTextDialog(baseResult.getMsg());
			String page = netTask.getParams().get("page");
			// A missing or "0" page parameter counts as a refresh; loading more is disabled on
			// this screen.
			if (isNull(page) || "0".equals(page)) {
				layout.refreshFailed();
			} else {
				layout.loadmoreFailed();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Sums price times buycount over checked goods only. With price "12.50" and buycount "3" the
	 * total gains 37.5 and shows "37.50"; with nothing checked it shows "0.00". A price or count
	 * that is not numeric throws NumberFormatException.
	 */
	private void cal() {
		totalFee = 0;
		for(List<CartGoodInfor> cartGoods:goods) {
			for(CartGoodInfor good:cartGoods) {
				if(good.isChecked()) {
					Log.i("ss", good.getPrice());
					totalFee+=Double.valueOf(good.getPrice())*Integer.valueOf(good.getBuycount());
				}
			}
		}
		total.setText("合计：￥"+format(totalFee));
	}
	
	/**
	 * Always two decimal places, rounded.
	 */
	private String format(double d) {
		return String.format("%.2f", d);
	}
	
	/**
	 * Flattens the adapter's per-shop lists into cs; if the adapter has no goods, cs stays empty.
	 */
	public void dealD() {
		cs.clear();
		if(adapter.getGoods()!=null)
		for(List<CartGoodInfor> cgs:adapter.getGoods()) {
			for(CartGoodInfor cg:cgs)
			cs.add(cg);
		}
	}
	
	/**
	 * Rebuilds goods from each shop's items, then for every new item looks for an item with the
	 * same id in cs and copies its checked state. An item with id "7" that was checked before a
	 * refresh stays checked; items not found in cs keep the state the server data gave them.
	 */
	private void dealData() {
		goods.clear();
		for(CartListInfor cm : cms) {
			List<CartGoodInfor> items = cm.getCartItems();
			goods.add(items);
		}
		// carry over the checked state of previously loaded items
		for(List<CartGoodInfor> cgs:goods) {
			for(CartGoodInfor cg:cs) {
				log_d(cg.toString());
				for(CartGoodInfor c:cgs) {
					if(c.getId().equals(cg.getId())) {
						c.setChecked(cg.isChecked());
					}
				}
			}
		}
	}

	/**
	 * The right button confirms the clear and sends type "2" with id and num both "0".
	 */
	private class ButtonListener implements HemaButtonDialog.OnButtonListener {

		@Override
		public void onLeftButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
			cartSaveOperate("0", "2", "0");
		}
	}
	
	private void setBac() {
		if(!isChecked)
			allchoose.setBackgroundResource(R.drawable.bt_select_n);
		else 
			allchoose.setBackgroundResource(R.drawable.bt_select_s);
	}

	@Override
	protected void findView() {
		backBtn = (ImageButton) findViewById(R.id.title_btn_left);
		clear = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		listView = (ExpandableListView) findViewById(R.id.f_cart_list);
		bar = (ProgressBar) findViewById(R.id.progressbar);
		allchoose = (ImageView) findViewById(R.id.f_cart_allchoose);
		total = (TextView) findViewById(R.id.f_cart_total);
		addBtn = (Button) findViewById(R.id.f_cart_add);
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		title.setText("购物车");
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		clear.setText("清空");
		clear.setOnClickListener(new View.OnClickListener() {
			private HemaButtonDialog buttonDialog;

			@Override
			public void onClick(View v) {
				// The confirm dialog is shown only when the cart has at least one shop.
				if (cms != null && cms.size() != 0) {
					showDialog("确定清空购物车?");
				} else {
					showTextDialog("您的购物车内尚无商品，无须清空");
				}
			}

			private void showDialog(String msg) {
				// The dialog is built once per listener and reused; later calls only replace its
				// text.
				if (buttonDialog == null) {
					buttonDialog = new HemaButtonDialog(mContext);
					buttonDialog.setText(msg);
					buttonDialog.setLeftButtonText("取消");
					buttonDialog.setRightButtonText("确定");
					buttonDialog.setRightButtonTextColor(mContext
							.getResources().getColor(R.color.title));
					buttonDialog.setButtonListener(new ButtonListener());
				} else {
					buttonDialog.setText(msg);
				}
				buttonDialog.show();
			}
		});
		total.setText("合计：￥"+format(totalFee));
		allchoose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sets every shop and good to the opposite of the current select-all state, then
				// flips the flag. For example, if select-all is off, everything becomes checked
				// and isChecked becomes true.
				for(CartListInfor cm : cms) {
					cm.setChecked(!isChecked);
				}
				for(List<CartGoodInfor> cgs:goods) {
					for(CartGoodInfor cg:cgs) {
						cg.setChecked(!isChecked);
					}
				}
				if (adapter != null)
					adapter.notifyDataSetChanged();
				isChecked = !isChecked ? true:false;
				setBac();
				cal();
			}
		});
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				// A pull-to-refresh reloads through init, which also resets select-all to off.
				init();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
			}
		});
		layout.setLoadmoreable(false);
		addBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Needs at least one checked good; the shops and goods chosen are sent under
				// "infors" with flag "1", and this screen closes.
				getCmsChecked();
				if(cmsChecked.size()==0) {
					showTextDialog("您还没有选择商品");
				}else {
					Intent i = new Intent(mContext,SubmitOtherOrderActivity.class);
					i.putExtra("infors", cmsChecked);
					i.putExtra("flag", "1");
					startActivity(i);
					finish();
				}
			}
		});
	}
	
	// collects the shops that have checked goods, each holding only those goods
	private void getCmsChecked() {
		cmsChecked.clear();
		for(int i=0;i<goods.size();i++){
			CartListInfor cm = cms.get(i);
			// The shop's item list is replaced before the pass, so checked goods are read from
			// goods.get(i), which still holds the list from the last load.
			ArrayList<CartGoodInfor> cgs = new ArrayList<CartGoodInfor>();
			cm.setBlog_array(cgs);
			boolean has = false;
			for(int j=0;j<goods.get(i).size();j++) {
				if(goods.get(i).get(j).isChecked()) {
					cm.getCartItems().add(goods.get(i).get(j));
					has = true;
				}
			}
			if(has)
			cmsChecked.add(cm);
		}
		for(CartListInfor cm:cmsChecked)
			log_i(cm.toString());
	}

	/**
	 * Network-level failures show fixed messages instead of a server message, but otherwise mirror
	 * the server-failure handling.
	 */
	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CART_SAVEOPERATE:
			showTextDialog("操作失败");
			break;
		case CART_LIST:
			showTextDialog("获取数据失败");
			String page = netTask.getParams().get("page");
			if (isNull(page) || "0".equals(page)) {
				layout.refreshFailed();
			} else {
				layout.loadmoreFailed();
			}
			break;
		default:
			break;
		}
	}
}
