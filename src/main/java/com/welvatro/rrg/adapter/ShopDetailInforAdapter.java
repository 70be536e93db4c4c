/*
 * Binds a shop detail screen as a list with four row kinds. Row 0 is the shop header and row 1 is
 * a three-tab selector. What follows depends on activity.type, which the tab clicks set: type 0
 * adds one row of shop text and pictures, while types 1 and 2 add one row per pair of goods from
 * the recommended list or the full list. getView maps each position to a kind, inflates that
 * kind's layout with a holder stored under a per-kind tag key, and then setdata fills it.
 * getCount, getItemViewType and setdata3 all read activity.type, so that value and the lists
 * passed through the setters must agree before the list is asked to redraw.
 */
package com.welvatro.rrg.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.showlargepic.ShowLargePicActivity;
import com.welvatro.hm_FrameWork.view.ShowLargeImageView;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.BaseConfig;
import com.welvatro.rrg.BaseUtil;
import com.welvatro.rrg.R;
import com.welvatro.rrg.ToLogin;
import com.welvatro.rrg.activity.DingZuoByShopActivity;
import com.welvatro.rrg.activity.GoodsDetailInforActivity;
import com.welvatro.rrg.activity.ReplyByShopActivity;
import com.welvatro.rrg.activity.ShopDetailInforActivity;
import com.welvatro.rrg.activity.ShopMapActivity;
import com.welvatro.rrg.chat.ChatPrivateActivity;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.GoodsListInfor;
import com.welvatro.rrg.module.ImageContentInfor;
import com.welvatro.rrg.module.ShopDetailInfor;
import com.welvatro.rrg.module.User;
import com.welvatro.rrg.view.AutoChangeViewPager;
import com.welvatro.rrg.view.ResetSizeImageView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;

/**
 * 商家详情
 */
public class ShopDetailInforAdapter extends HemaAdapter {

	/**
	 * Shop record bound into the header row and the shop text row; replaced by setInfor.
	 */
	private ShopDetailInfor infor;
	/**
	 * Owning screen, cast from the constructor's Context, so the adapter can only be built from a
	 * ShopDetailInforActivity. Its public type field selects which rows follow the tab row.
	 */
	private ShopDetailInforActivity activity;
	/**
	 * View handed to ShowLargeImageView when a shop picture in the text row is tapped.
	 */
	private View rootView;
	/**
	 * Pager of the most recently bound header row, kept so stopNext can be called on it when
	 * another header is bound.
	 */
	private AutoChangeViewPager pager;
	private ImageContentViewPagerAdapter adapter;
	private ArrayList<GoodsListInfor> goods_recommend;
	private ArrayList<GoodsListInfor> goods_all;
	/**
	 * Tab-row holder captured when row 1 is bound. setMiddleContent restyles through it, so it
	 * stays null until that row has been bound at least once.
	 */
	private ViewHolder1 holder;
	/**
	 * True when the shop shown is the user's own; here it only blocks the chat action.
	 */
	private boolean isSelf;
	/**
	 * Screen width in pixels, read once at construction and used by setImageSize to split a row
	 * into cells.
	 */
	private int width;

	public ShopDetailInforAdapter(Context mContext, ShopDetailInfor infor,
			ArrayList<GoodsListInfor> goods_recommend,
			ArrayList<GoodsListInfor> goods_all, View view, boolean isSelf) {
		super(mContext);
		// The lists are stored by reference, so changes made to them in place show on the next
		// redraw without calling the setters.
		activity = (ShopDetailInforActivity) mContext;
		this.infor = infor;
		this.rootView = view;
		this.goods_recommend = goods_recommend;
		this.goods_all = goods_all;
		this.isSelf = isSelf;
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		this.width = width;
	}

	/**
	 * The setters only swap references; the caller still has to call notifyDataSetChanged for the
	 * list to pick them up.
	 */
	public void setInfor(ShopDetailInfor infor) {
		this.infor = infor;
	}

	public void setGoods_recommend(ArrayList<GoodsListInfor> goods_recommend) {
		this.goods_recommend = goods_recommend;
	}

	public void setGoods_all(ArrayList<GoodsListInfor> goods_all) {
		this.goods_all = goods_all;
	}

	/**
	 * Restyles the tab row so the tab matching activity.type is drawn selected, with white text
	 * and the _s background, and the other two unselected. This matches what the tab clicks in
	 * setdata1 apply. Any other type value leaves the styles as they are.
	 */
	public void setMiddleContent() {
		switch (activity.type) {
		case 0:

			holder.left.setBackgroundResource(R.drawable.bg_image_left_s);
			holder.left.setTextColor(mContext.getResources().getColor(
					R.color.white));
			holder.middle.setBackgroundResource(R.drawable.bg_image_middle_n);
			holder.middle.setTextColor(mContext.getResources().getColor(
					R.color.title));
			holder.right.setBackgroundResource(R.drawable.bg_image_right_n);
			holder.right.setTextColor(mContext.getResources().getColor(
					R.color.title));

			break;
		case 1:
			holder.left.setBackgroundResource(R.drawable.bg_image_left_n);
			holder.left.setTextColor(mContext.getResources().getColor(
					R.color.title));
			holder.middle.setBackgroundResource(R.drawable.bg_image_middle_s);
			holder.middle.setTextColor(mContext.getResources().getColor(
					R.color.white));
			holder.right.setBackgroundResource(R.drawable.bg_image_right_n);
			holder.right.setTextColor(mContext.getResources().getColor(
					R.color.title));
			break;
		case 2:
			holder.left.setBackgroundResource(R.drawable.bg_image_left_n);
			holder.left.setTextColor(mContext.getResources().getColor(
					R.color.title));
			holder.middle.setBackgroundResource(R.drawable.bg_image_middle_n);
			holder.middle.setTextColor(mContext.getResources().getColor(
					R.color.title));
			holder.right.setBackgroundResource(R.drawable.bg_image_right_s);
			holder.right.setTextColor(mContext.getResources().getColor(
					R.color.white));
			break;
		}
	}

	// two header rows, then one row per pair of goods
	@Override
	public int getCount() {
		// Any type other than 0, 1 or 2 yields a single row. With type 0 there are exactly three
		// rows: header, tabs and shop text. For types 1 and 2 the goods need ceil(size/2) rows.
		// For example, 5 items give m = 2 and n = 1, so 2 + 2 + 1 = 5 rows. A null or empty list
		// leaves only the two header rows.
		int count = 1;
		if (activity.type == 0) {
			count = 3;
		} else if (activity.type == 1) {
			if (this.goods_recommend == null||this.goods_recommend.size() ==0) {
				count = 2;
			} else {
				int m = goods_recommend.size() / 2;
				int n = goods_recommend.size() % 2;
				if(n == 0){
					count = m+2;
				}else{
					count = m+2+1;
				}
			}
		} else if (activity.type == 2) {
			if (this.goods_all == null || this.goods_all.size() == 0) {
				count = 2;
			} else {
				int m = goods_all.size() / 2;
				int n = goods_all.size() % 2;
				if(n == 0){
					count = m+2;
				}else{
					count = m+2+1;
				}
			}
		}
		return count;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public int getItemViewType(int position) {
		// Positions 0 and 1 keep their own kind. Every later position becomes kind 2 (shop text)
		// when type is 0 and kind 3 (goods pair) otherwise, which is why getViewTypeCount returns
		// 4.
		if (position >= 2) {
			if (activity.type == 0) {
				position = 2;
			} else {
				position = 3;
			}
		}
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		int type = getItemViewType(position);
		// A recycled view is reused as it is, because the list only hands back views of the same
		// kind. setdata then rebinds its contents.
		if (convertView == null) {
			convertView = getview(type);
		}
		setdata(type, position, convertView);
		return convertView;
	}

	/**
	 * Reads the holder back with the same per-kind tag key that getview used to store it; if the
	 * two keys differ, the cast fails.
	 */
	private void setdata(int type, int position, View view) {
		switch (type) {
		case 0:
			ViewHolder0 holder0 = (ViewHolder0) view.getTag(R.id.button);
			setdata0(holder0);
			break;
		case 1:
			// Also stored in the field so setMiddleContent can reach the tab row later.
			holder = (ViewHolder1) view.getTag(R.id.button_0);
			setdata1(holder);
			break;
		case 2:
			ViewHolder2 holder2 = (ViewHolder2) view.getTag(R.id.button_1);
			setdata2(holder2);
			break;
		case 3:
			ViewHolder3 holder3 = (ViewHolder3) view.getTag(R.id.button_2);
			// Goods rows start after the two header rows, so list position 2 is goods row 0.
			int viewPosition = position - 2;
			setdata3(holder3, viewPosition);
			break;

		}
	}

	/**
	 * Goods row r covers items 2r and 2r+1 of the list chosen by activity.type. With 5 items, row
	 * 2 finds index 4 but not index 5, so infor_1 stays null and setGoodData hides the right cell.
	 */
	private void setdata3(ViewHolder3 holder, int position) {
		GoodsListInfor infor_0 = null;
		GoodsListInfor infor_1 = null;
		if(activity.type == 1){
			if(position*2 < goods_recommend.size()){
				infor_0 = goods_recommend.get(position*2);
			}
			if(position*2+1 < goods_recommend.size()){
				infor_1 = goods_recommend.get(position*2+1);
			}
		}else if(activity.type == 2){
			if(position*2 < goods_all.size()){
				infor_0 = goods_all.get(position*2);
			}
			if(position*2+1 < goods_all.size()){
				infor_1 = goods_all.get(position*2+1);
			}
		}
		setGoodData(holder, infor_0, infor_1);
	}

	private void setGoodData(ViewHolder3 holder, final GoodsListInfor infor_0,
			GoodsListInfor infor_1) {
		// A blank URL and one that java.net.URL rejects both fall back to the default image.
		// Otherwise loading is handed to the imageWorker of the context, which must be a
		// BaseActivity.
		if (isNull(infor_0.getImgurl())) {
			holder.imageView_0.setImageResource(R.drawable.default_image);
		} else {
			URL url;
			try {
				url = new URL(infor_0.getImgurl());
				((BaseActivity) mContext).imageWorker.loadImage(new XtomImageTask(holder.imageView_0, url, mContext));
			} catch (MalformedURLException e) {
				holder.imageView_0
						.setImageResource(R.drawable.default_image);
			}
		}
		// The recommendation badge shows only when recflag is exactly "1"; null or any other value
		// hides it.
		if ("1".equals(infor_0.getRecflag())) {
			holder.image_tuijian_0.setVisibility(View.VISIBLE);
		} else {
			holder.image_tuijian_0.setVisibility(View.GONE);
		}
		holder.text_name_0.setText(infor_0.getName());
		// A missing price is shown as ￥0 rather than left blank.
		holder.text_price_0.setText(isNull(infor_0.getPrice()) ? "￥0"
				: "￥" + infor_0.getPrice());
		if (isNull(infor_0.getOldprice())) {
			holder.text_oldprice_0.setText("");
		} else {
			holder.text_oldprice_0.setText(infor_0.getOldprice() + "元");
		// Strike-through is added to the existing paint flags. When the old price is
		// empty the flag stays on the recycled view, but the text is blank.
		holder.text_oldprice_0.setPaintFlags(holder.text_oldprice_0.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}
		holder.text_desc_0.setText(infor_0.getBrief());
		// The item is stored on the add button and read back in the click, so the public good
		// field names the tapped item by the time activity.addCart runs.
		holder.image_add_0.setTag(R.id.textview_0, infor_0);
		holder.image_add_0.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Must be written before addCart is called, since addCart takes no argument and
				// this field is the only item reference it can use.
				good = (GoodsListInfor) v.getTag(R.id.textview_0);
				activity.addCart();
			}
		});

		// INVISIBLE rather than GONE hides the empty right cell while keeping its space in the
		// layout.
		if (infor_1 == null) {
			holder.layout_1.setVisibility(View.INVISIBLE);
		} else {
			holder.layout_1.setVisibility(View.VISIBLE);
			if (isNull(infor_1.getImgurl())) {
				holder.imageView_1.setImageResource(R.drawable.default_image);
			} else {
				URL url;
				try {
					url = new URL(infor_1.getImgurl());
					((BaseActivity) mContext).imageWorker.loadImage(new XtomImageTask(
							holder.imageView_1, url, mContext));
				} catch (MalformedURLException e) {
					holder.imageView_1.setImageResource(R.drawable.default_image);
				}
			}
			if ("1".equals(infor_1.getRecflag())) {
				holder.image_tuijian_1.setVisibility(View.VISIBLE);
			} else {
				holder.image_tuijian_1.setVisibility(View.GONE);
			}
			holder.image_add_1.setTag(R.id.textview_1, infor_1);
			holder.image_add_1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					good = (GoodsListInfor) v.getTag(R.id.textview_1);
					activity.addCart();
					
				}
			});
			holder.text_name_1.setText(infor_1.getName());
			holder.text_price_1.setText(isNull(infor_1.getPrice()) ? "￥0"
					: "￥" + infor_1.getPrice());
			if (isNull(infor_1.getOldprice())) {
				holder.text_oldprice_1.setText("");
			} else {
				holder.text_oldprice_1.setText(infor_1.getOldprice() + "元");
				holder.text_oldprice_1.setPaintFlags(holder.text_oldprice_1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			}
			holder.text_desc_1.setText(infor_1.getBrief());
			// Tapping a cell opens the goods detail screen with the item id and flag "1". Each
			// cell reads its item from its own tag key, kind_10 or kind_11.
			holder.layout_1.setTag(R.id.kind_11, infor_1);
			holder.layout_1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					GoodsListInfor infor = (GoodsListInfor) v
							.getTag(R.id.kind_11);
					Intent it = new Intent(mContext,
							GoodsDetailInforActivity.class);
					it.putExtra("id", infor.getId());
					it.putExtra("flag", "1");
					mContext.startActivity(it);
				}
			});
			// Both cells get the half-width size from setImageSize with type 2.
			setImageSize(holder.imageView_1, 2);

		}
		// The left cell is always filled, so its click handler is set whether or not infor_1
		// exists.
		holder.layout_0.setTag(R.id.kind_10, infor_0);
		holder.layout_0.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GoodsListInfor infor = (GoodsListInfor) v.getTag(R.id.kind_10);
				Intent it = new Intent(mContext, GoodsDetailInforActivity.class);
				it.putExtra("id", infor.getId());
				it.putExtra("flag", "1");
				mContext.startActivity(it);
			}
		});
		setImageSize(holder.imageView_0, 2);

	}

	/**
	 * Cell width is the screen width minus margin_20, split into type equal parts, and the height
	 * is computed as m / 3 * 4 in integer math. With width 1080 and a 40 px margin, m = 520 and
	 * the height is 173 * 4 = 692 rather than 693. The params are RelativeLayout.LayoutParams, per
	 * the import.
	 */
	private void setImageSize(View imageView, int type) {
		int d = mContext.getResources().getDimensionPixelOffset(
				R.dimen.margin_20);
		int m = (width - d) / type;
		LayoutParams lp = new LayoutParams(m, m / 3 * 4);
		imageView.setLayoutParams(lp);
	}

	/**
	 * Fills the row shown for type 0: the shop text, hidden when blank, and a strip of shop
	 * pictures.
	 */
	private void setdata2(ViewHolder2 holder) {
		if (isNull(infor.getContent())) {
			holder.text_content.setVisibility(View.GONE);
		} else {
			holder.text_content.setVisibility(View.VISIBLE);
			holder.text_content.setText(infor.getContent());
		}

		ArrayList<ImageContentInfor> images = infor.getImageItems();
		if (images != null && images.size() != 0) {
			holder.layout_image.setVisibility(View.VISIBLE);
			// Cleared first because a recycled row still holds the pictures from its last bind;
			// without this they would pile up.
			holder.layout_image.removeAllViews();
			for (int i = 0; i < images.size(); i++) {
				View view = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_imageview1, null);
				ResetSizeImageView imageView = (ResetSizeImageView) view
						.findViewById(R.id.imageview);
				try {
					URL url = new URL(images.get(i).getImgurl());
					((BaseActivity) mContext).imageWorker.loadImage(new XtomImageTask(
							imageView, url, mContext));
				} catch (MalformedURLException e) {
					imageView.setImageResource(R.drawable.default_image_big);
				}
				// The small image URL is what gets loaded, while the big URL is kept on the view
				// for the full-size viewer opened on tap.
				imageView.setTag(R.id.button, images.get(i).getImgurlbig());
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String path = (String) v.getTag(R.id.button);
						// A new viewer is built on each tap and anchored to rootView.
						ShowLargeImageView mView = new ShowLargeImageView(
								(Activity) mContext, rootView);
						mView.show();
						mView.setImageURL(path);
					}
				});
				holder.layout_image.addView(view);
			}
		} else {
			holder.layout_image.setVisibility(View.GONE);
		}

	}

	/**
	 * Each tab keeps the holder in its own tag. When tapped, it writes its index into
	 * activity.type, calls activity.setBackGround with that index, and restyles all three tabs the
	 * same way setMiddleContent does. The row count and row kinds change only when the list next
	 * queries getCount and getItemViewType.
	 */
	private void setdata1(ViewHolder1 holder) {
		holder.left.setTag(R.id.kind_0, holder);
		holder.left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.type = 0;
				activity.setBackGround(0);

				ViewHolder1 holder = (ViewHolder1) v.getTag(R.id.kind_0);

				holder.left.setBackgroundResource(R.drawable.bg_image_left_s);
				holder.left.setTextColor(mContext.getResources().getColor(
						R.color.white));
				holder.middle
						.setBackgroundResource(R.drawable.bg_image_middle_n);
				holder.middle.setTextColor(mContext.getResources().getColor(
						R.color.title));
				holder.right.setBackgroundResource(R.drawable.bg_image_right_n);
				holder.right.setTextColor(mContext.getResources().getColor(
						R.color.title));
			}
		});
		holder.middle.setTag(R.id.kind_2, holder);
		holder.middle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.type = 1;
				activity.setBackGround(1);

				ViewHolder1 holder = (ViewHolder1) v.getTag(R.id.kind_2);

				holder.left.setBackgroundResource(R.drawable.bg_image_left_n);
				holder.left.setTextColor(mContext.getResources().getColor(
						R.color.title));
				holder.middle
						.setBackgroundResource(R.drawable.bg_image_middle_s);
				holder.middle.setTextColor(mContext.getResources().getColor(
						R.color.white));
				holder.right.setBackgroundResource(R.drawable.bg_image_right_n);
				holder.right.setTextColor(mContext.getResources().getColor(
						R.color.title));
			
			}
		});
		holder.right.setTag(R.id.kind_1, holder);
		holder.right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.type = 2;
				activity.setBackGround(2);

				ViewHolder1 holder = (ViewHolder1) v.getTag(R.id.kind_1);
				
				holder.left.setBackgroundResource(R.drawable.bg_image_left_n);
				holder.left.setTextColor(mContext.getResources().getColor(
						R.color.title));
				holder.middle
						.setBackgroundResource(R.drawable.bg_image_middle_n);
				holder.middle.setTextColor(mContext.getResources().getColor(
						R.color.title));
				holder.right
						.setBackgroundResource(R.drawable.bg_image_right_s);
				holder.right.setTextColor(mContext.getResources().getColor(
						R.color.white));
			}
		});

	}

	/**
	 * Fills the shop header. The previously bound pager gets stopNext before the field moves to
	 * this holder's pager.
	 */
	private void setdata0(ViewHolder0 holder) {
		if (pager != null) {
			pager.stopNext();
		}
		pager = holder.pager;
		ArrayList<ImageContentInfor> images = infor.getImageItems();
		if (images != null && images.size() != 0) {
			holder.pager.setVisibility(View.VISIBLE);
			// A new pager adapter is built on each bind from the shop's picture list. With no
			// pictures, the pager gets the large default image as its background instead.
			adapter = new ImageContentViewPagerAdapter(mContext, images);
			adapter.setInfors(images);
			adapter.notifyDataSetChanged();
			holder.pager.setAdapter(adapter);
		} else {
			holder.pager.setBackgroundResource(R.drawable.default_image_big);
		}

		holder.text_shopname.setText(infor.getName());
		// Roles "1" and "2" get different labels and backgrounds; any other role hides the label.
		if ("1".equals(infor.getRole())) {
			holder.text_shopkind.setVisibility(View.VISIBLE);
			holder.text_shopkind.setText("商家");
			holder.text_shopkind.setBackgroundResource(R.drawable.bg_shop);
		} else if ("2".equals(infor.getRole())) {
			holder.text_shopkind.setVisibility(View.VISIBLE);
			holder.text_shopkind.setText("微店");
			holder.text_shopkind.setBackgroundResource(R.drawable.bg_weishop);
		} else {
			holder.text_shopkind.setVisibility(View.GONE);
		}
		// The five level icons are set from the reply score by BaseUtil.setShopLevel_M.
		BaseUtil.setShopLevel_M(infor.getReplyscore(), holder.image_level0,
				holder.image_level1, holder.image_level2, holder.image_level3,
				holder.image_level4);
		URL url;
		try {
			url = new URL(infor.getImgurl());
			((BaseActivity) mContext).imageWorker.loadImage(new XtomImageTask(holder.image_shopavatar,
					url, mContext));
		} catch (MalformedURLException e) {
			holder.image_shopavatar.setImageResource(R.drawable.default_image);
		}
		// Tapping the avatar opens the full-size viewer with a one-entry list holding the big
		// avatar URL, starting at index 0.
		holder.image_shopavatar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, ShowLargePicActivity.class);
				it.putExtra("position", 0);
				ArrayList<String> urlList = new ArrayList<String>();
				urlList.add(infor.getImgurlbig());
				it.putExtra("imagelist", urlList);
				mContext.startActivity(it);
			}
		});
		holder.text_address.setText(infor.getAddress());
		// The user's position is read from preferences as text. If either value is missing or not
		// a number, no distance is shown.
		String lat = XtomSharedPreferencesUtil.get(mContext, "lat");
		String lng = XtomSharedPreferencesUtil.get(mContext, "lng");
		// A shop without coordinates is measured from the BaseConfig defaults instead.
		double lat2 = Double.parseDouble(isNull(infor.getLat())?BaseConfig.LAT:infor.getLat());
		double lng2 = Double.parseDouble(isNull(infor.getLng())?BaseConfig.LNG:infor.getLng());
		String distance = "";
		if (!isNull(lat) && !isNull(lng)) {
			try {
				double lat1 = Double.parseDouble(lat);
				double lng1 = Double.parseDouble(lng);
				// The result of GetDistance is turned into text and parsed back as a float before
				// transDistance formats it for display.
				distance = BaseUtil.transDistance(Float.parseFloat(String.valueOf(BaseUtil.GetDistance(lat1, lng1, lat2, lng2))));
			} catch (NumberFormatException e) {
				distance = "";
			}
		}
		holder.text_distance.setText(distance);
		holder.layout_location.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, ShopMapActivity.class);
				it.putExtra("id", infor.getId());
				mContext.startActivity(it);
			}
		});

		holder.layout_telphone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The phone number is read on each tap, so the current infor is used. With no
				// number, a toast is shown instead of the dialog.
				String phone = infor.getTelphone();
				if (isNull(phone)) {
					XtomToastUtil.showShortToast(mContext, "抱歉，目前没有联系电话");
					return;
				}
				showButtonDialog("确认呼叫电话" + "\n" + phone);
			}

			// The dialog is created on the first tap and reused afterwards with only its text
			// updated. It lives in this listener, so each header bind creates a new listener and,
			// later, a new dialog.
			private HemaButtonDialog buttonDialog;

			private void showButtonDialog(String msg) {
				if (buttonDialog == null) {
					buttonDialog = new HemaButtonDialog(mContext);
					buttonDialog.setText(msg);
					buttonDialog.setLeftButtonText("取消");
					buttonDialog.setRightButtonText("呼叫");
					buttonDialog
							.setRightButtonTextColor(mContext.getResources()
									.getColor(R.color.text_hong));
					buttonDialog.setButtonListener(new ButtonListener());
				} else {
					buttonDialog.setText(msg);
				}
				buttonDialog.show();
			}

		});
		
		holder.layout_chat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Chat is refused for the user's own shop, and a signed-out user gets the login
				// prompt. Otherwise the chat screen receives the shop's avatar, name and client
				// id.
				if(isSelf){
					XtomToastUtil.showShortToast(mContext, "抱歉，您不能跟自己聊天");
				}else{
					User user = hm_rrgoApplication.getInstance_2().getUser_2();
					if(user == null){
						ToLogin.showLogin((ShopDetailInforActivity) mContext);
					}else{
						Intent it = new Intent(mContext, ChatPrivateActivity.class);
						it.putExtra("to_avatar", infor.getImgurl());
						it.putExtra("to_nickname", infor.getName());
						it.putExtra("to_client_id", infor.getClient_id());
						mContext.startActivity(it);
					}
				}
			}
		});
		
		// Only the first five characters of each time are shown, e.g. "09:00:00" becomes "09:00".
		// Without either time the line is left empty.
		if(isNull(infor.getOpentime())||isNull(infor.getClosetime()))
			holder.text_opentime.setText("");
		else
			holder.text_opentime.setText("营业时间："+infor.getOpentime().substring(0,5)+"-"+infor.getClosetime().substring(0,5));
		// The discount line and the delivery line are hidden only for the exact value "0"; null or
		// any other value shows them.
		if("0".equals(infor.getDiscountflag())){
			holder.layout_zhe.setVisibility(View.GONE);
		}else{
			holder.layout_zhe.setVisibility(View.VISIBLE);
			holder.text_zhe.setText("满￥"+infor.getTotalmoney()+"减￥"+infor.getDiscountmoney());
		}
		if("0".equals(infor.getOutflag())){
			holder.layout_wai.setVisibility(View.GONE);
		}else{
			holder.layout_wai.setVisibility(View.VISIBLE);
			holder.text_wai.setText("满"+infor.getTransmoney()+"元起送");
		}
		
		// A missing booking count is treated as zero, and zero or less leaves the text empty. For
		// "12" the text becomes "12人订座" and the span covers characters 0 to 2, so only the number
		// takes the fixed colour. 0x21 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
		String count=infor.getBookcount();
		if(isNull(count)){
			count="0";
		}
		if(Integer.parseInt(count)<=0){
			holder.text_ding.setText("");
		}else{
			String value=(count+"人订座");
			SpannableString str=new SpannableString(value);
			str.setSpan(new ForegroundColorSpan(0xffeab000), 0, count.length(), 0x21);
			holder.text_ding.setText(str);
		}
		holder.layout_ding.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, DingZuoByShopActivity.class);
				it.putExtra("id", infor.getId());
				mContext.startActivity(it);
			}
		});
		
		// The reply count text and the five stars both come from the reply count and score, the
		// stars via BaseUtil.transScore.
		holder.text_replycount.setText(infor.getReplycount()+"人评价");
		BaseUtil.transScore(holder.star_0, holder.star_1, holder.star_2, holder.star_3, holder.star_4,infor.getReplycount(), infor.getReplyscore());
		holder.layout_reply.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the reply list with keytype "3" and the shop id as keyid.
				Intent it = new Intent(mContext, ReplyByShopActivity.class);
				it.putExtra("keytype", "3");
				it.putExtra("keyid", infor.getId());
				mContext.startActivity(it);
			}
		});
	}

	/**
	 * Handles the call dialog. Left cancels. Right cancels, then starts ACTION_CALL with a tel:
	 * URI built from the phone number read at that moment, which places the call instead of
	 * opening the dialer.
	 */
	private class ButtonListener implements
			HemaButtonDialog.OnButtonListener {
		@Override
		public void onLeftButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
			String phone = infor.getTelphone();
			Intent intent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + phone));
			mContext.startActivity(intent);
		}
	}

	/**
	 * Inflates the layout for a row kind and stores its holder under a key unique to that kind;
	 * setdata must read it back with the same key. An unknown kind returns null.
	 */
	private View getview(int type) {
		View view = null;
		switch (type) {
		case 0:
			view = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_shopdetail0, null);
			ViewHolder0 holder0 = new ViewHolder0();
			findview0(holder0, view);
			view.setTag(R.id.button, holder0);
			break;
		case 1:
			view = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_shopdetail1, null);
			ViewHolder1 holder1 = new ViewHolder1();
			findview1(holder1, view);
			view.setTag(R.id.button_0, holder1);
			break;
		case 2:
			view = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_shopdetail2, null);
			ViewHolder2 holder2 = new ViewHolder2();
			findview2(holder2, view);
			view.setTag(R.id.button_1, holder2);
			break;
		case 3:
			view = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_shopdetail3, null);
			ViewHolder3 holder3 = new ViewHolder3();
			findview3(holder3, view);
			view.setTag(R.id.button_2, holder3);
			break;

		}
		return view;
	}

	/**
	 * Binds the header widgets by id. The level icons use imageview_0 to imageview_4 and the stars
	 * use imageview_6 to imageview_10.
	 */
	private void findview0(ViewHolder0 holder, View view) {
		holder.pager = (AutoChangeViewPager) view.findViewById(R.id.viewpager);
		holder.text_shopname = (TextView) view.findViewById(R.id.textview);
		holder.text_shopkind = (TextView) view.findViewById(R.id.textview_0);
		holder.image_level0 = (ImageView) view.findViewById(R.id.imageview_0);
		holder.image_level1 = (ImageView) view.findViewById(R.id.imageview_1);
		holder.image_level2 = (ImageView) view.findViewById(R.id.imageview_2);
		holder.image_level3 = (ImageView) view.findViewById(R.id.imageview_3);
		holder.image_level4 = (ImageView) view.findViewById(R.id.imageview_4);
		holder.image_shopavatar = (ImageView) view
				.findViewById(R.id.imageview_5);
		holder.layout_location = (RelativeLayout) view
				.findViewById(R.id.layout_6);
		holder.text_address = (TextView) view.findViewById(R.id.textview_2);
		holder.text_distance = (TextView) view.findViewById(R.id.textview_1);
		holder.layout_telphone = (LinearLayout) view.findViewById(R.id.layout_0);
		holder.layout_chat = (LinearLayout) view.findViewById(R.id.layout_1);
		holder.text_opentime = (TextView) view.findViewById(R.id.textview_3);
		holder.layout_zhe = (LinearLayout) view.findViewById(R.id.layout_2);
		holder.text_zhe = (TextView) view.findViewById(R.id.textview_4);
		holder.layout_wai = (LinearLayout) view.findViewById(R.id.layout_3);
		holder.text_wai = (TextView) view.findViewById(R.id.textview_5);
		holder.layout_ding = (LinearLayout) view.findViewById(R.id.layout_4);
		holder.text_ding = (TextView) view.findViewById(R.id.textview_6);
		holder.layout_reply = (LinearLayout) view.findViewById(R.id.layout_5);
		holder.text_replycount = (TextView) view.findViewById(R.id.textview_7);
		holder.star_0 = (ImageView) view.findViewById(R.id.imageview_6);
		holder.star_1 = (ImageView) view.findViewById(R.id.imageview_7);
		holder.star_2 = (ImageView) view.findViewById(R.id.imageview_8);
		holder.star_3 = (ImageView) view.findViewById(R.id.imageview_9);
		holder.star_4 = (ImageView) view.findViewById(R.id.imageview_10);

	}

	/**
	 * The left, middle and right tabs stand for types 0, 1 and 2.
	 */
	private void findview1(ViewHolder1 holder, View view) {
		holder.left = (TextView) view.findViewById(R.id.textview_0);
		holder.middle = (TextView) view.findViewById(R.id.textview_1);
		holder.right = (TextView) view.findViewById(R.id.textview_2);
	}

	/**
	 * Shop text view and the container that setdata2 fills with picture views.
	 */
	private void findview2(ViewHolder2 holder, View view) {
		holder.text_content = (TextView) view.findViewById(R.id.textview);
		holder.layout_image = (LinearLayout) view.findViewById(R.id.linearlayout);
	}

	/**
	 * The _0 widgets belong to the left cell and the _1 widgets to the right cell.
	 */
	private void findview3(ViewHolder3 holder, View view) {
		holder.layout_0 = (RelativeLayout) view.findViewById(R.id.layout_0);
		holder.imageView_0 = (ImageView) view.findViewById(R.id.imageview_0);
		holder.image_tuijian_0 = (ImageView) view
				.findViewById(R.id.imageview_2);
		holder.image_add_0 = (ImageView) view.findViewById(R.id.imageview_3);
		holder.text_name_0 = (TextView) view.findViewById(R.id.textview_0);
		holder.text_price_0 = (TextView) view.findViewById(R.id.textview_1);
		holder.text_oldprice_0 = (TextView) view.findViewById(R.id.textview_2);
		holder.text_desc_0 = (TextView) view.findViewById(R.id.textview_3);
		holder.layout_1 = (RelativeLayout) view.findViewById(R.id.layout_1);
		holder.imageView_1 = (ImageView) view.findViewById(R.id.imageview_1);
		holder.image_tuijian_1 = (ImageView) view
				.findViewById(R.id.imageview_4);
		holder.image_add_1 = (ImageView) view.findViewById(R.id.imageview_5);
		holder.text_name_1 = (TextView) view.findViewById(R.id.textview_4);
		holder.text_price_1 = (TextView) view.findViewById(R.id.textview_5);
		holder.text_oldprice_1 = (TextView) view.findViewById(R.id.textview_6);
		holder.text_desc_1 = (TextView) view.findViewById(R.id.textview_7);
	}

	/**
	 * Header row widgets, looked up by findview0 and filled by setdata0.
	 */
	private static class ViewHolder0 {
		AutoChangeViewPager pager;
		TextView text_shopname;
		TextView text_shopkind;
		ImageView image_level0;
		ImageView image_level1;
		ImageView image_level2;
		ImageView image_level3;
		ImageView image_level4;
		ImageView image_shopavatar;
		RelativeLayout layout_location;
		TextView text_address;
		TextView text_distance;
		LinearLayout layout_telphone;
		LinearLayout layout_chat;
		TextView text_opentime;
		LinearLayout layout_zhe;
		TextView text_zhe;
		LinearLayout layout_wai;
		TextView text_wai;
		LinearLayout layout_ding;
		TextView text_ding;
		LinearLayout layout_reply;
		TextView text_replycount;
		ImageView star_0;
		ImageView star_1;
		ImageView star_2;
		ImageView star_3;
		ImageView star_4;
	}

	/**
	 * Tab row. Left, middle and right select types 0, 1 and 2.
	 */
	private static class ViewHolder1 {
		TextView left, middle, right;
	}

	/**
	 * Shop text row: the text and the picture container.
	 */
	private static class ViewHolder2 {
		TextView text_content;
		LinearLayout layout_image;
	}

	/**
	 * Goods pair row. The _0 fields form the left cell and the _1 fields the right cell.
	 */
	private static class ViewHolder3 {
		ImageView imageView_0;
		ImageView image_tuijian_0;
		ImageView image_add_0;
		TextView text_name_0;
		TextView text_price_0;
		TextView text_oldprice_0;
		TextView text_desc_0;
		RelativeLayout layout_0;
		RelativeLayout layout_1;
		ImageView imageView_1;
		ImageView image_tuijian_1;
		ImageView image_add_1;
		TextView text_name_1;
		TextView text_price_1;
		TextView text_oldprice_1;
		TextView text_desc_1;
	}

	/**
	 * Item whose add button was tapped last. The goods-row clicks write it just before
	 * activity.addCart() and it is never cleared.
	 */
	public GoodsListInfor good;

}
