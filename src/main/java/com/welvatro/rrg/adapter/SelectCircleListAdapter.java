/*
 * Lists circles with a checkbox each for multi-selection, or one empty-view row when the list is
 * null or empty. The selection state lives in each CircleListInfor's checked flag, so the caller
 * reads the choice back from the same list it passed in. Tapping either the checkbox or the row
 * toggles both the widget and the model.
 */
package com.welvatro.rrg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.view.RoundedImageView;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.R;
import com.welvatro.rrg.module.CircleListInfor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;

public class SelectCircleListAdapter extends HemaAdapter{
	private ArrayList<CircleListInfor> infors;
	/**
	 * One false is added per circle at construction; the row binding reads the checked state from
	 * CircleListInfor instead.
	 */
	private ArrayList<Boolean> isChecked=new ArrayList<Boolean>();
	public SelectCircleListAdapter(Context mContext,ArrayList<CircleListInfor> infors) {
		super(mContext);
		this.infors=infors;
		if(infors!=null){
			for(int i=0;i<infors.size();i++){
				isChecked.add(i, false);
			}
		}
	}

	@Override
	public boolean isEmpty() {
		return infors==null||infors.size()==0;
	}

	@Override
	public int getCount() {
		return infors==null||infors.size()==0?1:infors.size();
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
			ViewHolder holder;
			if (convertView == null) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_selectcircle, null);
				holder=new ViewHolder();
				holder.imageView=(RoundedImageView) view.findViewById(R.id.imageview);
				holder.name=(TextView) view.findViewById(R.id.textview);
				holder.checkBox=(CheckBox) view.findViewById(R.id.checkbox);
				view.setTag(R.id.button, holder);
			} else {
				view = convertView;
				holder=(ViewHolder) view.getTag(R.id.button);
			}
			CircleListInfor infor=infors.get(position);
			try {
				URL url=new URL(infor.getImgurl());
				// A malformed image URL falls back to default_image; otherwise the image loads
				// through the host BaseActivity's imageWorker.
				holder.imageView.setCornerRadius(10);
				((BaseActivity) mContext).imageWorker.loadImage(new XtomImageTask(
						holder.imageView, url, mContext));
			} catch (MalformedURLException e) {
				holder.imageView.setImageResource(R.drawable.default_image);
			}
			holder.name.setText(infor.getName());
			// The checkbox is reset from the model on every bind, because a recycled row still
			// shows the previous circle's state.
			holder.checkBox.setChecked(infor.isChecked());
			holder.checkBox.setTag(R.id.btn_refresh, holder);
			// The circle is stored on the checkbox so the listener updates the row's current
			// circle, not the one bound when the listener was first made.
			holder.checkBox.setTag(R.id.button_0, infor);
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					holder1=(ViewHolder) v.getTag(R.id.btn_refresh);
					CircleListInfor circleListInfor=(CircleListInfor) v.getTag(R.id.button_0);
					CheckBox checkBox=(CheckBox) v;
					// The CheckBox has already toggled itself when onClick runs, so its new state
					// is copied straight into the model.
					if(checkBox.isChecked()){
						circleListInfor.setChecked(true);
					}else{
						circleListInfor.setChecked(false);
					}
				}
			});
			view.setTag(R.id.checkbox, infor);
			view.setTag(R.id.CAMERA, holder);
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					holder1=(ViewHolder) v.getTag(R.id.CAMERA);
					CircleListInfor circleListInfor=(CircleListInfor) v.getTag(R.id.checkbox);
					// A row tap does not reach the checkbox, so both the widget and the model are
					// flipped here by hand.
					if(holder1.checkBox.isChecked()){
						holder1.checkBox.setChecked(false);
						circleListInfor.setChecked(false);
					}else{
						holder1.checkBox.setChecked(true);
						circleListInfor.setChecked(true);
					}
				}
			});
		}
		return view;
	}
	private ViewHolder holder1;
	private static class ViewHolder {
		RoundedImageView imageView;
		TextView name;
		CheckBox checkBox;
	}
}
