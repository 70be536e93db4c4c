/*
 * Shows the user's collected goods in a paged pull-to-refresh list and lets them delete checked
 * items. onCreate reads the user and the stored location and requests page 0. The network
 * callbacks then dispatch on the task's BaseHttpInformation: list results replace or extend goods,
 * and freshdata rebinds the adapter. Deletion is sequential: delete queues the checked goods in
 * cangList, and toDelete sends one removal for the head of the queue. Each success removes that
 * item and sends the next request, while a failure clears the queue. good_page is shared by the
 * refresh and load-more listeners and the failure callback.
 */
package com.welvatro.rrg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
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
import com.welvatro.rrg.adapter.MyVisitGoodAdapter;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.GoodsListInfor;
import com.welvatro.rrg.module.User;

import java.util.ArrayList;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class MyCangGoodsActivity extends BaseActivity {
    /**
     * Zero-based page index of the goods list, sent with every list request.
     */
    private int good_page = 0;
    private RefreshLoadmoreLayout layout_good;
    private XtomListView mListView_good;// 收藏商品列表
    private MyVisitGoodAdapter adapter_goods;// 收藏商品适配器
    private ArrayList<GoodsListInfor> goods = new ArrayList<GoodsListInfor>();// 收藏商品
    /**
     * Queue of goods still to be removed, consumed from index 0 by toDelete.
     */
    private ArrayList<GoodsListInfor> cangList = new ArrayList<GoodsListInfor>();// 待删除的商品
    private CheckBox checkBox;
    private TextView text_delete;
    private User user;
    private ProgressBar progressBar;
    private RelativeLayout layout_bottom;
    private ImageButton left;
    private Button right;
    private TextView title;
    /**
     * Item whose removal request is currently in flight, so the success callback knows which entry
     * to drop.
     */
    private GoodsListInfor good;
    private String lng;
    private String lat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cang);
        super.onCreate(savedInstanceState);
        user = hm_rrgoApplication.getInstance_2().getUser_2();
        // 获取经纬度
        lng = XtomSharedPreferencesUtil.get(mContext, "lng");
        lat = XtomSharedPreferencesUtil.get(mContext, "lat");
        // Only the first page is loaded here; further pages come from the refresh and load-more
        // listeners.
        getGoodList();
    }

    private void getGoodList() {
        getNetWorker()
                .goodsList(user.getToken(), "3", "0", "", "0", "0",
                        "2", "2", "2", "2", "0", getCityName(), "1", lng, lat,
                        "0", "2", good_page, "", "", "", "");
    }

    protected void callAfterDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            // Swaps the initial progress bar for the list once any list request finishes.
            case GOODS_LIST:
                progressBar.setVisibility(View.GONE);
                layout_good.setVisibility(View.VISIBLE);
                break;
            case SHIP_REMOVE:
                // While a delete chain still has queued items, the dialog stays up across the
                // chained requests.
                if (cangList.size() == 0) {
                    cancelProgressDialog();
                }
                break;
            default:
                break;
        }
    }

    protected void callBackForGetDataFailed(HemaNetTask netTask, int type) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case GOODS_LIST:
                // Refresh and load-more are told apart by the request's "page" parameter being
                // "0".
                String page = netTask.getParams().get("page");
                if ("0".equals(page)) {
                    layout_good.refreshFailed();
                    freshdata();
                } else {
                    // Steps the page back so the next load-more asks for the same page again, e.g.
                    // a failed page 2 resets good_page to 1 and the next pull increments it to 2.
                    good_page--;
                    layout_good.loadmoreFailed();
                }
                break;
            case SHIP_REMOVE:
                // Drops the rest of the queue so no further removals are sent after one fails.
                cangList.clear();
                cancelProgressDialog();
                freshdata();
                showTextDialog("抱歉，删除失败");
                break;
            default:
                break;
        }
    }

    protected void callBackForServerSuccess(HemaNetTask netTask,
                                            HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case GOODS_LIST:
                String page1 = netTask.getParams().get("page");
                HemaPageArrayResult<GoodsListInfor> gResult = (HemaPageArrayResult<GoodsListInfor>) baseResult;
                ArrayList<GoodsListInfor> goodInfors = gResult.getObjects();
                // A page-0 result replaces the list instead of appending to it.
                if ("0".equals(page1)) {
                    layout_good.refreshSuccess();
                    goods.clear();
                    goods.addAll(goodInfors);
                    hm_rrgoApplication application = hm_rrgoApplication
                            .getInstance_2();
                    int sysPagesize = application.getSysInitInfo()
                            .getSys_pagesize();
                    // A short first page means there is nothing more to load, e.g. 15 items
                    // against a system page size of 20 disables load-more.
                    if (goodInfors.size() < sysPagesize) {
                        layout_good.setLoadmoreable(false);
                    } else {
                        layout_good.setLoadmoreable(true);
                    }
                } else {
                    layout_good.loadmoreSuccess();
                    // An empty later page marks the end of the list. Load-more is turned off and a
                    // toast is shown.
                    if (goodInfors.size() > 0) {
                        goods.addAll(goodInfors);
                    } else {
                        layout_good.setLoadmoreable(false);
                        XtomToastUtil.showShortToast(mContext, "已经到最后啦");
                    }
                }
                freshdata();
                break;
            case SHIP_REMOVE:
                // Removes the confirmed item from the shown list, the pending queue and the
                // adapter's button map, so all three stay in step.
                goods.remove(good);
                cangList.remove(good);
                adapter_goods.buttons.remove(good);
                // 逐个删除，直到所选商品全部删除
                if (cangList.size() > 0) {
                    // The next removal is sent only after this one succeeds, so at most one
                    // removal request is outstanding.
                    toDelete();
                } else {
                    freshdata();
                }
                break;
            default:
                break;
        }
    }

    private void freshdata() {
        // The adapter is created and attached on the first call only; later calls refresh it in
        // place.
        if (adapter_goods == null) {
            adapter_goods = new MyVisitGoodAdapter(mContext, goods,
                    mListView_good);
            adapter_goods.setGoods(goods);
            adapter_goods.setEmptyString("抱歉，您尚未收藏任何商品");
            mListView_good.setAdapter(adapter_goods);
        } else {
            adapter_goods.setGoods(goods);
            adapter_goods.setEmptyString("抱歉，您尚未收藏任何商品");
            adapter_goods.notifyDataSetChanged();
        }
    }

    protected void callBeforeDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case SHIP_REMOVE:
                // Runs before every removal request, including each chained one sent from the
                // success callback.
                showProgressDialog("正在删除...");
                break;
            default:
                break;
        }
    }

    protected void findView() {
        left = (ImageButton) findViewById(R.id.title_btn_left);
        right = (Button) findViewById(R.id.title_btn_right);
        title = (TextView) findViewById(R.id.title_text);
        layout_good = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
        mListView_good = (XtomListView) findViewById(R.id.listview);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        layout_bottom = (RelativeLayout) findViewById(R.id.layout);
        checkBox = (CheckBox) findViewById(R.id.checkbox);
        text_delete = (TextView) findViewById(R.id.button);
    }

    protected void getExras() {

    }

    protected void setListener() {
        title.setText("收藏商品");

        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        right.setText("编辑");
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Nothing to edit until the first list result has created the adapter.
                if (adapter_goods == null) {
                    return;
                }
                Button button = (Button) v;
                String bt = button.getText().toString();
                // The edit mode is tracked only by the button's current label, which toggles
                // between edit and save and shows or hides the bottom bar and the checkboxes.
                if ("编辑".equals(bt)) {
                    right.setText("保存");
                    layout_bottom.setVisibility(View.VISIBLE);
                    adapter_goods.showCheckbox();
                } else {
                    right.setText("编辑");
                    layout_bottom.setVisibility(View.GONE);
                    adapter_goods.hideCheckbox();
                }
            }
        });

        layout_good.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

            public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
                // A refresh always restarts from the first page.
                good_page = 0;
                getGoodList();
            }

            public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
                // The page is advanced before the request, and the failure callback undoes this if
                // the load fails.
                good_page++;
                getGoodList();
            }
        });
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // The check-all box does nothing before the adapter exists.
                if (adapter_goods == null) {
                    return;
                }
                if (isChecked) {
                    adapter_goods.selectAll();
                } else {
                    adapter_goods.disSelectAll();
                }
            }
        });
        text_delete.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                //删除所选择的
                delete();
            }
        });
    }

    private void delete() {
        // An empty or missing goods list is reported without touching the adapter.
        if (goods == null || goods.size() == 0) {
            XtomToastUtil.showShortToast(mContext, "您尚未浏览商品，无法删除");
            return;
        }
        // The adapter's selection flags are matched to goods by index, so flag i marks
        // goods.get(i) for deletion.
        for (int i = 0; i < adapter_goods.values.size(); i++) {
            log_i("--------- i = " + i);
            if (adapter_goods.values.get(i)) {
                cangList.add(goods.get(i));
            }
        }
        // When nothing is checked, the queue stays empty and no request is sent.
        if (cangList.size() == 0) {
            XtomToastUtil.showShortToast(mContext, "请至少选择一件商品");
            return;
        }
        toDelete();
    }

    private void toDelete() {
        // Takes the head of the queue but leaves it in cangList; it is removed only when the
        // server confirms.
        good = cangList.get(0);
        getNetWorker().shipRemove(user.getToken(), "2", good.getId());
    }
}
