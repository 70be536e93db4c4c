/*
 * Shows user avatars in a grid and opens a profile screen when one is tapped. getView loads each
 * avatar through the host activity's imageWorker and tags the cell with its User. The adapter
 * itself is the click listener, so onClick reads that User back from the tapped view.
 */
package com.welvatro.rrg.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.view.RoundedImageView;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.R;
import com.welvatro.rrg.activity.OtherPersonInforActivity;
import com.welvatro.rrg.activity.PersonInforActivity;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.User;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;

public class AvatarGridViewAdapter extends HemaAdapter implements View.OnClickListener{
	private Context mActivity;
	private ArrayList<User> types;

	public AvatarGridViewAdapter(Context context, ArrayList<User> types) {
		super(context);
		this.mActivity = context;
		this.types = types;
	}

	@Override
	public int getCount() {
		return types == null ? 0 : types.size();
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.gridview_avatar, null);
			holder = new ViewHolder();
			holder.avatar = (RoundedImageView) convertView.findViewById(R.id.imageview);
			// The holder is stored under TAG_VIEWHOLDER because the plain tag is later overwritten
			// with the User for click handling.
			convertView.setTag(R.id.TAG_VIEWHOLDER , holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		User type = types.get(position);
		URL url ;
		// The context must be a BaseActivity for the imageWorker cast. An avatar string that is
		// not a valid URL shows the default avatar.
		try{
			holder.avatar.setCornerRadius(90f);
			 url = new URL(type.getAvatar());
			((BaseActivity)mContext).imageWorker.loadImage(new XtomImageTask(holder.avatar,url, mContext));
		}catch(MalformedURLException e){
			holder.avatar.setImageResource(R.drawable.default_avatar);
		}
		
		convertView.setTag(type);
		convertView.setOnClickListener(this);
		
		return convertView;
	}

	class ViewHolder{
		RoundedImageView avatar;
	}

	@Override
	public void onClick(View v) {
		// The other-person screen opens with isAuthor false when no user is logged in, or when the
		// tapped user's id differs from the logged-in one. A matching id opens the user's own
		// profile screen. Both pass the tapped user's id as "id".
		hm_rrgoApplication app = hm_rrgoApplication.getInstance_2();
		User user = app.getUser_2();
		User type = (User) v.getTag();
		Intent it;
		if (user == null) {
			it = new Intent(mContext, OtherPersonInforActivity.class);
			it.putExtra("id", type.getId());
			it.putExtra("isAuthor", false);
			mContext.startActivity(it);
		} else if(user.getId().equals(type.getId())){
			
			it = new Intent(mContext, PersonInforActivity.class);
			it.putExtra("id", type.getId());
			mContext.startActivity(it);
		}else{
			it = new Intent(mContext, OtherPersonInforActivity.class);
			it.putExtra("id", type.getId());
			it.putExtra("isAuthor", false);
			mContext.startActivity(it);
		}
	}
	
}
