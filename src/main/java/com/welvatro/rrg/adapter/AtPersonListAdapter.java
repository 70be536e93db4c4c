/*
 * Feeds a list of users grouped under pinyin initial headers. setList stores the users and fills
 * alphaIndexer with the position where each run of equal initials starts, so a side index can jump
 * to a letter. getView reuses or inflates a row, with its views cached in a HolderCity, and
 * setData fills it. Because rows are recycled, setData sets each header and badge on both
 * branches.
 */
package com.welvatro.rrg.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.view.RoundedImageView;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.BaseUtil;
import com.welvatro.rrg.R;
import com.welvatro.rrg.activity.AtPersonActivity;
import com.welvatro.rrg.module.User;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import xtom.frame.XtomAdapter;
import xtom.frame.image.load.XtomImageTask;

public class AtPersonListAdapter extends XtomAdapter{
private List<User> list;
private AtPersonActivity mActivity;
private HashMap<String,Integer> alphaIndexer; //存放存在的汉语拼音首字母和与之对应的列表位置
/**
 * When true, getItem reads one slot back, so positions are treated as shifted by one.
 */
private boolean isShow ;

public AtPersonListAdapter(AtPersonActivity a ,boolean isShow) {
	super(a);
	mActivity = a;
	this.isShow=isShow;
}
/**
 * A null list becomes an empty one, so getCount and the index loop still work. The index is
 * rebuilt on every call.
 */
public void setList(List<User> list){
	if (list == null) {
		this.list = new ArrayList<User>();
	}else{
	this.list=list;
	}
	alphaIndexer = new HashMap<String, Integer>();
	for (int i = 0; i < this.list.size(); i++) {
		// 当前汉语拼音首字母
		String currentStr = this.list.get(i).getCharindex();
		// 上一个汉语拼音首字母，如果不存在为" "
		String previewStr = (i - 1) >= 0 ? this.list.get(i - 1).getCharindex(): " ";
		// Row 0 is compared with " ", so it starts a section unless its own initial is " ". For
		// initials A, A, B, C, C the map becomes {A=0, B=2, C=3}. A letter that reappears in a
		// later, separate run keeps the later start.
		if (!previewStr.equals(currentStr)) {
			String name = this.list.get(i).getCharindex();
			alphaIndexer.put(name, i);
		}
	}
	
}
@Override
public int getCount() {
	return this.list.size();
}

@Override
public Object getItem(int position) {
	// With isShow set, position 1 returns the first user, position 2 the second, and so on.
	return isShow?list.get(position-1):list.get(position);
}


/**
 * Only swaps the list and redraws; alphaIndexer keeps the positions from the last setList call.
 */
public void updateListView(List<User> list){
	this.list=list;
	notifyDataSetChanged();
}

@Override
public long getItemId(int position) {
	return 0;
}

@Override
public View getView(int position, View convertView, ViewGroup parent) {
	HolderCity holder;
	if (convertView == null) {
	convertView = LayoutInflater.from(mActivity).inflate(R.layout.listitem_atpersonlist,
	null);
	holder = new HolderCity();
	findview(holder, convertView);
	convertView.setTag(holder);
	} else {
	holder = (HolderCity) convertView.getTag();
	}
	setData(convertView, holder, position);
	return convertView;
}
private void findview(HolderCity holder, View convertView) {
	holder.alpha = (TextView) convertView.findViewById(R.id.textview);
	holder.avatar = (RoundedImageView) convertView.findViewById(R.id.imageview);
	holder.text_nickname = (TextView)convertView.findViewById(R.id.textview_0);
	holder.layout_sex = (LinearLayout)convertView.findViewById(R.id.layout);
	holder.image_sex = (ImageView) convertView.findViewById(R.id.imageview_0);
	holder.text_age = (TextView)convertView.findViewById(R.id.textview_1);
	holder.buy_level = (ImageView) convertView.findViewById(R.id.imageview_1);
	holder.sell_kind = (ImageView)convertView.findViewById(R.id.imageview_2);
	holder.checkBox = (CheckBox)convertView.findViewById(R.id.checkbox);
}
private void setData(View convertView, HolderCity holder, int position) {
	User infor = list.get(position);
	String currentStr = infor.getCharindex();
	String previewStr = " ";
	if (position - 1 >= 0) {
	previewStr = list.get(position - 1).getCharindex();
	}
	// The same neighbour test as setList decides whether this row shows its initial as a header.
	if (!previewStr.equals(currentStr)) {
	holder.alpha.setVisibility(View.VISIBLE);
	holder.alpha.setText(currentStr);
	} else {
		holder.alpha.setVisibility(View.GONE);
	}
	URL url ;
	// The context must be a BaseActivity to reach its imageWorker. An avatar string that is not a
	// valid URL shows the default avatar instead.
	try{
		 url = new URL(infor.getAvatar());
		holder.avatar.setCornerRadius(90f);
		((BaseActivity)mContext).imageWorker.loadImage(new XtomImageTask(holder.avatar,url, mContext));
	}catch(MalformedURLException e){
		holder.avatar.setImageResource(R.drawable.default_avatar);
	}
	holder.text_nickname.setText(infor.getNickname());
	// Any other sex value gets the girl colour and icon.
	if("男".equals(infor.getSex())){
		holder.layout_sex.setBackgroundColor(mContext.getResources().getColor(R.color.bg_sex_boy));
		holder.image_sex.setImageResource(R.drawable.ic_boy);
	}else{
		holder.layout_sex.setBackgroundColor(mContext.getResources().getColor(R.color.bg_sex_girl));
		holder.image_sex.setImageResource(R.drawable.ic_girl);
	}
	holder.text_age.setText(""+BaseUtil.getAge(infor.getBirthday()));
	String score = infor.getTotal_score();
	// A missing score counts as 0. Below 10 the level badge is hidden, while for example 25 shows
	// the drawable that BaseUtil.getLevel(25) returns.
	if(isNull(score)){
		score = "0";
	}
	int s = Integer.parseInt(score);
	if(s<10){
		holder.buy_level.setVisibility(View.GONE);
	}else{
		holder.buy_level.setVisibility(View.VISIBLE);
		holder.buy_level.setImageResource(BaseUtil.getLevel(s));
	}
	// The shop badge shows only when shop_id is not "0" and checkflag is "1". shop_role "1" picks
	// the shop icon, and any other role the micro-shop icon.
	if("0".equals(infor.getShop_id())){
		holder.sell_kind.setVisibility(View.GONE);
	}else{
		if("1".equals(infor.getCheckflag())){
			holder.sell_kind.setVisibility(View.VISIBLE);
			if("1".equals(infor.getShop_role())){
				holder.sell_kind.setImageResource(R.drawable.ic_shop);//店铺
			}else{
				holder.sell_kind.setImageResource(R.drawable.ic_weishop);//微店
			}
		}else{
			holder.sell_kind.setVisibility(View.GONE);
		}
	}
	// Rows here never offer selection, so the checkbox is hidden every time.
	holder.checkBox.setVisibility(View.GONE);
}
public HashMap<String,Integer> getAlphaIndexer(){
	return alphaIndexer;
}
public void setAlphaIndexer(HashMap<String, Integer> alphaIndexer) {
	this.alphaIndexer = alphaIndexer;
}
class HolderCity {
	TextView alpha ;
	RoundedImageView avatar;
	TextView text_nickname;
	LinearLayout layout_sex;
	ImageView image_sex;
	TextView text_age;
	ImageView buy_level;
	ImageView sell_kind;
	CheckBox checkBox;
}
public void setShow(boolean isShow) {
	this.isShow = isShow;
}
public boolean isShow() {
	return isShow;
}

}
