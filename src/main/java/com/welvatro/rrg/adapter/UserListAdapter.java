/*
 * Backs a plain list of User rows, with a single placeholder row when there are no users. getCount
 * reports 1 for a null or empty list so the list still asks for one view, and getView answers it
 * with getEmptyView from the base adapter. Otherwise each position maps straight to
 * users.get(position), and setdata fills a reused listitem_userlist row through its HolderCity
 * tag. Avatars load through the host's imageWorker, so the context must be a BaseActivity.
 */
package com.welvatro.rrg.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.view.RoundedImageView;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.BaseUtil;
import com.welvatro.rrg.R;
import com.welvatro.rrg.activity.OtherPersonInforActivity;
import com.welvatro.rrg.module.User;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;

public class UserListAdapter extends HemaAdapter {
	private ArrayList<User> users;

	public UserListAdapter(Context mContext, ArrayList<User> users) {
		super(mContext);
		this.users = users;
	}
	
	/**
	 * Null and empty both count as empty; getCount and getView use this same test to switch to the
	 * placeholder row.
	 */
	@Override
	public boolean isEmpty() {
		return (users == null || users.size() == 0);
	}

	@Override
	public int getCount() {
		return (users == null || users.size() == 0) ? 1 : users.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so callers cannot get a User through the adapter.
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
		HolderCity holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_userlist, null);
			holder = new HolderCity();
			findview(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (HolderCity) convertView.getTag();
		}
		User user = users.get(position);
		setdata(convertView, user, holder);
		return convertView;
	}

	private void setdata(View view, User infor, HolderCity holder) {
		try {
			// A null or malformed avatar address is caught and shows the default avatar.
			URL url = new URL(infor.getAvatar());
			holder.avatar.setCornerRadius(90);
			((BaseActivity) mContext).imageWorker.loadImage(new XtomImageTask(
					holder.avatar, url, mContext));
		} catch (MalformedURLException e) {
			holder.avatar.setImageResource(R.drawable.default_avatar);
		}
		holder.text_nickname.setText(infor.getNickname());
		// Only the exact string 男 selects the boy colour and icon; anything else, null included,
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
		holder.text_age.setText("" + BaseUtil.getAge(infor.getBirthday()));

		String score = infor.getTotal_score();// 得分
		// A missing score is read as 0; otherwise it must be all digits for parseInt. For a score
		// of 9 the level badge is hidden, and for 10 and up it shows BaseUtil.getLevel(score).
		if (isNull(score)) {
			score = "0";
		}
		int s = Integer.parseInt(score);
		if (s < 10) {
			holder.buy_level.setVisibility(View.GONE);
		} else {
			holder.buy_level.setVisibility(View.VISIBLE);
			holder.buy_level.setImageResource(BaseUtil.getLevel(s));
		}
		// The shop badge stays hidden for shop_id "0" or when checkflag is not "1"; otherwise
		// shop_role "1" shows ic_shop and any other role shows ic_weishop.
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
		// The click listener reads the User back from this tag and opens its profile with isAuthor
		// false.
		view.setTag(com.welvatro.rrg.R.id.button, infor);

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				User user = (User) v
						.getTag(com.welvatro.rrg.R.id.button);
				Intent it = new Intent(mContext,
						OtherPersonInforActivity.class);
				it.putExtra("id", user.getId());
				it.putExtra("isAuthor", false);
				mContext.startActivity(it);
			}
		});
	}

	private void findview(HolderCity holder, View view) {
		holder.avatar = (RoundedImageView) view.findViewById(R.id.imageview);
		holder.text_nickname = (TextView) view.findViewById(R.id.textview_0);
		holder.layout_sex = (LinearLayout) view.findViewById(R.id.layout);
		holder.image_sex = (ImageView) view.findViewById(R.id.imageview_0);
		holder.text_age = (TextView) view.findViewById(R.id.textview_1);
		holder.buy_level = (ImageView) view.findViewById(R.id.imageview_1);
		holder.sell_kind = (ImageView) view.findViewById(R.id.imageview_2);
	}

	/**
	 * Holds the row's child views so a recycled row skips the findViewById lookups.
	 */
	private static class HolderCity {
		RoundedImageView avatar;
		TextView text_nickname;
		LinearLayout layout_sex;
		ImageView image_sex;
		TextView text_age;
		ImageView buy_level;
		ImageView sell_kind;
	}
}
