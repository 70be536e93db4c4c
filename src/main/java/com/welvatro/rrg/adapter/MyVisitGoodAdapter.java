/*
 * Lays out visited goods two per list row, each cell showing image, name, brief and price, and
 * opening GoodsDetailInforActivity with the good's id when tapped. A parallel values list holds
 * one checked flag per good at the same index, and count tracks how many flags the checkbox
 * listeners have turned on; selectAll and disSelectAll reset both and rebind. Every checkbox bound
 * so far is remembered in buttons, so showCheckbox and hideCheckbox can toggle them without
 * rebinding. Cell images are sized from the screen width read once in the constructor, and image
 * loads are queued on the list view by row and cell.
 */
package com.welvatro.rrg.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.rrg.R;
import com.welvatro.rrg.activity.GoodsDetailInforActivity;
import com.welvatro.rrg.module.GoodsListInfor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.view.XtomListView;

/**
 * values must stay as long as goods, since binding reads it at 2*position and 2*position+1.
 */
public class MyVisitGoodAdapter extends HemaAdapter {
	private ArrayList<GoodsListInfor> goods;
	private XtomListView mListView;
	private int width;
	/**
	 * Maps each bound good to the checkbox that showed it; with recycling, one CheckBox can sit
	 * under several goods, and the short last row of an odd list adds a null key.
	 */
	public HashMap<GoodsListInfor, CheckBox> buttons;
	public ArrayList<Boolean> values = new ArrayList<Boolean>();
	/**
	 * Running number of checked boxes, changed by the checkbox listeners and by selectAll and
	 * disSelectAll.
	 */
	public int count = 0;

	public MyVisitGoodAdapter(Context mContext,
			ArrayList<GoodsListInfor> goods, XtomListView mListView) {
		super(mContext);
		this.goods = goods;
		this.mListView = mListView;
		
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    	// Read once here and used by setImageSize for every cell.
    	width = wm.getDefaultDisplay().getWidth();
		if(goods != null && goods.size() > 0){
			for (int i = 0; i < goods.size(); i++) {
				values.add(i, false);
			}
		}
	}

	/**
	 * Replaces the list and, when it is non-empty, starts a new values list with one false per
	 * good; count is left as it was.
	 */
	public void setGoods(ArrayList<GoodsListInfor> goods) {
		this.goods = goods;
		if(goods != null && goods.size() > 0){
			values = new ArrayList<Boolean>();
		}
		for (int i = 0; i < goods.size(); i++) {
			values.add(i,false);
		}
		getCount();
	}

	public ArrayList<GoodsListInfor> getGoods() {
		return goods;
	}

	@Override
	public boolean isEmpty() {
		return goods == null || goods.size() == 0;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (goods == null || goods.size() == 0) {
			count = 1;
		} else {
			// Two goods per row, rounded up: 5 goods give 5/2 = 2, plus one for the odd good, so 3
			// rows; an empty list still gives one row for the empty view.
			count = goods.size() / 2;
			count = goods.size() % 2 == 0 ? count : count + 1;
		}
		return count;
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

		// When the list is empty, the single row is the base adapter's empty view, and no holder
		// is touched.
		if (isEmpty()) {
			convertView = getEmptyView(parent);
		} else {
			ViewHolder_3 holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_visitgood, null);
				holder = new ViewHolder_3();
				findview(holder, convertView);
				convertView.setTag(R.id.TAG, holder);
			} else {
				holder = (ViewHolder_3) convertView.getTag(R.id.TAG);
			}
			setData_3(holder, position);
		}
		return convertView;
	}

	private void setData_3(ViewHolder_3 holder, int position) {

		GoodsListInfor infor_0 = null;
		GoodsListInfor infor_1 = null;
		// Row p shows goods 2p and 2p+1; on the last row of an odd list infor_1 stays null and the
		// right cell is hidden.
		if (position * 2 < getGoods().size()) {
			infor_0 = getGoods().get(position * 2);
		}
		if (position * 2 + 1 < getGoods().size()) {
			infor_1 = getGoods().get(position * 2 + 1);
		}
		// 赋值
		setData(holder, infor_0, infor_1,position);
		addCheckbox(infor_0,infor_1,holder.checkBox_0,holder.checkBox_1,position);
	}

	private void addCheckbox(GoodsListInfor infor_0, GoodsListInfor infor_1,
			CheckBox checkBox_0, CheckBox checkBox_1, int position) {
		// The map is created on the first bind, so selectAll and disSelectAll do nothing before
		// any row has been shown.
		if(buttons==null){
			buttons=new HashMap<GoodsListInfor, CheckBox>();
			}
		buttons.put(infor_0,checkBox_0);
		buttons.put(infor_1,checkBox_1);
	}

	private void setData(ViewHolder_3 holder, GoodsListInfor infor_0,
			GoodsListInfor infor_1,final int position) {

		if (isNull(infor_0.getImgurl())) {
			holder.image_0.setImageResource(R.drawable.default_image);
		} else {
			try {
				URL url = new URL(infor_0.getImgurl());
				XtomImageTask task = new XtomImageTask(holder.image_0, url,
						mContext);
				mListView.addTask(position, 0, task);
			} catch (MalformedURLException e) {
				holder.image_0.setImageResource(R.drawable.default_image);
			}
		}
		holder.name_0.setText(infor_0.getName());
		holder.desc_0.setText(infor_0.getBrief());
		holder.price_0.setText(isNull(infor_0.getPrice())?"0":infor_0.getPrice());
		if(isNull(infor_0.getOldprice())){
			holder.oldprice_0.setText("");
		}else{
			holder.oldprice_0.setText(infor_0.getOldprice());
			holder.oldprice_0.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		}
		// 原价不显示
		holder.oldprice_0.setVisibility(View.GONE);
		// The listener is removed before setChecked so that restoring the saved state of a
		// recycled view does not fire the previous row's listener and change values or count.
		holder.checkBox_0.setOnCheckedChangeListener(null);
		if(values.get(position*2)){
			holder.checkBox_0.setChecked(true);
		}else{
			holder.checkBox_0.setChecked(false);
		}
		holder.checkBox_0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					values.set(position*2, true);
					count++;
				}else{
					values.set(position*2, false);
					count--;
				}
			}
		});
		if (infor_1 == null) {
			// INVISIBLE keeps the right cell's space in the row while showing nothing.
			holder.view_1.setVisibility(View.INVISIBLE);
		} else {
			holder.view_1.setVisibility(View.VISIBLE);
			if (isNull(infor_1.getImgurl())) {
				holder.image_1.setImageResource(R.drawable.default_image);
			} else {
				try {
					URL url = new URL(infor_1.getImgurl());
					XtomImageTask task = new XtomImageTask(holder.image_1, url,
							mContext);
					mListView.addTask(position, 1, task);
				} catch (MalformedURLException e) {
					holder.image_1.setImageResource(R.drawable.default_image);
				}
			}
			holder.name_1.setText(infor_1.getName());
			holder.desc_1.setText(infor_1.getBrief());
			holder.price_1.setText(isNull(infor_1.getPrice())?"0":infor_1.getPrice());
			// 原价不显示
			holder.oldprice_1.setVisibility(View.GONE);
			holder.checkBox_1.setOnCheckedChangeListener(null);
			if(values.get(position*2+1)){
				holder.checkBox_1.setChecked(true);
			}else{
				holder.checkBox_1.setChecked(false);
			}
			holder.checkBox_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if(isChecked){
						values.set(position*2+1, true);
						count++;
					}else{
						values.set(position*2+1, false);
						count--;
					}
				}
			});
			// The good is read from the view's tag at click time, so a recycled cell opens the
			// good it currently shows.
			holder.view_1.setTag(R.id.kind_11, infor_1);
			holder.view_1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					GoodsListInfor infor = (GoodsListInfor) v.getTag(R.id.kind_11);
					Intent it = new Intent(mContext,GoodsDetailInforActivity.class);
					it.putExtra("id", infor.getId());
					mContext.startActivity(it);
				}
			});
			setImageSize(holder.image_1);
		}
		holder.view_0.setTag(R.id.kind_10, infor_0);
		holder.view_0.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GoodsListInfor infor = (GoodsListInfor) v.getTag(R.id.kind_10);
				Intent it = new Intent(mContext,GoodsDetailInforActivity.class);
				it.putExtra("id", infor.getId());
				mContext.startActivity(it);
			}
			
		});
		setImageSize(holder.image_0);
	}

	
	/**
	 * Only checkboxes already bound are in the map, so rows bound later are not changed by this
	 * call.
	 */
	public void showCheckbox(){
		if(buttons!=null){
			Iterator<Map.Entry<GoodsListInfor, CheckBox>> iterable=buttons.entrySet().iterator();
			while (iterable.hasNext()) {
				Map.Entry<GoodsListInfor, CheckBox> entry = iterable
						.next();
				CheckBox checkbox=entry.getValue();
				checkbox.setVisibility(View.VISIBLE);
			}
		}
	}
	public void hideCheckbox(){
		if(buttons!=null){
			Iterator<Map.Entry<GoodsListInfor, CheckBox>> iterable=buttons.entrySet().iterator();
			while (iterable.hasNext()) {
				Map.Entry<GoodsListInfor, CheckBox> entry = iterable
						.next();
				CheckBox checkbox=entry.getValue();
				// INVISIBLE keeps each checkbox's space, so the cells do not shift when the boxes
				// are hidden.
				checkbox.setVisibility(View.INVISIBLE);
			}
		}
	}
	/**
	 * Sets every flag and makes count equal to the number of flags; the rebind then checks the
	 * boxes with their listeners detached, so count is not raised again.
	 */
	public void selectAll(){
		if(buttons!=null){
			for (int i = 0; i < values.size(); i++) {
				values.set(i, true);
			}
			count = values.size();
			notifyDataSetChanged();
		}
	}
	
	public void disSelectAll(){
		if(buttons!=null){
			for (int i = 0; i < values.size(); i++) {
				values.set(i, false);
			}
			count = 0;
			notifyDataSetChanged();
		}
	}
	/**
	 * Two images share the screen width minus three margins: for a 1080-pixel screen and a
	 * 30-pixel margin, each image is (1080 - 90) / 2 = 495 wide and 555 high. The new params carry
	 * only width and height and replace whatever the layout set.
	 */
	private void setImageSize(View imageView) {
		int margin = mContext.getResources().getDimensionPixelOffset(R.dimen.margin_20);
		int tmp = (width-margin*3)/2;
		imageView.setLayoutParams(new RelativeLayout.LayoutParams(tmp, tmp+60));
	}

	/**
	 * In listitem_visitgood the checkboxes use the ids imageview_2 and imageview_3, and the left
	 * cell's texts are textview_0 to _3 while the right cell's are textview_4 to _7.
	 */
	private void findview(ViewHolder_3 holder, View view) {
		holder.view_0 = (RelativeLayout) view.findViewById(R.id.layout_0);
		holder.image_0 = (ImageView) view.findViewById(R.id.imageview_0);
		holder.checkBox_0=(CheckBox) view.findViewById(R.id.imageview_2);
		holder.name_0 = (TextView) view.findViewById(R.id.textview_0);
		holder.price_0 = (TextView) view.findViewById(R.id.textview_1);
		holder.oldprice_0 = (TextView) view.findViewById(R.id.textview_2);
		holder.desc_0 = (TextView) view.findViewById(R.id.textview_3);
		holder.view_1 = (RelativeLayout) view.findViewById(R.id.layout_1);
		holder.image_1 = (ImageView) view.findViewById(R.id.imageview_1);
		holder.checkBox_1=(CheckBox) view.findViewById(R.id.imageview_3);
		holder.name_1 = (TextView) view.findViewById(R.id.textview_4);
		holder.price_1 = (TextView) view.findViewById(R.id.textview_5);
		holder.oldprice_1 = (TextView) view.findViewById(R.id.textview_6);
		holder.desc_1 = (TextView) view.findViewById(R.id.textview_7);
	}

	private static class ViewHolder_3 {
		RelativeLayout view_0;
		ImageView image_0;
		CheckBox checkBox_0;
		TextView name_0;
		TextView price_0;
		TextView oldprice_0;
		TextView desc_0;
		RelativeLayout view_1;
		ImageView image_1;
		CheckBox checkBox_1;
		TextView name_1;
		TextView price_1;
		TextView oldprice_1;
		TextView desc_1;
	}

}
