/*
 * Shows paged circle search results for a keyword passed in the launching intent. onCreate reads
 * the user's token and the saved coordinates, then requests page 0. The success callback replaces
 * the shared fees list for page 0 or appends to it for later pages, and freshData then binds or
 * refreshes the adapter over that list. Pull-to-refresh resets page and load-more increments it
 * before each request, and a failed load-more rolls page back.
 */
package com.welvatro.rrg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.BaseHttpInformation;
import com.welvatro.rrg.R;
import com.welvatro.rrg.adapter.CircleAdapter;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.CircleListInfor;
import com.welvatro.rrg.module.User;

import java.util.ArrayList;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 搜索圈子页面
 */
public class SearchCircleResultActivity extends BaseActivity {
    private XtomListView mListView;
    private CircleAdapter adapter;
    private EditText editText;
    private Button right;
    private RefreshLoadmoreLayout layout;
    /**
     * The adapter is built over this same list, so it is only cleared and refilled in place, never
     * reassigned.
     */
    private ArrayList<CircleListInfor> fees = new ArrayList<CircleListInfor>();
    private ProgressBar progressBar;
    /**
     * Index of the most recently requested page; 0 marks a refresh, which the callbacks detect
     * through the request's "page" parameter.
     */
    private int page = 0;
    /**
     * Sent as the token when no user is logged in.
     */
    private String token = "0";
    private String lat;
    private String lng;
    private String keyword;

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {

            case CIRCLE_LIST:
                // Once a circle list response arrives, the spinner gives way to the list.
                layout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                break;
        }

    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case CIRCLE_LIST:
                // The page is read from the request itself because the page field may already
                // point at a newer request.
                String page = netTask.getParams().get("page");
                if ("0".equals(page)) {
                    layout.refreshFailed();
                    // Binding the adapter even on failure lets the empty-result message appear
                    // when the first load fails.
                    freshData();
                } else {
                    layout.loadmoreFailed();
                    // The page is rolled back only if no later request moved it. For example, if
                    // the field is 3 and request "3" fails, it drops to 2, so the next load-more
                    // asks for 3 again. If request "2" fails while the field is 3, it stays 3.
                    if (this.page == Integer.parseInt(page)) {
                        this.page--;
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask,
                                            HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case CIRCLE_LIST:
                String page = netTask.getParams().get("page");
                HemaPageArrayResult<CircleListInfor> gResult = (HemaPageArrayResult<CircleListInfor>) baseResult;
                ArrayList<CircleListInfor> notices = gResult.getObjects();
                if ("0".equals(page)) {
                    layout.refreshSuccess();
                    fees.clear();
                    fees.addAll(notices);
                    hm_rrgoApplication application = hm_rrgoApplication
                            .getInstance_2();
                    int pageSize = application.getSysInitInfo()
                            .getSys_pagesize();
                    // A short first page means there is nothing more to load. For example, with a
                    // page size of 10 and 7 results, load-more is disabled.
                    if (notices.size() < pageSize) {
                        layout.setLoadmoreable(false);
                    } else {
                        layout.setLoadmoreable(true);
                    }
                } else {
                    layout.loadmoreSuccess();
                    // An empty later page ends paging and tells the user the end was reached.
                    if (notices.size() > 0) {
                        fees.addAll(notices);
                    } else {
                        layout.setLoadmoreable(false);
                        XtomToastUtil.showShortToast(mContext, "已经到最后啦");
                    }
                }
                freshData();
                break;
            default:
                break;
        }

    }

    private void freshData() {
        // The adapter is created on the first callback and reused afterwards; later calls only
        // update the message and notify it of changes.
        if (adapter == null) {
            adapter = new CircleAdapter(mContext, fees,false,mListView);
            adapter.setEmptyString("抱歉，没有搜索到结果");
            mListView.setAdapter(adapter);
        } else {
            adapter.setEmptyString("抱歉，没有搜索到结果");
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
        editText = (EditText) findViewById(R.id.edittext);
        right = (Button) findViewById(R.id.button_title_right);
        layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        mListView = (XtomListView) findViewById(R.id.listview);
    }

    @Override
    protected void getExras() {
        keyword = mIntent.getStringExtra("keyword");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_searchresult);
        super.onCreate(savedInstanceState);
        User user = hm_rrgoApplication.getInstance_2().getUser_2();
        if (user != null) {
            token = user.getToken();
        }
        lng = XtomSharedPreferencesUtil.get(mContext, "lng");
        lat = XtomSharedPreferencesUtil.get(mContext, "lat");
        // The initial load uses page 0, so its response takes the refresh branch.
        getGoodsList();
    }

    @Override
    protected void setListener() {
        editText.setText(keyword);
        // Tapping either the search box or the right button closes this screen, returning to the
        // previous one.
        editText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

            @Override
            public void onStartRefresh(XtomRefreshLoadmoreLayout layout) {
                // Resetting to 0 makes the response replace the list instead of appending to it.
                page = 0;
                getGoodsList();
            }

            @Override
            public void onStartLoadmore(XtomRefreshLoadmoreLayout layout) {
                // Incremented before the request so the failure handler can match and undo it.
                page++;
                getGoodsList();
            }
        });

    }

    private void getGoodsList() {
        // The page is read when the call is made, so every caller must set page before calling.
        getNetWorker().circleList(token, "5","0", keyword, lng, lat, page);
    }
}
