/*
 * Lists system notices, each showing an avatar, a nickname, a formatted time and the content.
 * Tapping a row opens a screen chosen by the notice's keytype string. A null or empty list shows a
 * single empty-view row. The holder is stored under R.id.button and the notice under
 * R.id.button_0. Types 2 and 3 open the dynamic detail, types 5, 6 and 7 open friend requests,
 * types 4, 10, 11, 12 and 8 open order, return or shop screens keyed by keyid, and type 9 opens
 * the coupon list. A type not listed does nothing.
 */
package com.welvatro.rrg.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.HemaUtil;
import com.welvatro.hm_FrameWork.view.RoundedImageView;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.R;
import com.welvatro.rrg.activity.DongTaiDetailInforActivity;
import com.welvatro.rrg.activity.FriendsApplyActivity;
import com.welvatro.rrg.activity.MyCouponListActivity;
import com.welvatro.rrg.activity.MyOrderReturnActivity;
import com.welvatro.rrg.activity.OrderDetailInforActivity;
import com.welvatro.rrg.activity.ShopDetailInforActivity;
import com.welvatro.rrg.activity.ShopOrderDetailInforActivity;
import com.welvatro.rrg.activity.ShopOrderReturnDetailInforActivity;
import com.welvatro.rrg.module.Notice;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;

/**
 * 系统通知列表
 * 
 */

public class SysNoticeListAdatper extends HemaAdapter {
	private ArrayList<Notice> notices;

	public SysNoticeListAdatper(Context mContext, ArrayList<Notice> notices) {
		super(mContext);
		this.notices = notices;
	}

	@Override
	public boolean isEmpty() {
		return (notices == null || notices.size() == 0);
	}

	@Override
	public int getCount() {
		// A null or empty list reports one row so the empty view can fill it.
		return (notices == null || notices.size() == 0) ? 1 : notices.size();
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_replylist, null);
			holder = new ViewHolder();
			findview(holder, convertView);
			convertView.setTag(R.id.button, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.button);
		}

		Notice notice = notices.get(position);
		// 头像
		try {
			URL url = new URL(notice.getAvatar());
			// The rounding is set only when the URL parses, so the launcher-icon fallback keeps
			// whatever corner radius the view already had.
			holder.avatar.setCornerRadius(90f);
			((BaseActivity) mContext).imageWorker
					.loadImage(new XtomImageTask(holder.avatar, url, mContext));
		} catch (MalformedURLException e) {
			holder.avatar.setImageResource(R.drawable.ic_launcher);
		}
		holder.text_nickname.setText(notice.getNickname());
		// regdate is passed through HemaUtil.transTime rather than shown raw.
		holder.text_time.setText(HemaUtil.transTime(notice.getRegdate()));
		holder.text_content.setText(notice.getContent());

		convertView.setTag(R.id.button_0, notice);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Notice notice = (Notice) v.getTag(R.id.button_0);
				// Each branch compares as "x".equals(keytype), so a null keytype matches nothing
				// and opens no screen.
				String keytype = notice.getKeytype();
				// 按通知类型跳转到对应页面

				if ("2".equals(keytype)) {
					// Types 2 and 3 both open the dynamic detail screen, passing keyid as "id".
					Intent it = new Intent(mContext,
							DongTaiDetailInforActivity.class);
					it.putExtra("id", notice.getKeyid());
					mContext.startActivity(it);

				} else if ("3".equals(keytype)) {
					Intent it = new Intent(mContext,
							DongTaiDetailInforActivity.class);
					it.putExtra("id", notice.getKeyid());
					mContext.startActivity(it);
				} else if ("5".equals(keytype)) {
					// Types 5, 7 and 6 all open the friend request screen with no extra, so keyid
					// is ignored for them.
					Intent it = new Intent(mContext, FriendsApplyActivity.class);
					mContext.startActivity(it);
				} else if ("7".equals(keytype)) {
					Intent it = new Intent(mContext, FriendsApplyActivity.class);
					mContext.startActivity(it);
				} else if ("6".equals(keytype)) {
					Intent it = new Intent(mContext, FriendsApplyActivity.class);
					mContext.startActivity(it);
				} else if ("4".equals(keytype)) {
					// Type 4 opens the order detail, while type 10 opens the shop-side order
					// detail with the same "id" extra.
					Intent it = new Intent(mContext,
							OrderDetailInforActivity.class);
					it.putExtra("id", notice.getKeyid());
					mContext.startActivity(it);
				} else if ("10".equals(keytype)) {
					Intent it = new Intent(mContext,
							ShopOrderDetailInforActivity.class);
					it.putExtra("id", notice.getKeyid());
					mContext.startActivity(it);
				} else if ("11".equals(keytype)) {
					// Type 11 opens the return screen and type 12 the shop return detail, both
					// keyed by keyid.
					Intent it = new Intent(mContext,
							MyOrderReturnActivity.class);
					it.putExtra("id", notice.getKeyid());
					mContext.startActivity(it);
				} else if ("12".equals(keytype)) {
					Intent it = new Intent(mContext,
							ShopOrderReturnDetailInforActivity.class);
					it.putExtra("id", notice.getKeyid());
					mContext.startActivity(it);
				} else if ("8".equals(keytype)) {
					// Plain startActivity is used here, so unlike the order adapters no result
					// comes back to the host.
					Intent it = new Intent(mContext, ShopDetailInforActivity.class);
					it.putExtra("id", notice.getKeyid());
					mContext.startActivity(it);
				} else if ("9".equals(keytype)) {
					// Type 9 opens the coupon list without passing any id.
					Intent it = new Intent(mContext,
							MyCouponListActivity.class);
					mContext.startActivity(it);
				}

			}
		});
		return convertView;
	}

	/**
	 * Fills the four holder fields from the reply list layout before the holder is tagged.
	 */
	private void findview(ViewHolder holder, View view) {
		holder.avatar = (RoundedImageView) view.findViewById(R.id.imageview);
		holder.text_nickname = (TextView) view.findViewById(R.id.textview);
		holder.text_time = (TextView) view.findViewById(R.id.textview_0);
		holder.text_content = (TextView) view.findViewById(R.id.textview_1);

	}

	private static class ViewHolder {
		RoundedImageView avatar;
		TextView text_nickname;
		TextView text_time;
		TextView text_content;
	}
}
