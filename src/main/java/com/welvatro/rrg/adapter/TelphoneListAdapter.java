/*
 * Backs a contact list of User rows grouped by the pinyin initial each User reports through
 * getCharindex. setList stores the list and builds alphaIndexer, which maps each initial to the
 * position where its run begins so an index can jump there. getView inflates or reuses a row, and
 * setData fills it, showing the initial as a section header only on the first row of each run.
 * Tapping a row's operate text opens the SMS composer addressed to that user's mobile, with an
 * invitation carrying the signed-in user's rrno. setList or updateListView must run before the
 * list asks for its count, as list starts unset.
 */
package com.welvatro.rrg.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.rrg.R;
import com.welvatro.rrg.activity.TelphoneListActivity;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import xtom.frame.XtomAdapter;

public class TelphoneListAdapter extends XtomAdapter {
	private List<User> list;
	private TelphoneListActivity mActivity;
	/**
	 * When true, getItem maps position p to element p-1; getCount, getView and setData ignore it
	 * and use the position as is.
	 */
	private boolean isShow;
	public TelphoneListAdapter(TelphoneListActivity mActivity,boolean isShow) {
		super(mActivity);
		this.mActivity = mActivity;
		this.isShow = isShow;
	}

	/**
	 * A null argument becomes an empty list. The indexer is rebuilt from scratch: for initials A,
	 * A, B it holds A→0 and B→2, and an initial whose rows are not adjacent keeps the start of its
	 * last run, since put overwrites.
	 */
	public void setList(List<User> list) {
		if (list == null) {
			this.list = new ArrayList<User>();
		} else {
			this.list = list;
		}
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
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		if(isShow){
			return list.get(position-1);
		}
		return list.get(position);
	}
	/**
	 * Swaps in the list and redraws without rebuilding alphaIndexer, so the indexer keeps the
	 * positions from the last setList.
	 */
	public void updateListView(List<User> list) {
        this.list = list;
        notifyDataSetChanged();
}
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderCity holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.listitem_telphonelist, null);
			holder = new HolderCity();
			findview(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (HolderCity) convertView.getTag();
		}
		setData(convertView, holder, position);
		return convertView;
	}

	private void findview(HolderCity holder, View view) {
		holder.alpha = (TextView) view.findViewById(R.id.textview_2);
		holder.image_diver = (ImageView) view.findViewById(R.id.imageview);
		holder.name = (TextView) view.findViewById(R.id.textview);
		holder.telphone = (TextView) view.findViewById(R.id.textview_0);
		holder.text_operate = (TextView)view.findViewById(R.id.textview_1);;
	}

	/** 设置数据 **/
	private void setData(View view, HolderCity holder, int position) {
		User user = list.get(position);
		holder.name.setText(user.getNickname());
		String currentStr = user.getCharindex();
		// 上一个汉语拼音首字母，如果不存在为" "
		String previewStr = (position - 1) >= 0 ? list.get(position - 1).getCharindex() : " ";
		// The first row compares against " ", so it gets a header unless its initial is itself "
		// "; later rows get one only where the initial changes, matching the run starts recorded
		// in alphaIndexer.
		if (!previewStr.equals(currentStr)) {
			holder.alpha.setVisibility(View.VISIBLE);
			holder.image_diver.setVisibility(View.VISIBLE);
			holder.alpha.setText(currentStr);
		} else {
			holder.alpha.setVisibility(View.GONE);
			holder.image_diver.setVisibility(View.GONE);
		}
		holder.telphone.setText(user.getMobile());
		// The User is stored on the view's tag, and the listener reads it back from there when
		// tapped.
		holder.text_operate.setTag(R.id.button, user);
		holder.text_operate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				User user = (User) v.getTag(R.id.button);
				Uri smsToUri = Uri.fromParts("smsto",user.getMobile(), null);                     
				Intent intent= new   Intent(android.content.Intent.ACTION_SENDTO,smsToUri);     
				String id = hm_rrgoApplication.getInstance_2().getUser_2().getRrno();
				intent.putExtra("sms_body","我在人人GO, 我的ID号是"+id+",快来和我一起发现更多附近...");     
				mContext.startActivity(intent);   
			}
		});
	}
	class HolderCity {
		TextView name;
		TextView telphone;
		TextView alpha;
		TextView text_operate;
		ImageView image_diver;
	}

	// 获取汉语拼音首字母的Map
	private HashMap<String, Integer> alphaIndexer;

	public HashMap<String, Integer> getAlphaIndexer() {
		return alphaIndexer;
	}

	public void setAlphaIndexer(HashMap<String, Integer> alphaIndexer) {
		this.alphaIndexer = alphaIndexer;
	}
	public void setShow(boolean isShow){
		this.isShow = isShow;
	}
	public boolean isShow(){
		return isShow;
	}
}
