/*
 * Builds the home-page list, where row 0 is a header with a category grid and two banner images
 * and every later row shows two goods side by side. getCount turns the goods list into one header
 * plus pair rows, and getItemViewType picks the header or pair layout. getView inflates a layout
 * only for a new view, caches its child views in a holder stored as a tag, then binds data on
 * every call. The setters replace types or goods without refreshing the list. Image loads go
 * through the hosting activity's imageWorker, so the context must be a BaseFragmentActivity.
 */
package com.welvatro.rrg.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.rrg.BaseFragmentActivity;
import com.welvatro.rrg.R;
import com.welvatro.rrg.activity.GoodsDetailInforActivity;
import com.welvatro.rrg.activity.TypeCouponActivity;
import com.welvatro.rrg.activity.TypeOneYuanActivity;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.GoodsListInfor;
import com.welvatro.rrg.module.SysInitInfo;
import com.welvatro.rrg.module.TypeInfor;
import com.welvatro.rrg.view.CityGridView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;

public class FirstPageAdapter extends HemaAdapter {
	private ArrayList<TypeInfor> types;
	private ArrayList<GoodsListInfor> goods;
	/**
	 * Screen width in pixels, read once in the constructor and used by setImageSize to split a row
	 * into two columns.
	 */
	private int width;

	public FirstPageAdapter(Context mContext, ArrayList<TypeInfor> types,
			ArrayList<GoodsListInfor> goods) {
		super(mContext);
		this.types = types;
		this.goods = goods;
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
	}

	@Override
	public int getCount() {
		// One header row plus one row per pair of goods, rounded up: 4 goods give 4/2 + 1 = 3
		// rows, and 3 goods give 3/2 + 2 = 3 rows with the last row holding one item. An empty or
		// null list gives just the header.
		int i;
		if (goods == null || goods.size() == 0) {
			i = 1;
		} else {
			i = goods.size() / 2;
			if (goods.size() % 2 == 0) {
				i += 1;
			} else {
				i += 2;
			}
		}
		return i;
	}

	public void setTypes(ArrayList<TypeInfor> types) {
		this.types = types;
	}

	public void setGoods(ArrayList<GoodsListInfor> goods) {
		this.goods = goods;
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
	public int getItemViewType(int position) {
		// Only position 0 uses the header layout and every other position is a pair row, which is
		// why getViewTypeCount returns 2; the list hands back a recycled view only for the same
		// type.
		if (position == 0) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		// A recycled view already carries the holder for its type, so inflation and view lookup
		// happen only for new views, while data is rebound every time.
		if (convertView == null) {
			convertView = getview(type);
		}
		setdata(type, convertView, position);
		return convertView;
	}

	private void setdata(int type, View view, int position) {
		switch (type) {
		case 0:// 类型
			// Each layout type keeps its holder under its own tag key, matching the keys getview
			// uses.
			ViewHolder0 holder0 = (ViewHolder0) view.getTag(R.id.button);
			setdata0(holder0);
			break;
		case 1:// 商品
			ViewHolder_1 holder1 = (ViewHolder_1) view.getTag(R.id.button_0);
			setdata1(holder1, position);
			break;
		}

	}

	private void setdata0(ViewHolder0 holder) {
		// 列表
		TypeGridViewAdapter adapter = new TypeGridViewAdapter(mContext, types);
		holder.gridView.setAdapter(adapter);
		// Both banner URLs come from the init info held by the application instance, which must
		// already be set when the header is bound.
		SysInitInfo sysInitInfo = hm_rrgoApplication.getInstance_2()
				.getSysInitInfo();

		String rec_url = sysInitInfo.getSys_rec_imgurl();
		try {
			URL url = new URL(rec_url);
			((BaseFragmentActivity) mContext).imageWorker
					.loadImage(new XtomImageTask(holder.image_0, url, mContext));
		} catch (MalformedURLException e1) {
			// A URL string that Java cannot parse shows the bundled placeholder image instead of
			// starting a load.
			holder.image_0.setImageResource(R.drawable.default_image);
		}
		holder.image_0.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, TypeOneYuanActivity.class);
				mContext.startActivity(it);
			}
		});

		// 代金券
		String coupon_url = sysInitInfo.getSys_coupon_imgurl();
		try {
			URL url = new URL(coupon_url);
			((BaseFragmentActivity) mContext).imageWorker
					.loadImage(new XtomImageTask(holder.image_1, url, mContext));
		} catch (MalformedURLException e) {
			holder.image_1.setImageResource(R.drawable.default_image);
		}
		holder.image_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, TypeCouponActivity.class);
				mContext.startActivity(it);
			}
		});
	}

	private void setdata1(ViewHolder_1 holder, int position) {
		GoodsListInfor infor_0 = null;
		GoodsListInfor infor_1 = null;
		// Shift past the header row, so list row r shows goods 2(r-1) and 2(r-1)+1; row 3 shows
		// goods 4 and 5. On the last row of an odd count the second index is past the end and
		// infor_1 stays null.
		position = position - 1;
		if (position * 2 < goods.size()) {
			infor_0 = goods.get(position * 2);
		}
		if (position * 2 + 1 < goods.size()) {
			infor_1 = goods.get(position * 2 + 1);
		}
		setData(holder, infor_0, infor_1);
	}

	private void setData(ViewHolder_1 holder, GoodsListInfor infor_0,
			GoodsListInfor infor_1) {
		// Left cell: an empty image URL shows the placeholder directly, and a missing price is
		// shown as zero.
		if (isNull(infor_0.getImgurl())) {
			holder.image_0.setImageResource(R.drawable.default_image);
		} else {
			try {
				URL url = new URL(infor_0.getImgurl());
				((BaseFragmentActivity) mContext).imageWorker
						.loadImage(new XtomImageTask(holder.image_0, url,
								mContext));
			} catch (MalformedURLException e) {
				holder.image_0.setImageResource(R.drawable.default_image);
			}
		}
		holder.name_0.setText(infor_0.getName());
		holder.price_0.setText("￥"
				+ (isNull(infor_0.getPrice()) ? "0" : infor_0.getPrice()));
		// With no old price the text is blanked rather than hidden, so the cell keeps its layout.
		if (isNull(infor_0.getOldprice())) {
			holder.oldprice_0.setText("");
		} else {
			holder.oldprice_0.setText("￥" + infor_0.getOldprice());
			holder.oldprice_0.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		}
		holder.desc_0.setText(infor_0.getBrief());
		// With no second item the right cell is made invisible rather than gone, so it still takes
		// its space and the left cell keeps its half width.
		if (infor_1 == null) {
			holder.view_1.setVisibility(View.INVISIBLE);
		} else {
			holder.view_1.setVisibility(View.VISIBLE);
			if (isNull(infor_1.getImgurl())) {
				holder.image_1.setImageResource(R.drawable.default_image);
			} else {
				try {
					URL url = new URL(infor_1.getImgurl());
					((BaseFragmentActivity) mContext).imageWorker
							.loadImage(new XtomImageTask(holder.image_1, url,
									mContext));
				} catch (MalformedURLException e) {
					holder.image_1.setImageResource(R.drawable.default_image);
				}
			}
			holder.name_1.setText(infor_1.getName());
			holder.price_1.setText("￥"
					+ (isNull(infor_1.getPrice()) ? "0" : infor_1.getPrice()));
			if (isNull(infor_1.getOldprice())) {
				holder.oldprice_1.setText("");
			} else {
				holder.oldprice_1.setText("￥" + infor_1.getOldprice());
				holder.oldprice_1.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			}
			holder.desc_1.setText(infor_1.getBrief());
			// The item is stored on the cell and read back at click time, so after recycling a
			// click opens the goods last bound to that cell and passes its id to the detail
			// screen.
			holder.view_1.setTag(R.id.kind_11, infor_1);
			holder.view_1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					GoodsListInfor infor = (GoodsListInfor) v
							.getTag(R.id.kind_11);
					Intent it = new Intent(mContext,
							GoodsDetailInforActivity.class);
					it.putExtra("id", infor.getId());
					mContext.startActivity(it);
				}
			});
			// The right image is sized only when its cell is shown; the left image is sized below
			// for every pair row.
			setImageSize(holder.image_1, 2);
		}
		holder.view_0.setTag(R.id.kind_10, infor_0);
		holder.view_0.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GoodsListInfor infor = (GoodsListInfor) v.getTag(R.id.kind_10);
				Intent it = new Intent(mContext, GoodsDetailInforActivity.class);
				it.putExtra("id", infor.getId());
				mContext.startActivity(it);
			}
		});
		setImageSize(holder.image_0, 2);
	}

	private void setImageSize(View image, int i) {
		int spaceinterval = mContext.getResources().getDimensionPixelOffset(
				R.dimen.margin_20);
		// Each image gets half the screen width minus a margin, with a height of 4/3 of that
		// width. The division runs before the multiply, so a 1080 px screen and a 40 px margin
		// give (1080-40)/2 = 520 wide, then 520/3 = 173 and 173*4 = 692 px high.
		int size = width - spaceinterval;
		int imagewidth = size / 2;
		int imageheight = imagewidth / 3 * 4;
		image.setLayoutParams(new RelativeLayout.LayoutParams(imagewidth,
				imageheight));

	}

	private View getview(int type) {
		View view = null;
		switch (type) {
		case 0:
			view = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_first0, null);
			ViewHolder0 holder0 = new ViewHolder0();
			findview0(holder0, view);
			view.setTag(R.id.button, holder0);
			break;
		case 1:
			view = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_first1, null);
			ViewHolder_1 holder1 = new ViewHolder_1();
			findview1(holder1, view);
			view.setTag(R.id.button_0, holder1);
			break;
		}
		return view;
	}

	private void findview0(ViewHolder0 holder, View view) {
		holder.gridView = (CityGridView) view.findViewById(R.id.gridview);
		holder.image_0 = (ImageView) view.findViewById(R.id.imageview_0);
		holder.image_1 = (ImageView) view.findViewById(R.id.imageview_1);
	}

	private void findview1(ViewHolder_1 holder, View view) {
		holder.view_0 = (RelativeLayout) view.findViewById(R.id.layout_0);
		holder.image_0 = (ImageView) view.findViewById(R.id.imageview_0);
		holder.name_0 = (TextView) view.findViewById(R.id.textview_0);
		holder.price_0 = (TextView) view.findViewById(R.id.textview_1);
		holder.oldprice_0 = (TextView) view.findViewById(R.id.textview_2);
		holder.desc_0 = (TextView) view.findViewById(R.id.textview_3);

		holder.view_1 = (RelativeLayout) view.findViewById(R.id.layout_1);
		holder.image_1 = (ImageView) view.findViewById(R.id.imageview_1);
		holder.name_1 = (TextView) view.findViewById(R.id.textview_4);
		holder.price_1 = (TextView) view.findViewById(R.id.textview_5);
		holder.oldprice_1 = (TextView) view.findViewById(R.id.textview_6);
		holder.desc_1 = (TextView) view.findViewById(R.id.textview_7);
	}

	/**
	 * Header row children: the category grid and the two banner images.
	 */
	private static class ViewHolder0 {
		CityGridView gridView;
		ImageView image_0;
		ImageView image_1;
	}

	/**
	 * Pair row children. Suffix _0 is the left goods cell and _1 the right one, and each cell is a
	 * clickable layout with an image, name, price, old price and brief.
	 */
	private static class ViewHolder_1 {
		RelativeLayout view_0;
		ImageView image_0;
		TextView name_0;
		TextView price_0;
		TextView oldprice_0;
		TextView desc_0;

		RelativeLayout view_1;
		ImageView image_1;
		TextView name_1;
		TextView price_1;
		TextView oldprice_1;
		TextView desc_1;
	}
}
