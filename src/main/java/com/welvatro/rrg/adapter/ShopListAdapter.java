/*
 * Lists shops in an XtomListView, or a single empty-view row when the list is null or empty. Each
 * row shows a rounded thumbnail queued through the list view's addTask, the name, four badges,
 * star images set by BaseUtil.setShopLevel, the type names joined by commas, and the district
 * followed by the distance from the saved position. Rows are recycled through a holder kept under
 * a keyed tag. Tapping a row opens ShopDetailInforActivity with the shop's id.
 */
package com.welvatro.rrg.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.view.RoundedImageView;
import com.welvatro.rrg.BaseConfig;
import com.welvatro.rrg.BaseUtil;
import com.welvatro.rrg.R;
import com.welvatro.rrg.activity.ShopDetailInforActivity;
import com.welvatro.rrg.module.ShopListInfor;
import com.welvatro.rrg.module.TypeContentInfor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.view.XtomListView;

/**
 * 类名称：ShopListAdapter
 */
public class ShopListAdapter extends HemaAdapter {
	private ArrayList<ShopListInfor> shops;
	private XtomListView mListView;
	public ShopListAdapter(Context mContext,ArrayList<ShopListInfor> shops,XtomListView mListView) {
		super(mContext);
		this.shops=shops;
		this.mListView = mListView;
	}
	
	public boolean isEmpty() {
		return shops == null || shops.size() == 0;
	}
	@Override
	public int getCount() {
		// Reports one row when empty so that getView can return the empty view.
		return isEmpty() ? 1 : shops.size();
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
		View result;
		if (isEmpty()) {
			result = getEmptyView(parent);
		} else {
			ViewHolder holder;
			// The holder is stored under the R.id.button key and reused with recycled views; the
			// separate R.id.button_0 key holds the row's shop.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_shop, null);
				holder = new ViewHolder();
				findview(holder,convertView);
				convertView.setTag(R.id.button, holder);
			} else {
				holder = (ViewHolder) convertView.getTag(R.id.button);
			}

			ShopListInfor infor = shops.get(position);
			setdata(holder, convertView, infor, position);
			result = convertView;
		}
		return result;
	}
	
	private void setdata(ViewHolder holder, View view, ShopListInfor infor,int position) {
		try {
		      URL url = new URL(infor.getImgurl());
		      // The corner radius is set before loading, so the thumbnail is drawn rounded.
		      holder.imageView.setCornerRadius(10f);
		      XtomImageTask task = new XtomImageTask(holder.imageView, url,mContext);
		      // The image task is registered with the list view under the row's position instead
		      // of being loaded directly.
		      mListView.addTask(position, 0, task);
		    } catch (MalformedURLException e) {
		      holder.imageView.setImageResource(R.drawable.default_image);
		    }
		holder.text_name.setText(infor.getName());

//		bookflag 是否可预订  0：否 1：是
		if ("0".equals(infor.getBookflag())) {
			// Only an exact "0" hides the badge; any other value, null included, shows it, and the
			// same holds for the three flags below.
			holder.text_ding.setVisibility(View.GONE);
		} else {
			holder.text_ding.setVisibility(View.VISIBLE);
		}
//		discountflag是否有折扣消息 0：否  1：是
		if ("0".equals(infor.getDiscountflag())) {
			holder.text_zhe.setVisibility(View.GONE);
		} else {
			holder.text_zhe.setVisibility(View.VISIBLE);
		}
//		outflag商家外卖标识 0：否 1：是
		if ("0".equals(infor.getOutflag())) {
			holder.text_wai.setVisibility(View.GONE);
		} else {
			holder.text_wai.setVisibility(View.VISIBLE);
		}
//		hotflag 是否爆满 0：否  1：是
		if ("0".equals(infor.getHotflag())) {
			holder.text_re.setVisibility(View.GONE);
		} else {
			holder.text_re.setVisibility(View.VISIBLE);
		}
		
		BaseUtil.setShopLevel(infor.getScore(), holder.image_0,
				holder.image_1, holder.image_2, holder.image_3,
				holder.image_4);
	
		ArrayList<TypeContentInfor> contents =infor.getTypeItems();
		// Type names are joined with ", ", so "Hotpot" and "Noodles" give "Hotpot, Noodles"; a
		// null or empty list clears the text, which matters for recycled rows.
		String value ="";
		if (contents!=null && contents.size()>0) {
			for (int i=0;i< contents.size(); i++) {
				if (i==0) {
					value+=contents.get(i).getType_name();
				} else {
					value+=", "+contents.get(i).getType_name();
				}
			}
			holder.text_kind.setText(value);
		} else {
			holder.text_kind.setText("");
		}
		
		// The user's position comes from shared preferences under "lat" and "lng"; without it only
		// the district is shown.
		String savedLat = XtomSharedPreferencesUtil.get(mContext, "lat");
		String savedLng = XtomSharedPreferencesUtil.get(mContext, "lng");
		if (isNull(savedLat) || isNull(savedLng)) {
			holder.text_district.setText(infor.getDistrict_name());
		} else {
		double lat1 = Double.parseDouble(savedLat);
		double lng1 = Double.parseDouble(savedLng);
		// A shop without coordinates falls back to BaseConfig.LAT and longitude "117.0".
		double lat2 = Double.parseDouble(isNull(infor.getLat())?BaseConfig.LAT:infor.getLat());
		double lng2 = Double.parseDouble(isNull(infor.getLng())?"117.0":infor.getLng());
		// The distance from GetDistance is converted through a String to a float for
		// transDistance, whose text is appended after the district name.
		String distance =BaseUtil.transDistance(Float.parseFloat(String.valueOf(BaseUtil.GetDistance(lat1, lng1,
				lat2, lng2))));
		holder.text_district.setText(infor.getDistrict_name()+" "+distance);
		}
		
		// The shop is stored on the view, so the click listener reads the shop currently bound to
		// a recycled row rather than one captured earlier.
		view.setTag(R.id.button_0, infor);
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ShopListInfor infor=(ShopListInfor) v.getTag(R.id.button_0);
				Intent it = new Intent(mContext, ShopDetailInforActivity.class);
				it.putExtra("id", infor.getId());
				mContext.startActivity(it);
			}
		});
	}

	/**
	 * Runs once per newly inflated row; recycled rows reuse the holder found here.
	 */
	private void findview(ViewHolder holder, View view) {
		holder.imageView = (RoundedImageView) view.findViewById(R.id.imageview);
		holder.text_name = (TextView) view.findViewById(R.id.textview_0);
		holder.text_ding = (TextView) view.findViewById(R.id.textview_1);
		holder.text_zhe = (TextView) view.findViewById(R.id.textview_2);
		holder.text_wai = (TextView) view.findViewById(R.id.textview_3);
		holder.text_re = (TextView) view.findViewById(R.id.textview_4);
		
		holder.image_0 = (ImageView) view.findViewById(R.id.imageview_0);
		holder.image_1 = (ImageView) view.findViewById(R.id.imageview_1);
		holder.image_2 = (ImageView) view.findViewById(R.id.imageview_2);
		holder.image_3 = (ImageView) view.findViewById(R.id.imageview_3);
		holder.image_4 = (ImageView) view.findViewById(R.id.imageview_4);
		
		
		
		holder.text_kind = (TextView) view.findViewById(R.id.textview_6);
		holder.text_district = (TextView) view.findViewById(R.id.textview_7);
		
	}
	
	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	private static class ViewHolder {
		private RoundedImageView imageView;
		private TextView text_name,text_ding,text_zhe,text_wai,text_re;
		private ImageView image_0,image_1,image_2,image_3,image_4;
		private TextView text_kind,text_district;
	}
}
