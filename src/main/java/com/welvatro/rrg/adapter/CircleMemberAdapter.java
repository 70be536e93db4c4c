/*
 * Binds a circle's member list to a list view: position 0 is a search row, and each later position
 * p shows users.get(p - 1), with section headings above positions 1 and 2. getView inflates one of
 * two layouts only when no recycled view is passed in, and setdata then rebinds every field
 * through a holder kept as a view tag. Clicks read the bound User back from view tags to open
 * search or profile screens, or store the tapped user in inviteuser and call showdialog on the
 * hosting CircleMemberActivity.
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
import com.welvatro.rrg.ToLogin;
import com.welvatro.rrg.activity.CircleMemberActivity;
import com.welvatro.rrg.activity.OtherPersonInforActivity;
import com.welvatro.rrg.activity.PersonInforActivity;
import com.welvatro.rrg.activity.SearchCircleMemberActivity;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.User;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.view.XtomListView;

public class CircleMemberAdapter extends HemaAdapter {
	private ArrayList<User> users;
	private boolean isAuthor;
	/**
	 * Sent as keyid to the member search and as circle_id to the profile screen.
	 */
	private String id;// 圈子id
	/**
	 * Holds the user whose add button was tapped last; it is set just before showdialog is called.
	 */
	public User inviteuser;
	private XtomListView mListView;

	public CircleMemberAdapter(Context mContext, ArrayList<User> users,
			boolean isAuthor, String id, XtomListView listview) {
		super(mContext);
		this.users = users;
		this.isAuthor = isAuthor;
		this.id = id;
		mListView = listview;
	}

	@Override
	public int getCount() {
		// One search row plus one row per user, so three users give four rows; a null or empty
		// list still gives 1, leaving only the search row so users is never indexed.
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
		// Only position 0 takes type 0, so search and member rows are recycled separately,
		// matching the two layouts in getview.
		return position == 0 ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		// A reused view keeps whatever the last bind set, so setdata must set every field and
		// visibility in both branches.
		if (convertView == null) {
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
					Intent it = new Intent(mContext,
							SearchCircleMemberActivity.class);
					it.putExtra("isAuthor", isAuthor);
					// The search screen gets isAuthor, keytype "3" and the circle id as keyid.
					it.putExtra("keytype", "3");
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

	private void setdata(final View view, HolderCity holder, int position) {
		// Position 1 heads the first user with 创建者 and position 2 starts the 全部成员 section; every
		// other row hides the header, which a recycled view may still be showing.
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
		// shown instead of queuing a load keyed by this position.
		try {
			url = new URL(infor.getAvatar());
			holder.avatar.setCornerRadius(90f);
			XtomImageTask task = new XtomImageTask(holder.avatar, url, mContext);
			mListView.addTask(position, 0, task);
		} catch (MalformedURLException e) {
			holder.avatar.setImageResource(R.drawable.default_avatar);
		}

		holder.text_nickname.setText(infor.getNickname());

		// Only the exact string 男 gets the boy colour and icon; any other value, null included,
		// gets the girl styling.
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
		// A score that isNull reports is treated as 0; a non-numeric one makes parseInt throw
		// NumberFormatException.
		if (isNull(score)) {
			score = "0";
		}
		int s = Integer.parseInt(score);
		// Below 10 the level badge is hidden; a score of 10 or more, for example 25, shows the
		// image BaseUtil.getLevel(25) returns.
		if (s < 10) {
			holder.buy_level.setVisibility(View.GONE);
		} else {
			holder.buy_level.setVisibility(View.VISIBLE);
			holder.buy_level.setImageResource(BaseUtil.getLevel(s));
		}

		// The shop badge is hidden when shop_id is "0"; otherwise it shows only if checkflag is
		// "1", with ic_shop when shop_role is "1" and ic_weishop for any other role.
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

		// When isAuthor is set the button is hidden on every row, but its style and listener below
		// are still bound.
		if(isAuthor){
			holder.text_addfriend.setVisibility(View.GONE);
		}else{
			holder.text_addfriend.setVisibility(View.VISIBLE);
		}
		// friendflag "0" gives the blue 添加 style; any other value, null included, gives the grey
		// 已添加 style.
		if ("0".equals(infor.getFriendflag())) {
			holder.text_addfriend.setBackgroundResource(R.drawable.bg_applyfriends);
			holder.text_addfriend.setText("添加");
			holder.text_addfriend.setTextColor(mContext.getResources().getColor(
					R.color.text_blue));
		} else {
			holder.text_addfriend.setBackgroundResource(R.drawable.bg_applyfriends1);
			holder.text_addfriend.setText("已添加");
			holder.text_addfriend.setTextColor(mContext.getResources().getColor(
					R.color.text_hui));
		}

		// The listener reads the user from this tag, so a recycled row's button always points at
		// the user bound last.
		holder.text_addfriend.setTag(R.id.face, infor);
		holder.text_addfriend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				User user = hm_rrgoApplication.getInstance_2().getUser_2();
				// Both branches cast the context to CircleMemberActivity, so the adapter must be
				// created with that activity.
				if (user == null) {
					ToLogin.showLogin((CircleMemberActivity) mContext);
				} else {
					inviteuser = (User) v.getTag(R.id.face);
					((CircleMemberActivity) mContext).showdialog();
				}

			}
		});

		// The row keeps its User under R.id.dialog and its position under R.id.action_bar for the
		// click handler.
		view.setTag(R.id.dialog, infor);
		view.setTag(R.id.action_bar, position);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				User user = (User) v.getTag(R.id.dialog);
				User u = hm_rrgoApplication.getInstance_2().getUser_2();
				int pos = (Integer) v.getTag(R.id.action_bar);
				// Logged-out viewers and non-author viewers both get OtherPersonInforActivity with
				// isAuthor false and the circle id.
				if (u == null) {
					Intent it = new Intent(mContext,
							OtherPersonInforActivity.class);
					it.putExtra("id", user.getId());
					it.putExtra("isAuthor", false);
					it.putExtra("circle_id", id);
					mContext.startActivity(it);
				} else {
					if (isAuthor) {
						// For the author, the creator row opens PersonInforActivity. Every other
						// row opens OtherPersonInforActivity with isAuthor true, offering the removal.
						if (pos == 1) {
							Intent it = new Intent(mContext,
									PersonInforActivity.class);
							it.putExtra("id", user.getId());
							mContext.startActivity(it);
						} else {
							Intent it = new Intent(mContext,
									OtherPersonInforActivity.class);
							it.putExtra("id", user.getId());
							it.putExtra("isAuthor", true);
							it.putExtra("circle_id", id);
							mContext.startActivity(it);
						}
					} else {
						Intent it = new Intent(mContext,
								OtherPersonInforActivity.class);
						it.putExtra("id", user.getId());
						it.putExtra("isAuthor", false);
						it.putExtra("circle_id", id);
						mContext.startActivity(it);
					}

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
					R.layout.listitem_circlemember, null);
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
		holder.text_addfriend = (TextView) view.findViewById(R.id.textview_3);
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
		TextView text_addfriend;
	}

}
