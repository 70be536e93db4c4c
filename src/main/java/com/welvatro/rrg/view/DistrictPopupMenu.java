/*
 * Full-screen two-column picker popup. The left list shows districts with one row marked as
 * selected, and the right list shows type entries that the caller supplies later. Each list sits
 * over a progress bar and stays hidden behind it until data arrives: through the constructor or
 * setitems for the left column, and through setitems2 or setProgressBar2vis for the right. Callers
 * attach row click listeners, push selection changes as the user picks, and learn of dismissal
 * through the listener they register. Tapping the downview area closes the window.
 */
package com.welvatro.rrg.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.welvatro.rrg.R;
import com.welvatro.rrg.adapter.DistrictPopOneAdapter;
import com.welvatro.rrg.adapter.FenleiPopTwoAdapter;
import com.welvatro.rrg.module.DistrictInfor;
import com.welvatro.rrg.module.TypeInfor;

import java.util.ArrayList;

import xtom.frame.XtomObject;

public class DistrictPopupMenu extends XtomObject{
	private PopupWindow mWindow;
	private Context mContext;
	private ViewGroup mViewGroup;
	private ProgressBar progressbar,progressbar2;
	private ListView listview,listview2;
	private ArrayList<DistrictInfor> items;
	private int sel_index;
	private DistrictPopOneAdapter adapter;
	private FenleiPopTwoAdapter adapter2;
	public DistrictPopupMenu(Context context,ArrayList<DistrictInfor> items,int sel) {
		mContext = context;
		this.items = items;
		sel_index = sel;
		mWindow = new PopupWindow(mContext);
		mWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		mWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// A non-null background combined with focusability lets the back key and touches outside
		// the content dismiss the popup.
		mWindow.setBackgroundDrawable(new BitmapDrawable());
		mWindow.setFocusable(true);
		mViewGroup = (ViewGroup) LayoutInflater.from(mContext).inflate(
				R.layout.popup_goodslist2, null);
		View downview = mViewGroup.findViewById(R.id.downview);
		downview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dimiss();
			}
		});
		progressbar = (ProgressBar) mViewGroup.findViewById(R.id.progressBar);
		listview = (ListView) mViewGroup.findViewById(R.id.listview);
		
		progressbar2 = (ProgressBar) mViewGroup.findViewById(R.id.progressBar2);
		listview2 = (ListView) mViewGroup.findViewById(R.id.listview2);
		// With a null or empty list no adapter is created, so the left column keeps its spinner
		// until setitems supplies data.
		if(items!=null && items.size()>0){
			adapter = new DistrictPopOneAdapter(context, this.items, sel_index);
			listview.setAdapter(adapter);
			progressbar.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		}
		mWindow.setContentView(mViewGroup);
	}

	public void show() {
		mWindow.showAtLocation(mViewGroup, Gravity.CENTER, 0, 0);
	}

	public void showAsDropDown(View anchor) {
		mWindow.showAsDropDown(anchor);
	}
	
	public void setlistviewclick(AdapterView.OnItemClickListener l){
		listview.setOnItemClickListener(l);
	}
	public void setlistviewclick2(AdapterView.OnItemClickListener l){
		listview2.setOnItemClickListener(l);
	}
	
	/**
	 * Passing true shows the right spinner and hides its list, for example while the second column
	 * is being loaded; false swaps them back.
	 */
	public void setProgressBar2vis(boolean visable){
		if(visable){
			progressbar2.setVisibility(View.VISIBLE);
			listview2.setVisibility(View.GONE);
		}else{
			progressbar2.setVisibility(View.GONE);
			listview2.setVisibility(View.VISIBLE);
		}
	}
	public void setitems(ArrayList<DistrictInfor> items,int sel){
		this.items = items;
		sel_index = sel;
		// The first call that finds no adapter builds one and replaces the spinner with the list,
		// even when the list is empty. Later calls reuse the adapter and only refresh its rows.
		if(adapter == null){
			adapter = new DistrictPopOneAdapter(mContext, this.items, sel_index);
			listview.setAdapter(adapter);
			progressbar.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		}else{
			adapter.setfenleis(items, sel_index);
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * Without an adapter the index is only stored, and a later setitems overwrites it with its own
	 * argument, so the change has no visible effect.
	 */
	public void setitems_sel(int sel){
		sel_index = sel;
		if(adapter != null){
			adapter.setfenleis_sel(sel_index);
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * The nothaveone flag is passed to the adapter on both paths. Every call scrolls the right
	 * list back to row 0, so each new set of entries starts at the top.
	 */
	public void setitems2(ArrayList<TypeInfor> items2,boolean nothaveone){
		if(adapter2 == null){
			adapter2 = new FenleiPopTwoAdapter(mContext,items2);
			adapter2.setnothaveone(nothaveone);
			listview2.setAdapter(adapter2);
			listview2.setSelection(0);
			progressbar2.setVisibility(View.GONE);
			listview2.setVisibility(View.VISIBLE);
		}else{
			adapter2.setfenleis(items2);
			adapter2.setnothaveone(nothaveone);
			adapter2.notifyDataSetChanged();
			listview2.setSelection(0);
		}
	}
	
	public void setondismisslisener(PopupWindow.OnDismissListener l){
		mWindow.setOnDismissListener(l);
	}
	
	public void dimiss(){
		mWindow.dismiss();
	}
}
