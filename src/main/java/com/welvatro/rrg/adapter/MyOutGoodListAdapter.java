/*
 * Lists goods rows, each with a checkbox, an image, name, description, price and old price.
 * isChecks keeps one Boolean per position in goods. The checkbox listener writes into isChecks,
 * while clear, checkAll and setGoods reset or rebuild it; those flags reach the boxes only when
 * getView rebinds a row. buttons records the CheckBox of each bound row, so showCheckbox and
 * hideCheckbox can toggle them all at once. Tapping a row outside the checkbox opens
 * EditGoodInforActivity with the good's id.
 */
package com.welvatro.rrg.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.view.RoundedImageView;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.R;
import com.welvatro.rrg.activity.EditGoodInforActivity;
import com.welvatro.rrg.module.GoodsListInfor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import xtom.frame.image.load.XtomImageTask;

public class MyOutGoodListAdapter extends HemaAdapter{
	private ArrayList<GoodsListInfor> goods;
	/**
	 * Gains an entry for each record bound. Because row views are recycled, several records can
	 * point at the same CheckBox.
	 */
	public HashMap<GoodsListInfor, CheckBox> buttons;
	/**
	 * Indexed by list position, parallel to goods; getView reads it by position, so its size must
	 * cover the list.
	 */
	public ArrayList<Boolean> isChecks;
	
	public MyOutGoodListAdapter(Context mContext,ArrayList<GoodsListInfor> goods) {
		super(mContext);
		this.goods=goods;
		// isChecks is created here only when the constructor gets a non-empty list. Otherwise
		// setGoods creates it.
		if (goods!=null&&goods.size()>0) {
			isChecks=new ArrayList<Boolean>();
			for (int i = 0; i < goods.size(); i++) {
				isChecks.add(i, false);
			}
		}
	}
	/**
	 * Stops at the shorter of goods and isChecks so a size mismatch can't throw; only the flags
	 * change, and visible boxes update on the next rebind.
	 */
	public void clear(){
		if (goods!=null&&goods.size()>0&&isChecks!=null) {
			for (int i = 0; i < goods.size()&&i < isChecks.size(); i++) {
				isChecks.set(i, false);
			}
		}
	}
	/**
	 * Same bounds as clear, setting every flag true instead of false.
	 */
	public void checkAll(){
		if (goods!=null&&goods.size()>0&&isChecks!=null) {
			for (int i = 0; i < goods.size()&&i < isChecks.size(); i++) {
				isChecks.set(i, true);
			}
		}
	}
	/**
	 * isChecks is rebuilt unchecked for the new list.
	 */
	public void setGoods(ArrayList<GoodsListInfor> goods) {
		this.goods = goods;
		// A null list leaves the old isChecks in place; isEmpty then keeps getView from reading
		// it.
		if (goods!=null) {
			isChecks=new ArrayList<Boolean>();
			for (int i = 0; i < goods.size(); i++) {
				isChecks.add(i, false);
			}
		}
	}

	@Override
	public boolean isEmpty() {
		return goods==null||goods.size()==0;
	}

	@Override
	public int getCount() {
		if (isEmpty()) {
			// One row is kept for the empty view when there is no data.
			return 1;
		}else{
			return goods.size();
		}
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_myoutgoodlist, null);
			holder = new ViewHolder();
			findview(holder, convertView);
			convertView.setTag(R.id.TAG, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG);
		}
		GoodsListInfor good=goods.get(position);
		setdata(good, holder, convertView, position);
		return convertView;
	}
	private void setdata(GoodsListInfor good,ViewHolder holder,View view,final int position){
		// Created lazily on the first bind rather than in the constructor.
		if (buttons==null) {
			buttons=new HashMap<GoodsListInfor, CheckBox>();
		}
		buttons.put(good, holder.checkBox);
		
		// a recycled row still carries the listener of its previous position
		holder.checkBox.setOnCheckedChangeListener(null);
		// The checked state is restored while the listener is detached, so this setChecked can't
		// write the flag back for another position.
		if (isChecks.get(position)) {
			holder.checkBox.setChecked(true);
		}else{
			holder.checkBox.setChecked(false);
		}
		try {
			URL url=new URL(good.getImgurl());
			// Radius is set before the load starts, and only when the URL is valid.
			holder.imageView.setCornerRadius(10);
			((BaseActivity) mContext).imageWorker.loadImage(new XtomImageTask(holder.imageView, url, mContext));
		} catch (MalformedURLException e) {
			holder.imageView.setImageResource(R.drawable.default_image);
		}
		holder.text_name.setText(good.getName());
		holder.text_descritpion.setText(good.getBrief());
		holder.text_price.setText("￥"+good.getPrice());
		holder.text_oldprice.setText("￥"+good.getOldprice());
		holder.checkBox.setTag(R.id.button_1, position);
		// The listener captures this bind's position and is replaced on every bind, so it always
		// updates the flag of the row's current item.
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					isChecks.set(position, true);
				}else{
					isChecks.set(position, false);
				}
			}
		});
		// The record is stored on the row so the click handler reads it from the clicked view.
		view.setTag(R.id.button, good);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoodsListInfor good=(GoodsListInfor) v.getTag(R.id.button);
				Intent it=new Intent(mContext, EditGoodInforActivity.class);
				it.putExtra("id", good.getId());
				mContext.startActivity(it);
			}
		});
	}
	
	/**
	 * Reaches only checkboxes of rows bound so far; rows created afterwards are not touched here.
	 */
	public void showCheckbox(){
		if (buttons!=null) {
			for (Map.Entry<GoodsListInfor, CheckBox> entry : buttons.entrySet()) {
				entry.getValue().setVisibility(View.VISIBLE);
			}
		}
	}
	public void hideCheckbox(){
		if (buttons!=null) {
			for (Map.Entry<GoodsListInfor, CheckBox> entry : buttons.entrySet()) {
				entry.getValue().setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Binds the holder to listitem_myoutgoodlist's checkbox, rounded image and four text views.
	 */
	private void findview(ViewHolder holder,View view){
		holder.checkBox=(CheckBox) view.findViewById(R.id.checkbox);
		holder.imageView=(RoundedImageView) view.findViewById(R.id.imageview);
		holder.text_name=(TextView) view.findViewById(R.id.textview);
		holder.text_descritpion=(TextView) view.findViewById(R.id.textview_0);
		holder.text_price=(TextView) view.findViewById(R.id.textview_1);
		holder.text_oldprice=(TextView) view.findViewById(R.id.textview_2);
	}
	/**
	 * Static, so cached holders hold no adapter reference.
	 */
	private static class ViewHolder{
		CheckBox checkBox;
		RoundedImageView imageView;
		TextView text_name;
		TextView text_descritpion;
		TextView text_price;
		TextView text_oldprice; 
	}
}
