/*
 * Shows the merchant's own goods as a paged list and lets the user filter it by sale state or by a
 * two-level type picker, and sort it by time, sales count or remaining stock. Every filter or sort
 * change edits shared fields (page, orderby, saleflag, type_id) and then calls getGoodsList. The
 * network callbacks fill the goods list or the type lists from the reply. The type picker is a
 * two-column popup whose first-level list is fetched once and whose second-level lists are cached
 * per parent id in the application object, so each parent is fetched only once.
 */
package com.welvatro.rrg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.BaseHttpInformation;
import com.welvatro.rrg.R;
import com.welvatro.rrg.adapter.GoodsManageAdpater;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.GoodsListInfor;
import com.welvatro.rrg.module.TypeInfor;
import com.welvatro.rrg.module.User;
import com.welvatro.rrg.view.MapTypePopupMenu;

import java.util.ArrayList;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class ManageGoodActivity extends BaseActivity {
	private User user;
	private ImageButton left;

	private Button right;
	private TextView title;
	private View view_search, view_selling;
	private LinearLayout layout_search, layout_bottom;
	private RelativeLayout layout_time, layout_sellcount, layout_remaincount;
	private TextView text_selling, text_out, text_select, text_time, text_sellcount, text_remaincount, text_addgood;
	private ImageView time_up, time_down, sell_up, sell_down, remain_down, remain_up;
	private RefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private XtomListView mListView;
	private GoodsManageAdpater adapter;
	/**
	 * The flag_* fields each step through "0", "1" and "2" on repeated clicks of their sort
	 * header. orderby is the sort code sent to the server, and "1" is what every cycle falls back
	 * to. saleflag is "1" after the selling tab, "0" after the out tab and "2" otherwise.
	 */
	private String flag_time = "0", flag_sell = "0", flag_remain = "0", orderby = "1", saleflag = "2";
	/**
	 * "0" is the id of the "全部分类" head entry, so "0" sends no type filter.
	 */
	private String type_id = "0";
	/**
	 * Zero-based page index. A request for page 0 replaces the list, and any other page appends to
	 * it.
	 */
	private int page = 0;
	private ArrayList<GoodsListInfor> goods = new ArrayList<>();
	/**
	 * typeItems holds the last fetched first-level types with the head entry. typeItems_2 is a
	 * copy made in savetypes, and showTypePopMenu builds its first column from that copy.
	 */
	private ArrayList<TypeInfor> typeItems = new ArrayList<>(), typeItems_2 = new ArrayList<>();
	/**
	 * Position last tapped in the first popup column. Zero means the head entry.
	 */
	private int current_type2_sel = 0;
	private MapTypePopupMenu typePopMenu;
	private String lng, lat;
	/**
	 * sel is the name of the first-level type last tapped, and the button shows it when "全部" is
	 * chosen underneath. selcircle is the name of the chosen second-level type.
	 */
	private String selcircle, sel;


    @Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_managegood);
		super.onCreate(savedInstanceState);
        // The token and shop id read from this user are sent with every request below, so the user
        // must be set before any request is made.
        user = hm_rrgoApplication.getInstance_2().getUser_2();
		lng = XtomSharedPreferencesUtil.get(mContext, "lng");
		lat = XtomSharedPreferencesUtil.get(mContext, "lat");
		// The first load asks for page 0 with the default fields, which gives default sort "1",
		// saleflag "2" and no type filter.
		getGoodsList();
	}

	private void getGoodsList() {
        // Only type_id, orderby, lng, lat, the shop id, saleflag and page vary. The other
        // arguments are fixed for this screen.
        getNetWorker().goodsList(user.getToken(), "5", "0", "", "0", type_id, "2", "2", "2", "2", "", "", orderby,lng,lat,user.getShop_id(),saleflag, page, "", "", "", "");
	}

    @Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
			case GOODS_LIST:
				// Swaps the loading spinner for the list and bottom bar once the first goods
				// request finishes. Later requests repeat this with no visible change.
				progressBar.setVisibility(View.GONE);
				layout.setVisibility(View.VISIBLE);
				layout_bottom.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}

    @Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
			case GOODS_LIST:
				// The page value is read back from the task's own params because this.page may
				// have changed after the request was sent.
				String page = netTask.getParams().get("page");
				if ("0".equals(page)) {
					layout.refreshFailed();
					// Still binds the adapter, so a failed first load shows the empty-list text
					// instead of nothing.
					freshdata();
				} else {
					// Undoes the increment made in onStartLoadmore. For example, if loading page 2
					// fails, page goes back to 1 and the next load-more asks for 2 again.
					this.page--;
					layout.loadmoreFailed();
				}
				break;
			case TYPE_LIST:
				showTextDialog("抱歉，获取数据失败");
				break;
			default:
				break;
		}
	}

    @Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
			case GOODS_LIST:
				String page1 = netTask.getParams().get("page");
				HemaPageArrayResult<GoodsListInfor> gResult = (HemaPageArrayResult<GoodsListInfor>) baseResult;
				ArrayList<GoodsListInfor> goodInfors = gResult.getObjects();

				if ("0".equals(page1)) {
					layout.refreshSuccess();
					goods.clear();
					goods.addAll(goodInfors);
					hm_rrgoApplication application_update = hm_rrgoApplication.getInstance_2();
					int sysPagesize = application_update.getSysInitInfo().getSys_pagesize();
					// A short first page means nothing is left. For example, with a system page
					// size of 20 and 15 rows returned, load-more is switched off.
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
						// An empty later page is the only signal that the end has been reached,
						// because a short non-empty page leaves load-more on.
						layout.setLoadmoreable(false);
						XtomToastUtil.showShortToast(mContext, "已经到最后啦");
					}
				}
				freshdata();
				break;
			case TYPE_LIST:
				HemaPageArrayResult<TypeInfor> tResult = (HemaPageArrayResult<TypeInfor>) baseResult;
				ArrayList<TypeInfor> tps = tResult.getObjects();
				String parentid = netTask.getParams().get("parentid");
				// Parent "0" is the first-level request sent from the text_select click.
				if ("0".equals(parentid)) {
					typeItems = new ArrayList<>();
					typeItems.add(0, new TypeInfor("0", "全部分类"));
					typeItems.addAll(tps);
					// showTypePopMenu builds its items from typeItems_2, which still holds the
					// previous copy at this point (empty on the first fetch). The setitems call
					// right after replaces those items with the fresh list, and savetypes then
					// updates the copy and the application cache.
					showTypePopMenu(text_select);
					typePopMenu.setitems(typeItems, 0);
					savetypes(1);
				} else {
					String areaid = parentid;//从params中获取parentid就等于areaid
					ArrayList<TypeInfor> typeItems2 = new ArrayList<>();
					ArrayList<TypeInfor> tps1 = tResult.getObjects();

					// The head entry takes type_id, which the first-column listener set to this
					// parent's id before the request. Choosing "全部" therefore filters by the
					// parent type.
					typeItems2.add(0, new TypeInfor(type_id, "全部分类"));
					if (tps1 != null && tps1.size() > 0) {
						for (TypeInfor t : tps1) {
							TypeInfor c = new TypeInfor(t.getId(), t.getName());
							typeItems2.add(c);
						}
					}
                    // Cached under the parent id, so the next tap on the same parent uses
                    // getcircles and skips the network.
                    hm_rrgoApplication.getInstance_2().addtypes(areaid, typeItems2);
					typePopMenu.setitems2(typeItems2, false);
				}
				break;
			default:
				break;
		}
	}

	private void freshdata() {
		// The adapter is made once around the same goods list that the callbacks change in place,
		// so notifyDataSetChanged is enough after each change.
		if (adapter == null) {
			adapter = new GoodsManageAdpater(mContext, goods);
			adapter.setEmptyString("抱歉，您尚未添加任何商品");
			mListView.setAdapter(adapter);
		} else {
			adapter.setEmptyString("抱歉，您尚未添加任何商品");
			adapter.notifyDataSetChanged();
		}
	}

    @Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
			default:
				break;
		}
	}

    @Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);

		//再找到主页面剩余部分的控件
		view_search = findViewById(R.id.layout_3);
		layout_search = (LinearLayout) view_search.findViewById(R.id.layout);
		text_selling = (TextView) findViewById(R.id.textview_0);
		text_out = (TextView) findViewById(R.id.textview_1);
		text_select = (TextView) findViewById(R.id.textview_2);
		view_selling = findViewById(R.id.layout_5);

		layout_time = (RelativeLayout) findViewById(R.id.layout_4);
		text_time = (TextView) findViewById(R.id.textview_3);
		time_up = (ImageView) findViewById(R.id.imageview_5);
		time_down = (ImageView) findViewById(R.id.imageview_6);

		layout_sellcount = (RelativeLayout) findViewById(R.id.layout_0);
		text_sellcount = (TextView) findViewById(R.id.textview_4);
		sell_up = (ImageView) findViewById(R.id.imageview_1);
		sell_down = (ImageView) findViewById(R.id.imageview_2);

		layout_remaincount = (RelativeLayout) findViewById(R.id.layout_1);
		text_remaincount = (TextView) findViewById(R.id.textview_5);
		remain_up = (ImageView) findViewById(R.id.imageview_3);
		remain_down = (ImageView) findViewById(R.id.imageview_4);

		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		mListView = (XtomListView) findViewById(R.id.listview);
		layout_bottom = (LinearLayout) findViewById(R.id.layout_2);
		text_addgood = (TextView) findViewById(R.id.textview_6);


	}

    @Override
	protected void getExras() {

	}

    @Override
	protected void setListener() {
		title.setText("商品管理");
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// A refresh starts again at page 0. A load-more asks for the next page, and the failure
		// callback rolls that step back.
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout refreshLayout) {
				page = 0;
				getGoodsList();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout refreshLayout) {
				page = page + 1;
				getGoodsList();
			}
		});

		layout_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(mContext, SearchGoodsActivity.class);
				startActivity(it);
			}
		});
		text_selling.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This click flips the option bar's visibility but always sets saleflag "1" and
				// reloads from page 0, whether the bar is being opened or closed. Tab colours
				// change only when the bar opens.
				if (view_selling.getVisibility() == View.VISIBLE) {
					view_selling.setVisibility(View.GONE);
				} else {
					view_selling.setVisibility(View.VISIBLE);
					setTextColorYellow(text_selling);
					setTextColorBlack(text_out);
					setTextColorBlack(text_select);
				}

				saleflag="1";
				page = 0;


				getGoodsList();
			}
		});
		layout_time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Highlights this header and its arrows and hides and greys the other two. Only
				// the other columns' icons are reset, not their flag fields.
				setTextColorYellow(text_time);
				time_down.setVisibility(View.VISIBLE);
				time_up.setVisibility(View.VISIBLE);

				setTextColorBlack(text_sellcount);
				sell_down.setVisibility(View.INVISIBLE);
				sell_up.setVisibility(View.INVISIBLE);
				setTextColorBlack(text_remaincount);
				remain_down.setVisibility(View.INVISIBLE);
				remain_up.setVisibility(View.INVISIBLE);

				setCommonColor(sell_up, sell_down);
				setCommonColor(remain_up, remain_down);

				// Three-step cycle: first click sorts with "6" and highlights the up arrow, the
				// second uses "7" with the down arrow, and the third returns to "1" with both
				// arrows grey.
				if ("0".equals(flag_time)) {
					flag_time = "1";
					orderby = "6";
					setUpColor(time_up, time_down);

				} else if ("1".equals(flag_time)) {
					flag_time = "2";
					orderby = "7";
					setDownColor(time_up, time_down);

				} else if ("2".equals(flag_time)) {
					flag_time = "0";
					orderby = "1";
					setCommonColor(time_up, time_down);

				}
				page = 0;
				getGoodsList();
			}
		});
		layout_sellcount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setTextColorBlack(text_time);
				time_down.setVisibility(View.INVISIBLE);
				time_up.setVisibility(View.INVISIBLE);
				setTextColorYellow(text_sellcount);
				sell_down.setVisibility(View.VISIBLE);
				sell_up.setVisibility(View.VISIBLE);
				setTextColorBlack(text_remaincount);
				remain_down.setVisibility(View.INVISIBLE);
				remain_up.setVisibility(View.INVISIBLE);

				setCommonColor(time_up, time_down);
				setCommonColor(remain_up, remain_down);

				// Same cycle as the time header, with codes "4" and "5" and then back to "1".
				// Since flag_time is not reset here, the time header goes on from where it stopped
				// the next time it is clicked.
				if ("0".equals(flag_sell)) {
					flag_sell = "1";
					orderby = "4";
					setUpColor(sell_up, sell_down);

				} else if ("1".equals(flag_sell)) {
					flag_sell = "2";
					orderby = "5";
					setDownColor(sell_up, sell_down);

				} else if ("2".equals(flag_sell)) {
					flag_sell = "0";
					orderby = "1";
					setCommonColor(sell_up, sell_down);

				}
				page = 0;
				getGoodsList();
			}
		});
		layout_remaincount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setTextColorBlack(text_time);
				time_down.setVisibility(View.INVISIBLE);
				time_up.setVisibility(View.INVISIBLE);
				setTextColorBlack(text_sellcount);
				sell_down.setVisibility(View.INVISIBLE);
				sell_up.setVisibility(View.INVISIBLE);
				setTextColorYellow(text_remaincount);
				remain_down.setVisibility(View.VISIBLE);
				remain_up.setVisibility(View.VISIBLE);

				setCommonColor(time_up, time_down);
				setCommonColor(sell_up, sell_down);

				// Same cycle again, with codes "10" and "11" and then back to "1".
				if ("0".equals(flag_remain)) {
					flag_remain = "1";
					orderby = "10";
					setUpColor(remain_up, remain_down);

				} else if ("1".equals(flag_remain)) {
					flag_remain = "2";
					orderby = "11";
					setDownColor(remain_up, remain_down);

				} else if ("2".equals(flag_remain)) {
					flag_remain = "0";
					orderby = "1";
					setCommonColor(remain_up, remain_down);

				}
				page = 0;
				getGoodsList();
			}
		});
		text_out.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (view_selling.getVisibility() == View.VISIBLE) {
					view_selling.setVisibility(View.GONE);
				}

				setTextColorBlack(text_selling);
				setTextColorYellow(text_out);
				setTextColorBlack(text_select);

				// Unlike the selling tab, this only hides the option bar and never opens it, then
				// reloads page 0 with saleflag "0".
				saleflag="0";
				page = 0;

				getGoodsList();
			}
		});
		text_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The first open fetches the first-level types, and the popup appears from the
				// TYPE_LIST reply. Later opens reuse the loaded list.
				if (typeItems == null || typeItems.size() == 0) {
					getNetWorker().typeList("3", "0", user.getShop_id());
				} else {
					showTypePopMenu(v);
				}
				// These change the query but send no request. The list reloads only when an entry
				// is picked in the popup.
				saleflag="2";
				orderby="0";
				text_out.setTextColor(mContext.getResources().getColor(R.color.text_black));
				text_selling.setTextColor(mContext.getResources().getColor(R.color.text_black));

			}
		});
		text_addgood.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext,GoodAddActivity.class);
                it.putExtra("shop_id",user.getShop_id());
				// The view id R.id.linearlayout serves as the request code, and onActivityResult
				// matches it to reload after a good is added.
				startActivityForResult(it,R.id.linearlayout);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both handled request codes reset the sort code and sale flag to their defaults and
		// reload from page 0. The superclass is called only when the result is RESULT_OK.
		if(resultCode==RESULT_OK){
			switch (requestCode) {
				case R.id.linearlayout:
					//添加商品成功之后
					page=0;
					orderby="1";
					saleflag="2";
					getGoodsList();
					break;
				case R.id.layout:
					//在里面商品管理成功之后
					page=0;
					orderby="1";
					saleflag="2";
					getGoodsList();
					break;
				default:
					break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
//***************************************************************类型
private void showTypePopMenu(View view) {
	ArrayList<TypeInfor> areas_str = new ArrayList<TypeInfor>();
	TypeInfor str;
	int sel_index = 0;
	// Each stored first-level entry is copied into a new TypeInfor, so the popup gets its own
	// objects.
	for (TypeInfor str1 : typeItems_2) {
		str = str1;
		if (str.getName().equals("全部分类")) {
			areas_str.add(new TypeInfor(str.getId(), str.getName()));
		} else {
			areas_str.add(new TypeInfor(str.getId(), str.getName()));
		}
	}
	// text_select's tag holds the first-level entry last chosen. Its name is looked up in the
	// copied list to find which row to pre-select, falling back to row 0 when there is no tag or
	// no match.
	TypeInfor disselstr = (TypeInfor) text_select.getTag();
	String dis_id = "";
	if (disselstr != null) {
		String dis_name = disselstr.getName();
		dis_id = disselstr.getId();
		int i = 0;
		boolean found = false;
		for (TypeInfor s : areas_str) {
			if (dis_name.equals(s.getName())) {
				sel_index = i;
				found = true;
				break;
			}
			i++;
		}

		if (found == false) {
			sel_index = 0;
		}
	}

	ArrayList<TypeInfor> selcircles = null;
	// A second-level list is shown only for a non-head selection with a non-empty id, and only if
	// one was cached earlier, since getcircles is read and nothing is fetched here.
	if (sel_index != 0) {
		//选择了区域
		if (!isNull(dis_id)) {
            selcircles = hm_rrgoApplication.getInstance_2().getcircles(dis_id);
		}
	}


	// Yellow marks the picker as open, and OnDismissListener sets it back to black.
	text_select.setTextColor(mContext.getResources().getColor(R.color.text_yellow));
	if (typePopMenu == null) {
		typePopMenu = new MapTypePopupMenu(mContext, areas_str, sel_index);
	} else {
		typePopMenu.setitems(areas_str, sel_index);
	}
	if (sel_index == 0) {
		typePopMenu.setitems2(null, true);
	} else {
		typePopMenu.setitems2(selcircles, false);
	}
	// The listeners are attached again on every show, so a popup made earlier uses the current
	// listener fields.
	typePopMenu.setlistviewclick(quyuclicklistener1);
	typePopMenu.setlistviewclick2(shangqclicklistener1);
	typePopMenu.setondismisslisener(new OnDismissListener());
	typePopMenu.showAsDropDown(view);
}

	/**
	 * 商圈列表点击
	 */
	private AdapterView.OnItemClickListener shangqclicklistener1 = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> l, View view, int position, long id) {
			// Each second-column row carries its TypeInfor under R.id.TAG. A row without one
			// clears the filter to type "0".
			TypeInfor c = (TypeInfor) view.getTag(R.id.TAG);
			if (c != null) {
				selcircle = c.getName();
				type_id = c.getId();
			} else {
				selcircle = null;
				type_id = "0";
			}

			// With no second-level name, a head-row choice shows sel. Otherwise the first-level
			// entry at current_type2_sel becomes the filter, and its id replaces type_id.
			if (isNull(selcircle)) {
				//未选择商圈
				if (current_type2_sel == 0) {
					//选择了分类下的全部分类
					text_select.setText(sel);
					text_select.setTag("全部分类");
				} else {
					TypeInfor disstr = typeItems_2.get(current_type2_sel);
					String disname = disstr.getName();
					text_select.setText(disname);
					//保存区域Tag
					text_select.setTag(disstr);
					selcircle = disname;
					type_id = disstr.getId();
				}
			} else {
				TypeInfor disstr = typeItems_2.get(current_type2_sel);
				// Position 0 is the "全部" row added in the TYPE_LIST callback, whose id is the
				// parent's, so the label shows the parent name in sel.
				if (position == 0) {//选了商圈下的全部商圈,要选择的区域名称赋值为区域
					text_select.setText(sel);
				} else {
					text_select.setText(selcircle);
				}
				// The tag keeps the first-level entry so showTypePopMenu can pre-select it the
				// next time the popup opens.
				text_select.setTag(disstr);
			}

			typePopMenu.dimiss();
			page = 0;
			getGoodsList();
		}

	};

	/**
	 * 区域列表点击
	 */
	private AdapterView.OnItemClickListener quyuclicklistener1 = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> l, View view, int position, long id) {

			// The tapped position is both highlighted and kept in current_type2_sel, which the
			// second-column listener reads to find the parent entry.
			typePopMenu.setitems_sel(position);
			current_type2_sel = position;
			// The head row clears every type choice, closes the popup and reloads at once without
			// opening a second column.
			if (position == 0) {
				selcircle = null;
				typePopMenu.setitems2(null, true);
				typePopMenu.dimiss();
				text_select.setText("全部分类");
				text_select.setTag(null);

				type_id = "0";

				//获取列表
				page = 0;
				getGoodsList();
			} else {
				// Reads from typeItems, the list fetched with its head entry at index 0, so
				// positions line up with the first column.
				TypeInfor areastr = typeItems.get(position);
				String areaid = areastr.getId();
				sel = areastr.getName();

				ArrayList<TypeInfor> circles =  hm_rrgoApplication.getInstance_2().getcircles(areaid);
				if (circles != null) {
					//已经保存了此区域的商圈
					typePopMenu.setitems2(circles, false);
				} else {
					//未保存此区域的商圈。需要联网获取
					type_id = areaid;
					getNetWorker().typeList("2", areaid, user.getShop_id());
				}
			}
		}
	};


	/**
	 * Makes two separate copies of typeItems: one kept in typeItems_2 for showTypePopMenu, one
	 * given to the application's type cache. Nothing is copied while typeItems is null.
	 */
	private void savetypes(int type) {
		if (typeItems != null) {
			ArrayList<TypeInfor> dislis = new ArrayList<>();
			typeItems_2.clear();
			for (TypeInfor dis : typeItems) {
				typeItems_2.add(new TypeInfor(dis.getId(), dis.getName()));
				dislis.add(new TypeInfor(dis.getId(), dis.getName()));
			}
            hm_rrgoApplication.getInstance_2().addtypes(dislis);
		}
	}
	/**
	 * Turns the picker label back to black when the popup closes by any route.
	 */
	private class OnDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			text_select.setTextColor(mContext.getResources().getColor(R.color.text_black));
		}
	}


	private void setTextColorYellow(TextView textView) {
		textView.setTextColor(mContext.getResources().getColor(R.color.text_yellow));
	}

	private void setTextColorBlack(TextView textView) {
		textView.setTextColor(mContext.getResources().getColor(R.color.text_black));
	}

	/**
	 * Shows the highlighted up arrow and the plain down arrow, marking an active upward sort step.
	 */
	private void setUpColor(ImageView text_up, ImageView text_down) {
		text_up.setImageResource(R.drawable.img_coupon_up_s);
		text_down.setImageResource(R.drawable.img_coupon_down_n);
	}

	/**
	 * Mirror of setUpColor, highlighting only the down arrow.
	 */
	private void setDownColor(ImageView text_up, ImageView text_down) {
		text_up.setImageResource(R.drawable.img_coupon_up_n);
		text_down.setImageResource(R.drawable.img_coupon_down_s);
	}

	/**
	 * Shows both arrows plain, used for inactive columns and for a cycle that has returned to "0".
	 */
	private void setCommonColor(ImageView text_up, ImageView text_down) {
		text_up.setImageResource(R.drawable.img_coupon_up_n);
		text_down.setImageResource(R.drawable.img_coupon_down_n);
	}


}
