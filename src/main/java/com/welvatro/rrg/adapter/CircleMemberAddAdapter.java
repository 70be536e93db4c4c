/*
 * Lists users with an add control next to each, below a search row at position 0, so position p
 * shows users.get(p - 1). getView inflates a layout only when no recycled view is supplied, and
 * setdata rebinds every field through a holder kept as a view tag. The search row opens
 * SearchUserActivity; tapping the add image stores that user in inviteuser and calls showdialog on
 * the hosting CircleMemberActivity; tapping a row opens a profile screen chosen by whether a user
 * is logged in.
 */
package com.welvatro.rrg.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.view.RoundedImageView;
import com.welvatro.rrg.BaseUtil;
import com.welvatro.rrg.R;
import com.welvatro.rrg.activity.CircleMemberActivity;
import com.welvatro.rrg.activity.OtherPersonInforActivity;
import com.welvatro.rrg.activity.PersonInforActivity;
import com.welvatro.rrg.activity.SearchUserActivity;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.User;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.view.XtomListView;

public class CircleMemberAddAdapter extends HemaAdapter {
	private ArrayList<User> users;
	/**
	 * Sent as keyid to the user search and as circle_id to the profile screen.
	 */
	private String id;// 圈子id
	/**
	 * Holds the user whose add image was tapped last, set just before showdialog is called.
	 */
	public User inviteuser;
	private XtomListView mListView;

	public CircleMemberAddAdapter(Context mContext, ArrayList<User> users,
			String id, XtomListView listview) {
		super(mContext);
		this.users = users;
		this.id = id;
		mListView = listview;
	}

	@Override
	public int getCount() {
		// A null or empty list gives 1, so only the search row shows and users is never indexed.
		return users == null || users.size() == 0 ? 1 : users.size() + 1;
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
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		if (convertView == null) {
			// Inflated only when nothing is recycled; setdata rebinds every field on each call.
			convertView = getview(type);
		}
		setdata(type, position, convertView);
		return convertView;
	}

	private void setdata(int type, int position, View view) {
		switch (type) {
		case 0:
			ViewHolder0 holder0 = (ViewHolder0) view.getTag(R.id.button);
			holder0.text.setText("搜索成员");
			holder0.layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent(mContext, SearchUserActivity.class);
					// The user search gets keytype "5" and the circle id as keyid.
					it.putExtra("keytype", "5");
					it.putExtra("keyid", id);
					mContext.startActivity(it);
				}
			});
			break;
		case 1:
			HolderCity holder = (HolderCity) view.getTag(R.id.button_0);
			setdata(view, holder, position);
			break;
		}

	}

	private void setdata(View view, HolderCity holder, int position) {
		// Position 1 shows the 创建者 heading and position 2 the 全部成员 heading; other rows hide a
		// header a recycled view may still show.
		if (position == 1) {
			holder.layout_top.setVisibility(View.VISIBLE);
			holder.text_top.setText("创建者");
		} else if (position == 2) {
			holder.layout_top.setVisibility(View.VISIBLE);
			holder.text_top.setText("全部成员");
		} else {
			holder.layout_top.setVisibility(View.GONE);
		}

		// Subtracting 1 skips the search row, so position 3 shows users.get(2).
		final User infor = users.get(position - 1);
		URL url;
		// A string that is not a valid URL throws MalformedURLException, and the default avatar is
		// shown instead of queuing a load.
		try {
			url = new URL(infor.getAvatar());
			holder.avatar.setCornerRadius(90f);
			XtomImageTask task = new XtomImageTask(holder.avatar, url, mContext);
			mListView.addTask(position, 0, task);
		} catch (MalformedURLException e) {
			holder.avatar.setImageResource(R.drawable.default_avatar);
		}

		holder.text_nickname.setText(infor.getNickname());

		// Only the exact string 男 gets the boy styling; any other value, null included, gets the
		// girl styling.
		if ("男".equals(infor.getSex())) {
			holder.layout_sex.setBackgroundColor(mContext.getResources()
					.getColor(R.color.bg_sex_boy));
			holder.image_sex.setImageResource(R.drawable.ic_boy);
		} else {
			holder.layout_sex.setBackgroundColor(mContext.getResources()
					.getColor(R.color.bg_sex_girl));
			holder.image_sex.setImageResource(R.drawable.ic_girl);
		}
		int age = BaseUtil.getAge(infor.getBirthday());
		holder.text_age.setText(age + "");

		String score = infor.getTotal_score();
		// A score that isNull reports counts as 0; a non-numeric one makes parseInt throw.
		if (isNull(score)) {
			score = "0";
		}
		int s = Integer.parseInt(score);
		// Scores below 10 hide the level badge; 10 or more show BaseUtil.getLevel's image.
		if (s < 10) {
			holder.buy_level.setVisibility(View.GONE);
		} else {
			holder.buy_level.setVisibility(View.VISIBLE);
			holder.buy_level.setImageResource(BaseUtil.getLevel(s));
		}

		// Hidden when shop_id is "0"; otherwise shown only if checkflag is "1", as ic_shop for
		// shop_role "1" and ic_weishop otherwise.
		if ("0".equals(infor.getShop_id())) {
			holder.sell_kind.setVisibility(View.GONE);
		} else {
			if ("1".equals(infor.getCheckflag())) {
				holder.sell_kind.setVisibility(View.VISIBLE);
				if ("1".equals(infor.getShop_role())) {
					holder.sell_kind.setImageResource(R.drawable.ic_shop);
				} else {
					holder.sell_kind.setImageResource(R.drawable.ic_weishop);
				}
			} else {
				holder.sell_kind.setVisibility(View.GONE);
			}
		}

		holder.text_sign.setText(infor.getSelfsign());

		// This tap has no login check: it stores the tag's user in inviteuser and casts the
		// context to CircleMemberActivity for its dialog, so the adapter must be created with that
		// activity.
		holder.text_addcircle.setTag(R.id.face, infor);
		holder.text_addcircle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				inviteuser = (User) v.getTag(R.id.face);
				((CircleMemberActivity) mContext).showdialog();
			}
		});

		view.setTag(R.id.dialog, infor);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				User user = (User) v.getTag(R.id.dialog);
				User u = hm_rrgoApplication.getInstance_2().getUser_2();
				
				// Logged out, the tap opens PersonInforActivity with no extras; logged in, it
				// opens OtherPersonInforActivity for the tapped user with isAuthor false.
				if (u == null) {
					Intent it = new Intent(mContext, PersonInforActivity.class);
					mContext.startActivity(it);
				} else {
					Intent it = new Intent(mContext,
							OtherPersonInforActivity.class);
					it.putExtra("id", user.getId());
					it.putExtra("isAuthor", false);
					it.putExtra("circle_id", id);
					mContext.startActivity(it);
				}

			}
		});

	}

	/**
	 * The holder goes under R.id.button for the search row or R.id.button_0 for a member row, the
	 * keys setdata reads back.
	 */
	private View getview(int type) {
		View view = null;
		switch (type) {
		case 0:
			view = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_search, null);
			ViewHolder0 holder0 = new ViewHolder0();
			holder0.layout = (LinearLayout) view.findViewById(R.id.layout);
			holder0.text = (TextView) view.findViewById(R.id.textview);
			view.setTag(R.id.button, holder0);
			break;
		case 1:
			view = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_circlememberadd, null);
			HolderCity holder = new HolderCity();
			findview(holder, view);
			view.setTag(R.id.button_0, holder);
			break;

		}
		return view;
	}

	private void findview(HolderCity holder, View view) {
		holder.layout_top = (LinearLayout) view.findViewById(R.id.layout_0);
		holder.text_top = (TextView) view.findViewById(R.id.textview);

		holder.avatar = (RoundedImageView) view.findViewById(R.id.imageview);
		holder.text_nickname = (TextView) view.findViewById(R.id.textview_0);
		holder.layout_sex = (LinearLayout) view.findViewById(R.id.layout);
		holder.image_sex = (ImageView) view.findViewById(R.id.imageview_0);
		holder.text_age = (TextView) view.findViewById(R.id.textview_1);
		holder.buy_level = (ImageView) view.findViewById(R.id.imageview_1);
		holder.sell_kind = (ImageView) view.findViewById(R.id.imageview_2);
		holder.text_sign = (TextView) view.findViewById(R.id.textview_2);
		// The add control is an ImageView here, found under the id textview_3.
		holder.text_addcircle = (ImageView) view.findViewById(R.id.textview_3);
	}

	private static class ViewHolder0 {
		public LinearLayout layout;
		public TextView text;
	}

	private static class HolderCity {
		LinearLayout layout_top;
		TextView text_top;

		RoundedImageView avatar;
		TextView text_nickname;
		LinearLayout layout_sex;
		ImageView image_sex;
		TextView text_age;
		ImageView buy_level;
		ImageView sell_kind;
		TextView text_sign;
		ImageView text_addcircle;
	}

}
