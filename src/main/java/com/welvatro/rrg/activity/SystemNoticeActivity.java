/*
 * Shows a paged, refreshable list of notices of one category and lets the user clear them.
 * Subclasses pick the category and row adapter by overriding noticeType and newAdapter, which
 * getList and the list reply handler call. title, right, mListView, adapter and notices are
 * protected so subclasses can reach them. The page field is set from each successful list reply's
 * page parameter, so load-more always asks for one past the last page received. A successful clear
 * request shows the server message and reloads page 0.
 */
package com.welvatro.rrg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.BaseHttpInformation;
import com.welvatro.rrg.R;
import com.welvatro.rrg.adapter.SysNoticeListAdatper;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.Notice;
import com.welvatro.rrg.module.User;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 系统通知：列出后即为已读；右上角可清空。ReplyListActivity、FriendsApplyActivity换一类通知沿用此页。
 */
public class SystemNoticeActivity extends BaseActivity {
	private ImageButton left;
	protected Button right;
	protected TextView title;
	private RefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	protected XtomListView mListView;
	/**
	 * Created by newAdapter on the first successful list reply and only notified after that. The
	 * adapter newAdapter returns must read from notices for notifyDataSetChanged to show the
	 * changes.
	 */
	protected HemaAdapter adapter;
	protected ArrayList<Notice> notices = new ArrayList<Notice>();
	protected User user;
	/**
	 * Last page number that came back successfully. A failed load-more leaves it unchanged, so the
	 * next load-more asks for the same page again.
	 */
	private int page = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_listview);
		super.onCreate(savedInstanceState);
		// The user is read once; its token goes into every list and clear request.
		user = getUser_2();
		getList(0);
	}

	/** 通知类别：1 系统通知，2 好友与圈子的申请，3 回复我的 */
	protected String noticeType() {
		return "1";
	}

	/** 这一类通知的列表适配器 */
	protected HemaAdapter newAdapter() {
		return new SysNoticeListAdatper(mContext, notices);
	}

	protected void getList(int page) {
		// The page is a parameter rather than the field, so refresh can ask for 0 while the field
		// still holds the last loaded page.
		getNetWorker().noticeList(user.getToken(), noticeType(), page);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case NOTICE_SAVEOPERATE:
			showProgressDialog("请稍候...");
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
		case NOTICE_LIST:
			layout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			break;
		case NOTICE_SAVEOPERATE:
			cancelProgressDialog();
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
		case NOTICE_LIST:
			String page = netTask.getParams().get("page");
			// Recording the page only on success keeps it at the last loaded page. After pages 0
			// and 1 load, load-more asks for 2; if that fails, page stays 1 and the next load-more
			// asks for 2 again.
			this.page = Integer.parseInt(page);
			ArrayList<Notice> result = ((HemaPageArrayResult<Notice>) baseResult)
					.getObjects();
			if ("0".equals(page)) {
				layout.refreshSuccess();
				notices.clear();
				notices.addAll(result);
				int sysPagesize = hm_rrgoApplication.getInstance_2()
						.getSysInitInfo().getSys_pagesize();
				// With sys_pagesize 20, a first page of exactly 20 keeps load-more on and one of
				// 15 turns it off. Later pages turn it off only when they come back empty.
				layout.setLoadmoreable(result.size() >= sysPagesize);
			} else {
				layout.loadmoreSuccess();
				if (result.size() > 0) {
					notices.addAll(result);
				} else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			if (adapter == null) {
				adapter = newAdapter();
				// The empty text is set here after newAdapter returns, so every category shows the
				// same message.
				adapter.setEmptyString("暂时没有消息");
				mListView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			break;
		case NOTICE_SAVEOPERATE:
			XtomToastUtil.showShortToast(mContext, baseResult.getMsg());
			// Reloading page 0 replaces the list with whatever the server holds after the
			// operation.
			getList(0);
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
		case NOTICE_LIST:
			// No page check is made here, so both the refresh and the load-more indicators are
			// ended, whichever one was running.
			layout.refreshFailed();
			layout.loadmoreFailed();
			showTextDialog(baseResult.getMsg());
			break;
		case NOTICE_SAVEOPERATE:
			showTextDialog(baseResult.getMsg());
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
		case NOTICE_LIST:
			layout.refreshFailed();
			layout.loadmoreFailed();
			showTextDialog("获取数据失败");
			break;
		case NOTICE_SAVEOPERATE:
			showTextDialog("操作失败");
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		mListView = (XtomListView) findViewById(R.id.listview);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		title.setText("系统通知");
		right.setText("清空");
		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HemaButtonDialog dialog = new HemaButtonDialog(mContext);
				dialog.setText("确定清空全部系统通知吗？");
				dialog.setLeftButtonText("取消");
				dialog.setRightButtonText("清空");
				dialog.setRightButtonTextColor(mContext.getResources().getColor(R.color.text_hong));
				dialog.setButtonListener(new HemaButtonDialog.OnButtonListener() {

					@Override
					public void onLeftButtonClick(HemaButtonDialog dialog) {
						dialog.cancel();
					}

					@Override
					public void onRightButtonClick(HemaButtonDialog dialog) {
						dialog.cancel();
						// The request is sent only after the user confirms. Its reply comes back
						// as NOTICE_SAVEOPERATE, which shows a progress dialog and then reloads
						// page 0.
						getNetWorker().noticeSaveoperate(user.getToken(), "3", "1");
					}
				});
				dialog.show();
			}
		});
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				getList(0);
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// Asks for the page after the last one received, not one counted from earlier
				// failed attempts.
				getList(page + 1);
			}
		});
	}
}
