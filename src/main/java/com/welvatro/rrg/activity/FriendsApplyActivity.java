/*
 * Reuses the inherited notice list screen for notice type "2", with its own adapter and title. It
 * adds a dialog through which the selected request is refused or accepted.
 */
package com.welvatro.rrg.activity;

import android.view.View;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.rrg.adapter.FriendsApplyListAdatper;
import com.welvatro.rrg.module.Notice;

/**
 * 好友申请、入圈申请和入圈邀请：逐条同意或拒绝
 */
public class FriendsApplyActivity extends SystemNoticeActivity {

	@Override
	protected String noticeType() {
		// Type code this subclass supplies to the inherited screen through noticeType().
		return "2";
	}

	@Override
	protected HemaAdapter newAdapter() {
		return new FriendsApplyListAdatper(mContext, notices, mListView);
	}

	@Override
	protected void setListener() {
		super.setListener();
		title.setText("申请与邀请");
		right.setVisibility(View.INVISIBLE);
	}

	/**
	 * 对适配器里刚点的那条申请（adapter.infor）选择同意或拒绝
	 */
	public void showOperateDialog() {
		// The adapter must set infor to the tapped notice before this is called. The final local
		// keeps that notice for the button callbacks, even if the adapter's field changes later.
		final Notice infor = ((FriendsApplyListAdatper) adapter).infor;
		HemaButtonDialog dialog = new HemaButtonDialog(mContext);
		dialog.setText(infor.getNickname() + infor.getContent());
		dialog.setLeftButtonText("拒绝");
		dialog.setRightButtonText("同意");
		dialog.setButtonListener(new HemaButtonDialog.OnButtonListener() {

			@Override
			public void onLeftButtonClick(HemaButtonDialog dialog) {
				dialog.cancel();
				// Refusal sends "2" and acceptance sends "1" for the same notice keyid.
				getNetWorker().noticeSaveoperate(user.getToken(), "2", infor.getKeyid());
			}

			@Override
			public void onRightButtonClick(HemaButtonDialog dialog) {
				dialog.cancel();
				getNetWorker().noticeSaveoperate(user.getToken(), "1", infor.getKeyid());
			}
		});
		dialog.show();
	}
}
