/*
 * Backs a user list whose first row is a search entry and whose other rows each show one User.
 * Position 0 has view type 0 and inflates listitem_search; positions 1 and up have type 1, inflate
 * listitem_userlist and bind list element position-1, so getCount is the list size plus one. Each
 * row is built once per recycled view with its holder stored as the view tag, and setData rebinds
 * it and its click target on every call. setList must run before the list is drawn, and the host
 * context must be a BaseFragmentActivity because avatars load through its imageWorker.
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
import com.welvatro.rrg.BaseFragmentActivity;
import com.welvatro.rrg.BaseUtil;
import com.welvatro.rrg.R;
import com.welvatro.rrg.activity.OtherPersonInforActivity;
import com.welvatro.rrg.activity.SearchUserActivity;
import com.welvatro.rrg.module.User;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import xtom.frame.image.load.XtomImageTask;

public class UserAddressListAdapter extends HemaAdapter {

	private ArrayList<User> list;

	public UserAddressListAdapter(Context mContext) {
		super(mContext);
	}

	public void setList(ArrayList<User> list) {
		if (list == null) {
			this.list = new ArrayList<User>();
		} else {
			this.list = list;
		}
		// Indices stored here are list indices, one less than the adapter position of the same
		// row: a run starting at list index 3 is drawn at position 4.
		alphaIndexer = new HashMap<String, Integer>();
		for (int i = 0; i < this.list.size(); i++) {
			// 当前汉语拼音首字母

			String currentStr = this.list.get(i).getCharindex();
			// 上一个汉语拼音首字母，如果不存在为" "
			String previewStr = (i - 1) >= 0 ? this.list.get(i - 1).getCharindex()
					: " ";
			if (!previewStr.equals(currentStr)) {
				String name = this.list.get(i).getCharindex();
				alphaIndexer.put(name, i);
			}
		}
	}

	@Override
	public int getCount() {
		return list.size()+1;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public int getViewTypeCount() {
		// Two layouts, the search row and the user row, so a recycled view comes back only to a
		// row of its own type and the holder cast in setData matches.
		return 0 + 2;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return 0;
		}
		return 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		if (convertView == null) {
			convertView = getView(type);
		}
		setData(convertView, type, position);
		return convertView;
	}

	/** 获取视图 **/
	private View getView(int type) {
		View view = null;
		switch (type) {
		case 0:
			view = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_search, null);
			HolderLocation la = new HolderLocation();
			la.layout = (LinearLayout) view.findViewById(R.id.layout);
			view.setTag(la);
			break;
		case 1:
			view = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_userlist, null);
			HolderCity holderc = new HolderCity();
			findview(holderc, view);
			view.setTag(holderc);
			break;
		}
		return view;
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

	/** 设置数据 **/
	private void setData(View view, int type, int position) {
		switch (type) {
		case 0:
			HolderLocation location = (HolderLocation) view.getTag();
			location.layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent it = new Intent(mContext, SearchUserActivity.class);
					// Opens user search with keytype "1".
					it.putExtra("keytype", "1");
					mContext.startActivity(it);
				}
			});
			break;
		case 1:
			HolderCity city = (HolderCity) view.getTag();
			// Shifts by one to skip the search row: position 1 shows element 0.
			User user = list.get(position-1);
			setdata(view, user, city);
			break;
		}
	}

	private void setdata(View view, User infor, HolderCity holder) {
		try {
			// A null or malformed avatar address falls into the catch and shows the default avatar
			// instead of loading.
			URL url = new URL(infor.getAvatar());
			holder.avatar.setCornerRadius(90);
			((BaseFragmentActivity) mContext).imageWorker
					.loadImage(new XtomImageTask(holder.avatar, url, mContext));
		} catch (MalformedURLException e) {
			holder.avatar.setImageResource(R.drawable.default_avatar);
		}
		holder.text_nickname.setText(infor.getNickname());
		// Only the exact string 男 picks the boy colour and icon; any other value, null included,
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
		holder.text_age.setText(""+BaseUtil.getAge(infor.getBirthday()));

		String score = infor.getTotal_score();// 得分
		// A missing score counts as zero; otherwise the score must be all digits for parseInt.
		// Below 10 the level badge is hidden, and a score of 25 shows the badge from
		// BaseUtil.getLevel(25).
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
		// Shop badge: shop_id "0" hides it; any other shop shows it only when checkflag is "1",
		// using ic_shop for shop_role "1" and ic_weishop for any other role.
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
		// The click listener reads the User back from this tag and opens that user's profile with
		// isAuthor false.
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

	class HolderCity {
		RoundedImageView avatar;
		TextView text_nickname;
		LinearLayout layout_sex;
		ImageView image_sex;
		TextView text_age;
		ImageView buy_level;
		ImageView sell_kind;
	}

	class HolderLocation {
		LinearLayout layout;
	}

	// 获取汉语拼音首字母的Map
	private HashMap<String, Integer> alphaIndexer;

	public HashMap<String, Integer> getAlphaIndexer() {
		return alphaIndexer;
	}

	public void setAlphaIndexer(HashMap<String, Integer> alphaIndexer) {
		this.alphaIndexer = alphaIndexer;
	}
}
