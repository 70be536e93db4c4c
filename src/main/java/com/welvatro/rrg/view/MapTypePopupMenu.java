/*
 * Full-screen two-column picker popup for type entries. The left list holds top-level types with
 * one row highlighted, and the right list holds entries that the caller fills in later, typically
 * after a left-row click. Each list sits over a progress bar and becomes visible only once an
 * adapter is attached or setProgressBar2vis(false) is called. Callers register row click listeners
 * and a dismiss listener, then drive the content through setitems, setitems_sel and setitems2.
 * Tapping the downview area closes the window.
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
import com.welvatro.rrg.adapter.FenleiPopOneAdapter;
import com.welvatro.rrg.adapter.FenleiPopTwoAdapter;
import com.welvatro.rrg.module.TypeInfor;

import java.util.ArrayList;

import xtom.frame.XtomObject;

public class MapTypePopupMenu extends XtomObject{
	private PopupWindow mWindow;
	private Context mContext;
	private ViewGroup mViewGroup;
	private ProgressBar progressbar,progressbar2;
	private ListView listview,listview2;
	private ArrayList<TypeInfor> items;
	private int sel_index;
	private FenleiPopOneAdapter adapter;
	private FenleiPopTwoAdapter adapter2;
	public MapTypePopupMenu(Context context,ArrayList<TypeInfor> items,int sel) {
		mContext = context;
		this.items = items;
		sel_index = sel;
		// Logs the incoming selection index.
		log_i("--------------sel = "+sel);
		mWindow = new PopupWindow(mContext);
		mWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		mWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// A non-null background together with focusability is what lets the back key and outside
		// touches close the popup.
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
		// A null or empty list leaves the left spinner showing until setitems provides rows.
		if(items!=null && items.size()>0){
			adapter = new FenleiPopOneAdapter(context, this.items, sel_index);
			listview.setAdapter(adapter);
			// The selection is pushed to the adapter again right after it is built, in addition to
			// being passed to its constructor.
			adapter.setfenleis_sel(sel_index);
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
	 * True means the right column is loading: its spinner shows and its list hides. False shows
	 * the list again.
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
	public void setitems(ArrayList<TypeInfor> items,int sel){
		this.items = items;
		sel_index = sel;
		// The first call with no adapter creates it and reveals the list, whether or not the list
		// has rows. After that, calls only replace the adapter's data and redraw.
		if(adapter == null){
			adapter = new FenleiPopOneAdapter(mContext, this.items, sel_index);
			listview.setAdapter(adapter);
			adapter.setfenleis_sel(sel_index);
			progressbar.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		}else{
			adapter.setfenleis(items, sel_index);
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * If no adapter exists yet, only the field changes, and the next setitems replaces it with its
	 * own sel.
	 */
	public void setitems_sel(int sel){
		sel_index = sel;
		if(adapter != null){
			adapter.setfenleis_sel(sel_index);
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * Each call applies nothaveone to the adapter and scrolls back to the first row, so a
	 * refreshed right column always opens at the top.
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
