/*
 * Lists the members of one circle with the client-list type "3". For the circle owner, a title-bar
 * toggle reloads the same list view with type "5" and an invite adapter. The first reply in each
 * mode builds the adapter for that mode. The public showdialog works on the user the current
 * adapter holds in inviteuser, then sends a friend request or a circle invitation. The reply marks
 * that user as a friend or removes them from the list. Subclasses can swap the layout and adapter
 * through the protected hooks.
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
import com.welvatro.rrg.adapter.CircleMemberAdapter;
import com.welvatro.rrg.adapter.CircleMemberAddAdapter;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.User;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 圈子成员（圈主在前）：可加成员为好友；圈主(isAuthor)可切换到“邀请”列出还不在圈子里的好友，邀请他们加入
 */
public class CircleMemberActivity extends BaseActivity {
	protected ImageButton left;
	protected Button right;
	protected TextView title;
	protected RefreshLoadmoreLayout layout;
	protected ProgressBar progressBar;
	protected XtomListView mListView;
	protected HemaAdapter adapter;
	protected ArrayList<User> users = new ArrayList<User>();
	/**
	 * Extra telling whether the viewer owns the circle; only then is the toggle shown, and it is
	 * also passed to the member adapter.
	 */
	protected boolean isAuthor;
	/** 圈子id */
	protected String id;
	/**
	 * Sent with every list request; this class never changes it, so it stays empty here.
	 */
	protected String keyword = "";
	/** true：列出可邀请的好友 */
	private boolean inviting = false;
	/**
	 * Last page number the server answered for; set from each successful CLIENT_LIST reply and
	 * used as the base for load-more.
	 */
	private int page = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(contentLayout());
		super.onCreate(savedInstanceState);
		// Only the default layout loads automatically; a subclass that returns its own layout has
		// to start the first request itself.
		if (contentLayout() == R.layout.activity_listview)
			getList(0);
	}

	/** 页面布局（带搜索框的子类换成自己的） */
	protected int contentLayout() {
		return R.layout.activity_listview;
	}

	protected String token() {
		User user = getUser_2();
		return user == null ? "" : user.getToken();
	}

	/** 成员（CLIENT_LIST 3）或可邀请的好友（5） */
	protected void getList(int page) {
		getNetWorker().clientList(token(), inviting ? "5" : "3", id, keyword, page);
	}

	/** 新的列表适配器 */
	protected HemaAdapter newAdapter() {
		if (inviting)
			return new CircleMemberAddAdapter(mContext, users, id, mListView);
		return new CircleMemberAdapter(mContext, users, isAuthor, id, mListView);
	}

	/** 适配器里刚点了按钮的用户 */
	protected User getInviteUser() {
		if (adapter instanceof CircleMemberAddAdapter)
			return ((CircleMemberAddAdapter) adapter).inviteuser;
		return ((CircleMemberAdapter) adapter).inviteuser;
	}

	/**
	 * 对刚点的用户（adapter.inviteuser）确认：邀请列表里为邀请加入圈子，成员列表里为加好友
	 */
	public void showdialog() {
		final User invite = getInviteUser();
		final boolean toCircle = adapter instanceof CircleMemberAddAdapter;
		// In member mode only a friendflag of "0" may be added. For example, "1", which a
		// successful FRIEND_ADD sets, gives the toast instead of a dialog. Invitations skip this
		// check.
		if (!toCircle && !"0".equals(invite.getFriendflag())) {
			XtomToastUtil.showShortToast(mContext, "已经添加过了");
			return;
		}
		HemaButtonDialog dialog = new HemaButtonDialog(mContext);
		dialog.setText(toCircle ? "邀请" + invite.getNickname() + "加入圈子吗？"
				: "添加" + invite.getNickname() + "为好友吗？");
		dialog.setLeftButtonText("取消");
		dialog.setRightButtonText("确定");
		// The user and the mode are captured when the dialog opens, so the confirmed request is
		// sent for them.
		dialog.setButtonListener(new HemaButtonDialog.OnButtonListener() {

			@Override
			public void onLeftButtonClick(HemaButtonDialog dialog) {
				dialog.cancel();
			}

			@Override
			public void onRightButtonClick(HemaButtonDialog dialog) {
				dialog.cancel();
				if (toCircle)
					getNetWorker().circleClientInvite(token(), id, invite.getId());
				else
					getNetWorker().friendAdd(token(), invite.getId());
			}
		});
		dialog.show();
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case FRIEND_ADD:
		case CIRCLE_CLENT_INVITE:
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
		case CLIENT_LIST:
			layout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			break;
		case FRIEND_ADD:
		case CIRCLE_CLENT_INVITE:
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
		case CLIENT_LIST:
			String page = netTask.getParams().get("page");
			// The answered page becomes the new base, so load-more asks for one past what actually
			// arrived.
			this.page = Integer.parseInt(page);
			ArrayList<User> result = ((HemaPageArrayResult<User>) baseResult)
					.getObjects();
			if ("0".equals(page)) {
				layout.refreshSuccess();
				users.clear();
				users.addAll(result);
				int sysPagesize = hm_rrgoApplication.getInstance_2()
						.getSysInitInfo().getSys_pagesize();
				// For example, with a system page size of 20, exactly 20 results allow load-more
				// and 19 do not.
				layout.setLoadmoreable(result.size() >= sysPagesize);
			} else {
				layout.loadmoreSuccess();
				if (result.size() > 0) {
					users.addAll(result);
				} else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			// The adapter is created lazily because the toggle nulls it; the new one matches the
			// current mode and gets a mode-specific empty message.
			if (adapter == null) {
				adapter = newAdapter();
				adapter.setEmptyString(inviting ? "没有可以邀请的好友" : "没有找到成员");
				mListView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			break;
		case FRIEND_ADD:
			// The user is read from the adapter again when the reply arrives; flag "1" then makes
			// showdialog refuse a second add.
			getInviteUser().setFriendflag("1");
			adapter.notifyDataSetChanged();
			XtomToastUtil.showShortToast(mContext, baseResult.getMsg());
			break;
		case CIRCLE_CLENT_INVITE:
			// Removal is by object equality from the shared list, so the invited friend drops out
			// of the invite list.
			users.remove(getInviteUser());
			adapter.notifyDataSetChanged();
			XtomToastUtil.showShortToast(mContext, baseResult.getMsg());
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
		case CLIENT_LIST:
			// The page is not checked here, so both refresh and load-more states of the layout are
			// reset.
			layout.refreshFailed();
			layout.loadmoreFailed();
			showTextDialog(baseResult.getMsg());
			break;
		case FRIEND_ADD:
		case CIRCLE_CLENT_INVITE:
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
		case CLIENT_LIST:
			layout.refreshFailed();
			layout.loadmoreFailed();
			showTextDialog("获取数据失败");
			break;
		case FRIEND_ADD:
		case CIRCLE_CLENT_INVITE:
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
		isAuthor = mIntent.getBooleanExtra("isAuthor", false);
		id = mIntent.getStringExtra("id");
		// The circle id may arrive as either "id" or "keyid"; "id" wins when it is non-empty.
		if (isNull(id))
			id = mIntent.getStringExtra("keyid");
	}

	@Override
	protected void setListener() {
		title.setText("圈子成员");
		if (isAuthor) {
			right.setText("邀请");
			right.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Switching modes discards the adapter and rows before reloading page 0, so
					// the reply builds a fresh adapter of the other type; keyword and isAuthor
					// stay as they are.
					inviting = !inviting;
					title.setText(inviting ? "邀请好友" : "圈子成员");
					right.setText(inviting ? "成员" : "邀请");
					adapter = null;
					users.clear();
					mListView.setAdapter(null);
					progressBar.setVisibility(View.VISIBLE);
					getList(0);
				}
			});
		} else {
			right.setVisibility(View.INVISIBLE);
		}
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
				// The page field only changes when a reply arrives, so a failed load-more leaves
				// it as it was.
				getList(page + 1);
			}
		});
	}
}
