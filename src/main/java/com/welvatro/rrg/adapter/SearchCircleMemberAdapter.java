/*
 * Shows the members of a circle as list rows, or a single empty-view row when the member list is
 * null or empty. getView inflates a row and its HolderCity, or reuses both from a recycled view,
 * then setdata fills them from the User at that position. The add-friend button stores its row's
 * User in inviteuser and then calls showdialog on the host, so mContext must be a
 * CircleMemberActivity for that path and a BaseActivity for image loading. Tapping a row opens
 * either the viewer's own profile or another member's profile, carrying isAuthor and the circle
 * id.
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
import com.welvatro.rrg.ToLogin;
import com.welvatro.rrg.activity.CircleMemberActivity;
import com.welvatro.rrg.activity.OtherPersonInforActivity;
import com.welvatro.rrg.activity.PersonInforActivity;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.User;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;

public class SearchCircleMemberAdapter extends HemaAdapter{
	private ArrayList<User> users;
	/**
	 * When true, the add-friend button is hidden, and a tap on the viewer's own row opens the
	 * own-profile screen.
	 */
	private boolean isAuthor;
	/**
	 * Circle id, forwarded to OtherPersonInforActivity as the "circle_id" extra.
	 */
	private String id;
	public SearchCircleMemberAdapter(Context mContext,
			ArrayList<User> users,boolean isAuthor,String id) {
		super(mContext);
		this.users=users;
		this.isAuthor=isAuthor;
		this.id=id;
	}

	@Override
	public boolean isEmpty() {
		return users==null||users.size()==0;
	}

	@Override
	public int getCount() {
		// Returns 1 for an empty list so that getView can show the empty view. This must stay
		// consistent with isEmpty, or getView would index into an empty list.
		return users==null||users.size()==0?1:users.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (isEmpty()) {
			view = getEmptyView(parent);
		} else {
			HolderCity holderCity;
			if (convertView == null) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_circlemember, null);
				holderCity = new HolderCity();
				findview(holderCity, view);
				// The holder is stored under a resource-id key so that the same row view can also
				// hold the User under R.id.dialog.
				view.setTag(R.id.button_0, holderCity);
			} else {
				view = convertView;
				holderCity = (HolderCity) view.getTag(R.id.button_0);
			}
			setdata(view, holderCity, position);
		}
		return view;
	}
	private void setdata(View view,HolderCity holder, final int position) {
		// The header block is hidden on every row; its text is still set, but it is never shown.
		holder.layout_top.setVisibility(View.GONE);
		holder.text_top.setText("全部成员");
		User infor=users.get(position);
		try {
			// A malformed avatar string throws MalformedURLException and falls back to
			// default_avatar.
			URL url=new URL(infor.getAvatar());
			holder.avatar.setCornerRadius(90);
			((BaseActivity) mContext).imageWorker.loadImage(new XtomImageTask(
					holder.avatar, url, mContext));
		} catch (MalformedURLException e) {
			holder.avatar.setImageResource(R.drawable.default_avatar);
		}
		holder.text_nickname.setText(infor.getNickname());
		// Only the exact sex value "男" gets the boy colours and icon; any other value, including
		// null, gets the girl style.
		if("男".equals(infor.getSex())){
			holder.layout_sex.setBackgroundColor(mContext.getResources().getColor(R.color.bg_sex_boy));
			holder.image_sex.setImageResource(R.drawable.ic_boy);
		}else{
			holder.layout_sex.setBackgroundColor(mContext.getResources().getColor(R.color.bg_sex_girl));
			holder.image_sex.setImageResource(R.drawable.ic_girl);
		}
		holder.text_age.setText(""+BaseUtil.getAge(infor.getBirthday()));
		String score=infor.getTotal_score();
		// When isNull reports the score as missing, it counts as 0. Integer.parseInt would still
		// throw on any non-numeric text.
		if(isNull(score))score="0";
		int s=Integer.parseInt(score);
		// The level icon appears from a score of 10 upward. For example, 9 is hidden, while 10
		// shows BaseUtil.getLevel(10).
		if(s<10){
			holder.buy_level.setVisibility(View.GONE);
		}else{
			holder.buy_level.setVisibility(View.VISIBLE);
			holder.buy_level.setImageResource(BaseUtil.getLevel(s));
		}
		// A badge shows only when shop_id is not "0" and checkflag is "1". A shop_role of "1" then
		// picks ic_shop; any other role picks ic_weishop.
		if("0".equals(infor.getShop_id())){
			holder.sell_kind.setVisibility(View.GONE);
		}else{
			if("1".equals(infor.getCheckflag())){
				holder.sell_kind.setVisibility(View.VISIBLE);
				if("1".equals(infor.getShop_role())){
					holder.sell_kind.setImageResource(R.drawable.ic_shop);
				}else{
					holder.sell_kind.setImageResource(R.drawable.ic_weishop);
				}
			}else{
				holder.sell_kind.setVisibility(View.GONE);
			}
		}
		holder.text_sign.setText(infor.getSelfsign());
		if(isAuthor){
			holder.text_addfriend.setVisibility(View.GONE);
		}else{
			holder.text_addfriend.setVisibility(View.VISIBLE);
		}
		// Only friendflag "0" gets the add styling; any other value, including null, shows the
		// added styling. The button stays clickable in both states.
		if("0".equals(infor.getFriendflag())){
			holder.text_addfriend.setBackgroundResource(R.drawable.bg_applyfriends);
			holder.text_addfriend.setText("添加");
			holder.text_addfriend.setTextColor(mContext.getResources().getColor(R.color.text_blue));
		}else{
			holder.text_addfriend.setBackgroundResource(R.drawable.bg_applyfriends1);
			holder.text_addfriend.setText("已添加");
			holder.text_addfriend.setTextColor(mContext.getResources().getColor(R.color.text_hui));
		}
		// The listener reads the User from the tag at click time, so a recycled row acts on
		// whichever member it was last bound to.
		holder.text_addfriend.setTag(R.id.face,infor);
		holder.text_addfriend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				User user=hm_rrgoApplication.getInstance_2()
						.getUser_2();
				// With no logged-in user, the viewer is sent to login instead of the invite
				// dialog.
				if (user == null) {
					ToLogin.showLogin((CircleMemberActivity) mContext);
				}else{
					// inviteuser is assigned before showdialog so that it already refers to the
					// tapped member when the dialog opens.
					inviteuser=(User) v.getTag(R.id.face);
					((CircleMemberActivity) mContext).showdialog();
				}
			}
		});
		view.setTag(R.id.dialog, infor);
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				User user=(User) v.getTag(R.id.dialog);
				User u=hm_rrgoApplication.getInstance_2().getUser_2();
				// The own-profile screen opens only when the viewer is the author and taps
				// themselves. Every other tap opens OtherPersonInforActivity with the viewer's
				// isAuthor and this circle's id.
				if (isAuthor&&u.getId().equals(user.getId())) {
					// The own-profile screen needs no id extra.
					Intent it=new Intent(mContext, PersonInforActivity.class);
					mContext.startActivity(it);
				}else{
					Intent it=new Intent(mContext, OtherPersonInforActivity.class);
					it.putExtra("id", user.getId());
					it.putExtra("isAuthor", isAuthor);
					it.putExtra("circle_id", id);
					mContext.startActivity(it);
				}
			}
		});
	}
	private void findview(HolderCity holder, View view) {
		holder.layout_top = (LinearLayout) view.findViewById(R.id.layout_0);
		holder.text_top = (TextView) view.findViewById(R.id.textview);
		holder.avatar = (RoundedImageView) view.findViewById(R.id.imageview);
		holder.text_nickname = (TextView) view.findViewById(R.id.textview_0);
		holder.layout_sex=(LinearLayout) view.findViewById(R.id.layout);
		holder.image_sex=(ImageView) view.findViewById(R.id.imageview_0);
		holder.text_age=(TextView) view.findViewById(R.id.textview_1);
		holder.buy_level=(ImageView) view.findViewById(R.id.imageview_1);
		holder.sell_kind=(ImageView) view.findViewById(R.id.imageview_2);
		holder.text_sign=(TextView) view.findViewById(R.id.textview_2);
		holder.text_addfriend=(TextView) view.findViewById(R.id.textview_3);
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
	/**
	 * Public so that the hosting activity can read the member chosen for the invite dialog.
	 */
	public User inviteuser;
}
