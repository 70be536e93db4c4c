/*
 * Lists friend-request notices one per row, each with an avatar, nickname, time, content and
 * either an action button or a final status. When the list is null or empty, getCount reports one
 * row and getView returns the base class's empty view for it. Tapping the action button records
 * the chosen notice in the public infor field and then asks the hosting FriendsApplyActivity to
 * show its dialog, so the context must be that activity.
 */
package com.welvatro.rrg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.HemaUtil;
import com.welvatro.hm_FrameWork.view.RoundedImageView;
import com.welvatro.rrg.R;
import com.welvatro.rrg.activity.FriendsApplyActivity;
import com.welvatro.rrg.module.Notice;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.view.XtomListView;

public class FriendsApplyListAdatper extends HemaAdapter {
	private ArrayList<Notice> notices;
	private XtomListView mListView;

	public FriendsApplyListAdatper(Context mContext,
			ArrayList<Notice> notices, XtomListView mListView) {
		super(mContext);
		this.notices = notices;
		this.mListView = mListView;
	}

	@Override
	public boolean isEmpty() {
		return notices == null || notices.size() == 0;
	}

	@Override
	public int getCount() {
		// Reports one placeholder row when there is nothing to show, so the empty view is drawn;
		// isEmpty applies the same test.
		return notices == null || notices.size() == 0 ? 1 : notices.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isEmpty()) {
			return getEmptyView(parent);
		}
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_friendsapplylist, null);
			holder = new ViewHolder();
			findview(holder, convertView);
			convertView.setTag(R.id.button, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.button);
		}
		Notice notice = notices.get(position);
		// 用户图像
		try {
			// The avatar load is queued on the list view, keyed by row position. A URL that Java
			// cannot parse shows the default avatar instead.
			URL avatarurl = new URL(notice.getAvatar());
			holder.avatar.setCornerRadius(90);
			XtomImageTask task = new XtomImageTask(holder.avatar, avatarurl,
					mContext);
			mListView.addTask(position, 0, task);
		} catch (MalformedURLException e) {
			holder.avatar.setImageResource(R.drawable.default_avatar);
		}
		holder.text_nickname.setText(notice.getNickname());// 用户昵称
		holder.text_time.setText(HemaUtil.transTime(notice.getRegdate()));// 时间
		holder.text_content.setText(notice.getContent());// 内容

		holder.text_nickname.setText(notice.getNickname());// 用户昵称
		holder.text_time.setText(HemaUtil.transTime(notice.getRegdate()));// 时间
		holder.text_content.setText(notice.getContent());// 内容
		// Looktype 1, 2 and 5 show the action button and hide the status. Looktype 3 and 4 hide
		// the button and show the agreed or refused text.
		if ("1".equals(notice.getLooktype()) || "2".equals(notice.getLooktype())
				|| "5".equals(notice.getLooktype())) {
			holder.text_agree.setVisibility(View.VISIBLE);
			holder.text_status.setVisibility(View.GONE);
			// The notice is tagged on the button and read back on click, so a recycled row reports
			// the notice last bound to it, not the one bound when the listener was made.
			holder.text_agree.setTag(R.id.TAG, notice);
			holder.text_agree.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					infor = (Notice) v.getTag(R.id.TAG);
					((FriendsApplyActivity) mContext).showOperateDialog();
				}
			});
		}
		// 3已同意 4已拒绝
		else if ("3".equals(notice.getLooktype())) {
			holder.text_agree.setVisibility(View.GONE);
			holder.text_status.setVisibility(View.VISIBLE);
			holder.text_status.setText("已同意");
		} else if ("4".equals(notice.getLooktype())) {
			holder.text_agree.setVisibility(View.GONE);
			holder.text_status.setVisibility(View.VISIBLE);
			holder.text_status.setText("已拒绝");
		}
		return convertView;
	}

	private void findview(ViewHolder holder, View view) {
		holder.avatar = (RoundedImageView) view.findViewById(R.id.imageview);
		holder.text_nickname = (TextView) view.findViewById(R.id.textview);
		holder.text_time = (TextView) view.findViewById(R.id.textview_0);
		holder.text_content = (TextView) view.findViewById(R.id.textview_1);
		holder.text_agree = (TextView) view.findViewById(R.id.textview_2);
		holder.text_status = (TextView) view.findViewById(R.id.textview_3);
	}

	private static class ViewHolder {
		RoundedImageView avatar;
		TextView text_nickname;
		TextView text_time;
		TextView text_content;
		TextView text_agree;
		TextView text_status;
	}

	/**
	 * Notice of the most recently tapped action button. It is null until the first tap and is
	 * overwritten by each later tap, before showOperateDialog is called.
	 */
	public Notice infor;
}
