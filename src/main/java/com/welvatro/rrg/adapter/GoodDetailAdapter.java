/*
 * Builds the scrolling content of a goods detail screen as a multi-type list adapter. Row 0 is a
 * header with the carousel, prices, flags, favourite toggle, rating, shop card, call button and
 * distance. Row 1 is a three-tab bar. Later rows depend on the owning activity's public type
 * field: 0 gives one image-and-text list, 1 gives one attribute table, and 2 gives rows of two
 * related goods. Tapping a tab writes that field back to the activity, so the activity and this
 * adapter share it as the selected-tab state.
 */
package com.welvatro.rrg.adapter;

import com.welvatro.rrg.BaseConfig;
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
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.view.ShowLargeImageView;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.BaseUtil;
import com.welvatro.rrg.R;
import com.welvatro.rrg.activity.GoodsDetailInforActivity;
import com.welvatro.rrg.activity.ReplyByGoodActivity;
import com.welvatro.rrg.activity.ShopDetailInforActivity;
import com.welvatro.rrg.module.AttrItems;
import com.welvatro.rrg.module.GoodDetailInfor;
import com.welvatro.rrg.module.GoodsListInfor;
import com.welvatro.rrg.module.ImageContentInfor;
import com.welvatro.rrg.view.AutoChangeViewPager;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;

//最外层
public class GoodDetailAdapter extends HemaAdapter {
	
	/**
	 * Goods detail bound into the header, image list and attribute table; it is read again by
	 * click handlers at click time, so setInfor changes what they use.
	 */
	private GoodDetailInfor infor;
	/**
	 * Passed to ShowLargeImageView as its parent view when a picture is enlarged.
	 */
	private View rootView;
	/**
	 * Related goods shown two per row when tab 2 is selected; may be null or empty, in which case
	 * only the header and tab bar rows are counted.
	 */
	private ArrayList<GoodsListInfor> goods;
	/**
	 * Same object as the context, cast to reach its public type field and its setBackGround and
	 * operate methods.
	 */
	private GoodsDetailInforActivity activity;
	
	/**
	 * The context must be a GoodsDetailInforActivity, or the cast throws ClassCastException. The
	 * screen width is read once here and later drives setImageSize.
	 */
	public GoodDetailAdapter(Context mContext, GoodDetailInfor infor,
			View rootView, ArrayList<GoodsListInfor> goods) {
		super(mContext);
		this.activity = (GoodsDetailInforActivity) mContext;
		this.infor = infor;
		this.rootView = rootView;
		this.goods = goods;
		// 获取屏幕尺寸
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		// Pixel width of the default display, captured at construction and not refreshed on
		// rotation.
		width = wm.getDefaultDisplay().getWidth();
	}
	
	/**
	 * Only the favourite icon and its listener are refreshed in place, through the last bound
	 * header holder. Other header fields show the new data only when row 0 is bound again. If no
	 * header has been bound yet, the new data is just stored.
	 */
	public void setInfor(GoodDetailInfor infor) {
		this.infor = infor;
		if (holder0 == null) {
			return;
		}
		
		// 收藏
		if ("0".equals(infor.getLoveflag())) {
			holder0.image_cang.setImageResource(R.drawable.img_cang_n);
			holder0.image_cang.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					activity.operate("0");
				}
			});
		} else {
			holder0.image_cang.setImageResource(R.drawable.img_cang_s);
			holder0.image_cang.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					activity.operate("1");
				}
			});
		}
	}
	
	/**
	 * Only the reference is replaced; getCount and setdata4 use the new list the next time the
	 * list asks for rows.
	 */
	public void setGoods(ArrayList<GoodsListInfor> goods) {
		this.goods = goods;
	}
	
	@Override
	public int getCount() {
		// The default of 1 applies when type is outside 0 to 2, so only the header row is shown.
		int count = 1;
		// Tabs 0 and 1 each put all their content into a single LinearLayout row, giving header,
		// tab bar and one content row.
		if (activity.type == 0) {
			// 商品介绍
			count = 3;
		} else if (activity.type == 1) {
			// 规格参数
			count = 3;
		} else if (activity.type == 2) {
			// 大家都在看 row=2
			
			if (goods == null || goods.size() == 0) {
				count = 2;
			} else {
				// Two goods share one row, so the row count is the number of goods divided by 2,
				// rounded up. For 5 goods: m is 2 and n is 1, giving 2 + 2 + 1 = 5 rows, of which
				// 3 are goods rows.
				int m = goods.size() / 2;
				int n = goods.size() % 2;
				if (n == 0) {
					// 是2的被数，则没有多余一个的
					count = m + 2;
				} else {
					// 如果是单个的，就多加一个
					count = m + 2 + 1;
				}
			}
		}
		return count;
	}
	
	/**
	 * Restyles the bound tab bar so the tab matching activity.type is selected and the other two
	 * are not. It reads the holder field, so row 1 must have been bound at least once or this
	 * throws NullPointerException. A type outside 0 to 2 changes nothing.
	 */
	public void setMiddleContent() {
		// 根据当前类型切换标签样式
		switch (activity.type) {
		case 0:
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
			break;
		case 1:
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
			break;
		case 2:
			holder.left.setBackgroundResource(R.drawable.bg_image_left_n);
			holder.left.setTextColor(mContext.getResources().getColor(
					R.color.title));
			holder.middle
					.setBackgroundResource(R.drawable.bg_image_middle_n);
			holder.middle.setTextColor(mContext.getResources().getColor(
					R.color.title));
			holder.right.setBackgroundResource(R.drawable.bg_image_right_s);
			holder.right.setTextColor(mContext.getResources().getColor(
					R.color.white));
			break;
		}
	}
	
	@Override
	public Object getItem(int position) {
		// Rows are not backed by a single data list, so there is no item to return.
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
    public int getItemViewType(int position) {
        // Rows 0 and 1 are their own view types. Every later row takes the content type of the
        // current tab, so a convertView created under one tab is never reused for another tab's
        // layout.
        if (position >= 2) {
            if (activity.type == 0) {
                position = 2;
            } else if (activity.type == 1) {
                position = 3;
            } else if (activity.type == 2) {
                position = 4;
            } else {
                // Only reachable for an unexpected type value; with such a type getCount returns
                // 1, so positions from 2 upward are normally not requested.
                position = super.getItemViewType(position);
            }
        }
        return position;
    }

	@Override
	public int getViewTypeCount() {
		// Must match the five values 0 to 4 that getItemViewType returns, or ListView recycling
		// can hand back a view of the wrong layout.
		return 5;
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The view type is resolved first so that a recycled convertView, which the list only
        // offers for the same type, already carries the matching holder tag.
        int type = getItemViewType(position);
        //产生View
        if(convertView==null){
            convertView = getview(type);
        }
        //填充数据
        setdata(type,position,convertView);
        return convertView;
    }

    /**
     * Each view type stores its holder under its own tag key in getview, and the same key is used
     * here to retrieve it. A mismatched key would return null and crash the setdata call.
     */
    private void setdata(int type, int position, View view) {
        switch (type) {
            case 0:
                // Kept in a field so setInfor can update the favourite icon later without
                // rebinding.
                holder0 = (ViewHolder0) view.getTag(R.id.button);
                setdata0();
                break;
            case 1:
                // Kept in a field so setMiddleContent can restyle the tab bar from outside
                // getView.
                holder = (ViewHolder1) view.getTag(R.id.button_0);
                setdata1(holder);
                break;
            case 2:
                ViewHolder2 holder2 = (ViewHolder2) view.getTag(R.id.button_1);
                setdata2(holder2);
                break;
            case 3:
                ViewHolder2 holder3 = (ViewHolder2) view.getTag(R.id.button_2);
                setdata3(holder3);
                break;
            case 4:
                ViewHolder4 holder4 = (ViewHolder4) view.getTag(R.id.TAG);
                // Positions start at 2 after the header and tab bar, so subtracting 2 turns the
                // list position into a goods-row index starting at 0.
                setdata4(holder4, position - 2);
                break;
        }

    }
	
	/**
	 * Each tab gets the holder as a tag under its own key. Each listener looks the holder up from
	 * the clicked view instead of capturing a variable, and then updates the activity state before
	 * restyling. The click only changes activity.type and calls setBackGround; the content rows
	 * are not rebuilt by this adapter here.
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
				holder.middle.setBackgroundResource(R.drawable.bg_image_middle_n);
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
				holder.middle.setBackgroundResource(R.drawable.bg_image_middle_s);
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
				holder.middle.setBackgroundResource(R.drawable.bg_image_middle_n);
				holder.middle.setTextColor(mContext.getResources().getColor(
						R.color.title));
				holder.right.setBackgroundResource(R.drawable.bg_image_right_s);
				holder.right.setTextColor(mContext.getResources().getColor(
						R.color.white));
			}
		});
	}

	/**
	 * Holder of the most recently bound tab bar row; null until row 1 is bound.
	 */
	private ViewHolder1 holder;

	private void setdata0() {

		// The previous header pager is stopped before its reference is replaced, so a pager left
		// over from an older binding does not keep paging automatically.
		if (pager != null) {
			pager.stopNext();
		}
		pager = holder0.pager;

		// 左右轮播的图片
		final ArrayList<ImageContentInfor> images = infor.getImageItems();
		// With no images the pager only gets a default background. Otherwise a fresh adapter is
		// built on every bind of the header.
		if (images == null || images.size() == 0) {
			holder0.pager.setBackgroundResource(R.drawable.default_image_big);
		} else {
			holder0.pager.setVisibility(View.VISIBLE);
			adapter = new ImageContentViewPagerAdapter(mContext,
					images);
			adapter.setInfors(images);
			adapter.notifyDataSetChanged();
			holder0.pager.setAdapter(adapter);

		}
		// 商品名
		holder0.text_goodname.setText(infor.getName());
		// 商品简介
		holder0.text_brief.setText(infor.getBrief());
		// 商品售价
		holder0.text_price.setText((isNull(infor.getPrice())) ? "0" : infor
				.getPrice());
		// 原价
		if (isNull(infor.getOldprice())) {
			// INVISIBLE rather than GONE keeps the space for the old price so the row layout does
			// not shift.
			holder0.text_oldprice.setVisibility(View.INVISIBLE);

		} else {
			holder0.text_oldprice.setVisibility(View.VISIBLE);
			holder0.text_oldprice.setText("￥" + infor.getOldprice());
			// setPaintFlags replaces the whole flag set with strike-through only, drawing the old
			// price crossed out.
			holder0.text_oldprice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		}
		// 已售
		holder0.text_buycount.setText("已售"
				+ ((isNull(infor.getPaycount())) ? "0"
						: (infor.getPaycount())));
		// 库存
		holder0.text_remaincount.setText("库存"
				+ ((isNull(infor.getRemaincount())) ? "0" : (infor
						.getRemaincount())));
		// 商品分类
		holder0.text_goodkind.setText(infor.getTagname());
		// 二手
		if ("1".equals(infor.getOldflag())) {
			holder0.text_ershou.setVisibility(View.VISIBLE);
		} else {
			holder0.text_ershou.setVisibility(View.GONE);
		}
		// 包邮
		if ("1".equals(infor.getTransflag())) {
			holder0.text_baoyou.setVisibility(View.VISIBLE);
		} else {
			holder0.text_baoyou.setVisibility(View.GONE);
		}
		// 收藏
		if ("0".equals(infor.getLoveflag())) {
			holder0.image_cang.setImageResource(R.drawable.img_cang_n);
			holder0.image_cang.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					activity.operate("0");
				}
			});
		} else {
			holder0.image_cang.setImageResource(R.drawable.img_cang_s);
			holder0.image_cang.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					activity.operate("1");
				}
			});
		}
		// 折
		if ("0".equals(infor.getDiscountflag())) {
			holder0.layout_zhe.setVisibility(View.GONE);
		} else {
			holder0.layout_zhe.setVisibility(View.VISIBLE);
			holder0.text_zhe.setText("满￥" + infor.getShop_totalmoney() + "减￥"
					+ infor.getShop_discountmoney());
		}
		// 外
		if ("0".equals(infor.getOutflag())) {
			holder0.layout_wai.setVisibility(View.GONE);
		} else {
			holder0.layout_wai.setVisibility(View.VISIBLE);
			holder0.text_wai.setText("满" + infor.getShop_transmoney() + "元起送");

		}
		// 星和评价
		holder0.text_replycount.setText(infor.getReplycount()+"人评价");
		// Star images are driven by the review count and score total; the same pair of values
		// feeds getScore below.
		BaseUtil.transScore(holder0.star_0, holder0.star_1, holder0.star_2,
				holder0.star_3, holder0.star_4, infor.getReplycount(),
				infor.getReplyscore());
		// Opens the review list with key type "1" and this goods id as the key.
		holder0.layout_reply.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, ReplyByGoodActivity.class);
				it.putExtra("keytype", "1");
				it.putExtra("keyid", infor.getId());
				mContext.startActivity(it);
			}
		});
		// 购买提醒
        if (isNull(infor.getShop_buytip())){
            holder0.layout_buytip.setVisibility(View.GONE);
        } else {
            holder0.layout_buytip.setVisibility(View.VISIBLE);
            holder0.text_tips.setText(infor.getShop_buytip());
        }
		// 商店信息
		// 头像
		try {
			URL url = null;
			url = new URL(infor.getShop_imgurl());

			((BaseActivity) mContext).imageWorker.loadImage(new XtomImageTask(
					holder0.image_shopavatar, url, mContext));
		} catch (MalformedURLException e) {
			holder0.image_shopavatar
					.setImageResource(R.drawable.default_image);
		}
		// 商店名称
		holder0.text_shopname.setText(infor.getShop_name());
		// 商店等级
		BaseUtil.setShopLevel(infor.getShop_score(), holder0.image_level0,
				holder0.image_level1, holder0.image_level2,
				holder0.image_level3, holder0.image_level4);
		// The shop id is read at click time, so it follows the current infor.
		holder0.layout_shopinfor.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, ShopDetailInforActivity.class);
				it.putExtra("id", infor.getShop_id());
				mContext.startActivity(it);
			}
		});
		// 商店电话
		holder0.image_shoptelphone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 联系商店电话
				String phone = infor.getShop_telphone();
				if (isNull(phone)) {
					XtomToastUtil.showShortToast(mContext, "抱歉，目前没有联系电话");
				} else {
					showButtonDialog("确认呼叫电话\n" + phone);
				}
			}

			// One dialog per listener instance, created on first tap and reused afterwards with
			// its message updated. Because setdata0 installs a new listener on every bind, each
			// bind starts without a dialog.
			private HemaButtonDialog buttonDialog;

			private void showButtonDialog(String msg) {
				if (buttonDialog == null) {
					buttonDialog = new HemaButtonDialog(mContext);
					buttonDialog.setText(msg);
					buttonDialog.setLeftButtonText("取消");
					buttonDialog.setRightButtonText("呼叫");
					buttonDialog.setRightButtonTextColor(mContext
							.getResources().getColor(R.color.title));
					// The call button does not receive the shown number; ButtonListener reads the
					// shop phone from infor again when the button is pressed.
					buttonDialog.setButtonListener(new ButtonListener());
				} else {
					buttonDialog.setText(msg);
				}
				buttonDialog.show();
			}

		});

		// 第三人称评论
		String value0 = getScore(infor.getReplycount(),
				infor.getShop_mannerscore());
		String scoreValue0 = "服务态度" + value0;
		SpannableString scoreText0 = new SpannableString(scoreValue0);
		// Each label here is four characters long, so the span from index 4 to the end colours
		// only the average value. For "服务态度4.7", the value "4.7" is coloured.
		scoreText0.setSpan(new ForegroundColorSpan(0xFFFF6F0F), 4,
				scoreValue0.length(),
				SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder0.text_score0.setText(scoreText0);

		String value1 = getScore(infor.getReplycount(),
				infor.getShop_speedscore());
		String scoreValue1 = "服务速度" + value1;
		SpannableString scoreText1 = new SpannableString(scoreValue1);
		scoreText1.setSpan(new ForegroundColorSpan(0xFFFF6F0F), 4,
				scoreValue1.length(),
				SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder0.text_score1.setText(scoreText1);

		String value2 = getScore(infor.getReplycount(),
				infor.getShop_qualityscore());
		String scoreValue2 = "服务质量" + value2;
		SpannableString scoreText2 = new SpannableString(scoreValue2);
		scoreText2.setSpan(new ForegroundColorSpan(0xFFFF6F0F), 4,
				scoreValue2.length(),
				SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder0.text_score2.setText(scoreText2);

		// 店铺地址
		holder0.text_address.setText(infor.getShop_address());
		// 距离
		String lat = XtomSharedPreferencesUtil.get(mContext, "lat");
		String lng = XtomSharedPreferencesUtil.get(mContext, "lng");
		double lat1 = Double.parseDouble(isNull(lat) ? BaseConfig.LAT : lat);
		double lng1 = Double.parseDouble(isNull(lng) ? BaseConfig.LNG : lng);
		double lat2 = Double
				.parseDouble(isNull(infor.getLat()) ? BaseConfig.LAT : infor
						.getLat());
		double lng2 = Double
				.parseDouble(isNull(infor.getLng()) ? BaseConfig.LNG : infor
						.getLng());
		Double disdouble = BaseUtil.GetDistance(lat1, lng1, lat2, lng2);
		// The distance is turned into a float through its string form before being formatted by
		// transDistance.
		String distance = BaseUtil.transDistance(Float.parseFloat(String
				.valueOf(disdouble.doubleValue())));
		holder0.text_distance.setText(distance);
	}

	/**
	 * Rebuilds the picture list from scratch on every bind. Old children are removed first, so a
	 * recycled row does not gather duplicates. It uses the same image list as the header carousel.
	 */
	private void setdata2(ViewHolder2 holder) {

		// 填充LinearLayout
		ArrayList<ImageContentInfor> images = infor.getImageItems();
		if (images == null || images.size() == 0) {
			holder.layout.setVisibility(View.GONE);
		} else {
			holder.layout.setVisibility(View.VISIBLE);
			holder.layout.removeAllViews();
			for (int i = 0; i < images.size(); i++) {
				// 首先得到视图，然后填充数据
				View view = LayoutInflater.from(mContext).inflate(R.layout.listitem_imageview, null);
				ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
				TextView textView = (TextView) view.findViewById(R.id.textview);
				
				URL url = null;
				try {
					url = new URL(images.get(i).getImgurl());

					((BaseActivity) mContext).imageWorker
							.loadImage(new XtomImageTask(imageView, url,
									mContext));
				} catch (MalformedURLException e) {
					imageView.setImageResource(R.drawable.default_image_big);
				}
				textView.setText(images.get(i).getContent());
				
				// Each image carries its large-picture URL as a tag, so one listener shape serves
				// every child and reads the URL of the tapped image.
				imageView.setTag(R.id.button, images.get(i).getImgurlbig());
				imageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String path = (String) v.getTag(R.id.button);
						// A new enlarged-image view is built for each tap, anchored on rootView
						// and shown before its URL is set.
						ShowLargeImageView mView = new ShowLargeImageView(
								(Activity) mContext, rootView);
						mView.show();
						mView.setImageURL(path);
					}
				});
				
				holder.layout.addView(view);
			}
		}
	}
	
	/**
	 * Rebuilds the attribute table on every bind. A fixed goods-name row comes first, then one
	 * key/value row per attribute item. If the attribute list is empty or null, the table is
	 * hidden entirely, including the name row.
	 */
	private void setdata3(ViewHolder2 holder) {
		
		ArrayList<AttrItems> images = infor.getAttrItems();
		if (images == null || images.size() == 0) {
			holder.layout.setVisibility(View.GONE);
		} else {
			holder.layout.setVisibility(View.VISIBLE);
			holder.layout.removeAllViews();
			
			View view1 = LayoutInflater.from(mContext).inflate(R.layout.listitem_text, null);
			TextView textView1 = (TextView) view1.findViewById(R.id.textview);
			TextView valueView1 = (TextView) view1.findViewById(R.id.textview_0);
			textView1.setText("商品名称");
			valueView1.setText(infor.getName());
			holder.layout.addView(view1);
			
			for (int i = 0; i < images.size(); i++) {
				// 首先得到视图，然后填充数据
				View view = LayoutInflater.from(mContext).inflate(R.layout.listitem_text, null);
				TextView textView = (TextView) view.findViewById(R.id.textview);
				TextView valueView = (TextView) view.findViewById(R.id.textview_0);
				
				textView.setText(images.get(i).getKeyname());
				valueView.setText(images.get(i).getKeyvalue());
				holder.layout.addView(view);
			}
		}
	}
	
	/**
	 * Row r shows goods 2r on the left and 2r+1 on the right. With 5 goods, row 2 reads index 4
	 * and finds no index 5, so the right cell is null and is hidden.
	 */
	private void setdata4(ViewHolder4 holder4, int position) {
		
		// 每行填充两个商品
		GoodsListInfor infor0 = null;
		GoodsListInfor infor1 = null;
		if (position * 2 < goods.size()) {
			infor0 = goods.get(position * 2);
		}
		if (position * 2 + 1 < goods.size()) {
			infor1 = goods.get(position * 2 + 1);
		}
		// The left item is always present for the row counts produced by getCount, since every
		// counted goods row starts inside the list.
		setGoodData(holder4, infor0, infor1);
	}
	
	/**
	 * Fills both halves of a two-goods row. The right half is made INVISIBLE rather than GONE when
	 * absent, so the left cell keeps its width.
	 */
	private void setGoodData(ViewHolder4 holder4, GoodsListInfor infor0,
			GoodsListInfor infor1) {
		if (isNull(infor0.getImgurl())) {
			holder4.imageView_0.setImageResource(R.drawable.default_image);
		} else {

			URL url = null;
			try {
				url = new URL(infor0.getImgurl());

				((BaseActivity) mContext).imageWorker
						.loadImage(new XtomImageTask(holder4.imageView_0, url,
								mContext));
			} catch (MalformedURLException e) {
				holder4.imageView_0.setImageResource(R.drawable.default_image);
			}
		}
                // Only recflag "1" shows the recommendation badge. INVISIBLE keeps its space in
                // the layout.
                if ("1".equals(infor0.getRecflag())) {
                    holder4.img_tuijian0.setVisibility(View.VISIBLE);
                } else {
                    holder4.img_tuijian0.setVisibility(View.INVISIBLE);
                }
		holder4.text_name_0.setText(infor0.getName());
		holder4.text_price_0
				.setText((isNull(infor0.getPrice())) ? "￥0" : "￥"
						+ infor0.getPrice());
		if (isNull(infor0.getOldprice())) {
			// Text is cleared explicitly because a recycled row may still show the previous item's
			// old price.
			holder4.text_oldprice_0.setText("");
		} else {
			holder4.text_oldprice_0.setText(infor0.getOldprice()
					+ "元");
			holder4.text_oldprice_0.setPaintFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
		}
		holder4.text_desc_0.setText(infor0.getBrief());
		if (infor1 == null) {
			holder4.layout_1.setVisibility(View.INVISIBLE);
		} else {
			holder4.layout_1.setVisibility(View.VISIBLE);
			if (isNull(infor1.getImgurl())) {
				holder4.imageView_1.setImageResource(R.drawable.default_image);
			} else {
				URL url = null;
				try {
					url = new URL(infor1.getImgurl());
					((BaseActivity) mContext).imageWorker
							.loadImage(new XtomImageTask(holder4.imageView_1,
									url, mContext));
				} catch (MalformedURLException e) {
					holder4.imageView_1.setImageResource(R.drawable.default_image);
				}
			}
                        if ("1".equals(infor1.getRecflag())) {
                            holder4.img_tuijian1.setVisibility(View.VISIBLE);
                        } else {
                            holder4.img_tuijian1.setVisibility(View.INVISIBLE);
                        }
			holder4.text_name_1.setText(infor1.getName());
			holder4.text_price_1
					.setText((isNull(infor1.getPrice())) ? "￥0" : "￥"
							+ infor1.getPrice());

			if (isNull(infor1.getOldprice())) {
				holder4.text_oldprice_1.setText("");
			} else {
				holder4.text_oldprice_1
						.setText(infor1.getOldprice()
								+ "元");
				holder4.text_oldprice_1
						.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			}
			holder4.text_desc_1.setText(infor1.getBrief());
			// Each goods item is stored on its cell, so the listener opens whichever item the
			// recycled cell currently shows. Flag "1" is passed with the goods id.
			holder4.layout_1.setTag(R.id.kind_11, infor1);
			holder4.layout_1.setOnClickListener(new OnClickListener() {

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
			// Image size is reapplied on every bind, after the content is filled.
			setImageSize(holder4.imageView_1);
		}
		holder4.layout_0.setTag(R.id.kind_10, infor0);
		holder4.layout_0.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GoodsListInfor infor = (GoodsListInfor) v.getTag(R.id.kind_10);
				Intent it = new Intent(mContext, GoodsDetailInforActivity.class);
				it.putExtra("id", infor.getId());
				it.putExtra("flag", "1");
				mContext.startActivity(it);
			}
		});
		setImageSize(holder4.imageView_0);
	}
	
	/**
	 * Each cell is half of the screen width minus the margin_20 dimension, with a height of four
	 * thirds of that. Integer division truncates before the multiply: for width 1080 and margin
	 * 40, m is 520 and the height is 520 / 3 * 4 = 692. The new RelativeLayout params replace any
	 * params the image had, so the image's parent must be a RelativeLayout.
	 */
	private void setImageSize(View imageView) {

		int d = mContext.getResources().getDimensionPixelOffset(
				R.dimen.margin_20);
		int m = (width - d) / 2;
		imageView.setLayoutParams(new RelativeLayout.LayoutParams(m, m / 3 * 4));
	}

	/**
	 * Screen width in pixels, set once by the constructor.
	 */
	private int width;
	
	/**
	 * Inflates the layout for a view type and caches its holder under a tag key unique to that
	 * type. Types 2 and 3 share ViewHolder2 and findview2 but use different layouts and tag keys.
	 * An unknown type returns null.
	 */
	private View getview(int type) {
        View view = null;
        switch (type) {
            case 0:
                view = LayoutInflater.from(mContext).inflate(R.layout.listitem_gooddetail0, null);
                ViewHolder0 holder0 = new ViewHolder0();
                findview0(holder0, view);
                //缓存holder
                view.setTag(R.id.button, holder0);
                break;
            
            case 1:
                view = LayoutInflater.from(mContext).inflate(R.layout.listitem_gooddetail1, null);
                ViewHolder1 holder1 = new ViewHolder1();
                findview1(holder1, view);
                //缓存holder
                view.setTag(R.id.button_0, holder1);
                break;
            case 2:
                view = LayoutInflater.from(mContext).inflate(R.layout.listitem_gooddetail2, null);
                ViewHolder2 holder2 = new ViewHolder2();
                findview2(holder2, view);
                //缓存holder
                view.setTag(R.id.button_1, holder2);
                break;
            case 3:
                view = LayoutInflater.from(mContext).inflate(R.layout.listitem_gooddetail3, null);
                ViewHolder2 holder3 = new ViewHolder2();
                findview2(holder3, view);
                //缓存holder
                view.setTag(R.id.button_2, holder3);
                break;
            case 4:
                view = LayoutInflater.from(mContext).inflate(R.layout.listitem_goodtwo, null);
                ViewHolder4 holder4 = new ViewHolder4();
                findview4(holder4, view);
                //缓存holder
                view.setTag(R.id.TAG, holder4);
                break;
        }
        return view;
    }
	
	/**
	 * Text views of the three tabs, left to right, matching tab types 0, 1 and 2.
	 */
	private static class ViewHolder1 {
		// 第二行
		TextView left, middle, right;// 商品介绍，规格参数，大家都在看
	}

	private void findview1(ViewHolder1 holder1, View view) {
		holder1.left = (TextView)view.findViewById(R.id.textview_0);
		holder1.middle = (TextView)view.findViewById(R.id.textview_1);
		holder1.right = (TextView)view.findViewById(R.id.textview_2);
	}
	
	/**
	 * Both single-row content types expose only the LinearLayout that setdata2 and setdata3
	 * refill.
	 */
	private static class ViewHolder2 {
		// 第三行
		LinearLayout layout;
	}

	private void findview2(ViewHolder2 holder2, View view) {
		holder2.layout = (LinearLayout)view.findViewById(R.id.linearlayout);
		
	}
	
	/**
	 * Views for the left (suffix 0) and right (suffix 1) goods cell of one row.
	 */
	private static class ViewHolder4 {
		// 商品行，每行两个
		RelativeLayout layout_0;
		ImageView imageView_0,img_tuijian0;
		TextView text_name_0, text_price_0, text_oldprice_0, text_desc_0;

		RelativeLayout layout_1;
		ImageView imageView_1,img_tuijian1;
		TextView text_name_1, text_price_1, text_oldprice_1, text_desc_1;

	}
	
	private void findview4(ViewHolder4 holder4, View view) {
        holder4.layout_0 = (RelativeLayout)view.findViewById(R.id.layout_0);
        holder4.imageView_0 = (ImageView)view.findViewById(R.id.imageview_0);
        holder4.img_tuijian0 = (ImageView)view.findViewById(R.id.imageview_2);
        holder4.text_name_0 = (TextView)view.findViewById(R.id.textview_0);
        holder4.text_price_0 = (TextView)view.findViewById(R.id.textview_1);
        holder4.text_oldprice_0 = (TextView)view.findViewById(R.id.textview_2);
        holder4.text_desc_0 = (TextView)view.findViewById(R.id.textview_3);

        holder4.layout_1 = (RelativeLayout)view.findViewById(R.id.layout_1);
        holder4.imageView_1 = (ImageView)view.findViewById(R.id.imageview_1);
        holder4.img_tuijian1 = (ImageView)view.findViewById(R.id.imageview_4);
        holder4.text_name_1 =(TextView)view.findViewById(R.id.textview_4);
        holder4.text_price_1 = (TextView)view.findViewById(R.id.textview_5);
        holder4.text_oldprice_1 = (TextView)view.findViewById(R.id.textview_6);
        holder4.text_desc_1 = (TextView)view.findViewById(R.id.textview_7);

    }
	
	/**
	 * Views of the header row, filled by setdata0; the favourite icon is also reached later
	 * through the holder0 field.
	 */
	private static class ViewHolder0 {
		// 第一行
		AutoChangeViewPager pager;
		TextView text_goodname, text_ershou, text_baoyou, text_brief, text_price,
                text_oldprice, text_buycount, text_remaincount, text_goodkind,
                text_zhe, text_wai, text_replycount,
                text_distance, text_tips, text_address;
		ImageView image_cang, star_0, star_1, star_2, star_3, star_4
		, image_shopavatar, image_level0, image_level1, image_level2
		, image_level3, image_level4, image_shoptelphone;
		LinearLayout layout_zhe, layout_wai, layout_shopinfor,
				layout_reply, layout_buytip;
		// 第三方人称评价等
		TextView text_score0, text_score1, text_score2;
		TextView text_shopname;

	}

    /**
     * Pager of the most recently bound header, kept so it can be stopped when a new header binding
     * takes over.
     */
    private AutoChangeViewPager pager;

    /**
     * Carousel adapter from the latest header bind; replaced on every bind that has images.
     */
    private ImageContentViewPagerAdapter adapter;

    /**
     * Most recently bound header holder; null until row 0 is bound, which setInfor checks.
     */
    private ViewHolder0 holder0;

	private void findview0(ViewHolder0 holder0, View view) {
		holder0.pager = (AutoChangeViewPager)view.findViewById(R.id.viewpager);
		holder0.text_goodname = (TextView)view.findViewById(R.id.textview);
		holder0.text_ershou = (TextView)view.findViewById(R.id.textview_0);
		holder0.text_baoyou = (TextView)view.findViewById(R.id.textview_1);
		holder0.text_brief = (TextView)view.findViewById(R.id.textview_2);
		holder0.image_cang = (ImageView)view.findViewById(R.id.imageview);
		holder0.text_price = (TextView)view.findViewById(R.id.textview_4);
		holder0.text_oldprice = (TextView)view.findViewById(R.id.textview_5);
		holder0.text_buycount = (TextView)view.findViewById(R.id.textview_6);
		holder0.text_remaincount = (TextView)view.findViewById(R.id.textview_7);
		holder0.text_goodkind = (TextView)view.findViewById(R.id.textview_8);
		holder0.layout_zhe = (LinearLayout)view.findViewById(R.id.layout_2);
		holder0.text_zhe = (TextView)view.findViewById(R.id.textview_9);
		holder0.layout_wai = (LinearLayout)view.findViewById(R.id.layout_3);
		holder0.text_wai = (TextView)view.findViewById(R.id.textview_10);
		holder0.layout_reply = (LinearLayout)view.findViewById(R.id.layout);
		holder0.text_replycount = (TextView)view.findViewById(R.id.textview_11);
		holder0.star_0 = (ImageView)view.findViewById(R.id.imageview_0);
		holder0.star_1 = (ImageView)view.findViewById(R.id.imageview_1);
		holder0.star_2 = (ImageView)view.findViewById(R.id.imageview_2);
		holder0.star_3 = (ImageView)view.findViewById(R.id.imageview_3);
		holder0.star_4 = (ImageView)view.findViewById(R.id.imageview_4);

		holder0.layout_shopinfor = (LinearLayout)view.findViewById(R.id.layout_0);
		holder0.image_shopavatar = (ImageView)view.findViewById(R.id.imageview_5);
		holder0.text_shopname = (TextView)view.findViewById(R.id.textview_12);
		holder0.image_shopavatar = (ImageView)view.findViewById(R.id.imageview_5);
		holder0.image_level0 = (ImageView)view.findViewById(R.id.imageview_6);
		holder0.image_level1 = (ImageView)view.findViewById(R.id.imageview_7);
		holder0.image_level2 = (ImageView)view.findViewById(R.id.imageview_8);
		holder0.image_level3 = (ImageView)view.findViewById(R.id.imageview_9);
		holder0.image_level4 = (ImageView)view.findViewById(R.id.imageview_10);
		holder0.image_shoptelphone = (ImageView)view.findViewById(R.id.imageview_11);
		holder0.text_score0 = (TextView)view.findViewById(R.id.textview_13);
		holder0.text_score1 = (TextView)view.findViewById(R.id.textview_14);
		holder0.text_score2 = (TextView)view.findViewById(R.id.textview_15);
		holder0.text_address = (TextView)view.findViewById(R.id.textview_16);
		holder0.text_distance = (TextView)view.findViewById(R.id.textview_17);
		holder0.layout_buytip = (LinearLayout)view.findViewById(R.id.layout_1);
		holder0.text_tips = (TextView)view.findViewById(R.id.textview_18);
	}
	
	/**
	 * Average rating as the score total divided by the review count, formatted with one decimal
	 * place and US symbols so the separator is always a dot. For count "3" and score "14", 14 / 3
	 * = 4.666… gives "4.7". An empty, null, "null" or "0" count or score gives "0". Other
	 * non-numeric text makes parseInt throw NumberFormatException.
	 */
	private String getScore(String replycount, String score) {
		// 计算平均评分
		String point;
		if ("".equals(replycount) || replycount == null
				|| "null".equals(replycount) || "0".equals(replycount)) {
			point = 0 + "";
		} else {
			if ("".equals(score) || score == null || "null".equals(score)
					|| "0".equals(score)) {
				point = 0 + "";
			} else {
				int t = Integer.parseInt(replycount);
				int s = Integer.parseInt(score);
				double d = (double) s / t;
				DecimalFormat df2 = new DecimalFormat("###.0", DecimalFormatSymbols.getInstance(Locale.US));
				point = df2.format(d);
			}
		}
		return point;
	}
	
	/**
	 * Shared dialog buttons for the call prompt: left only closes the dialog. Right closes it,
	 * then places a call with ACTION_CALL, which needs the CALL_PHONE permission at run time.
	 */
	private class ButtonListener implements HemaButtonDialog.OnButtonListener {

		@Override
		public void onLeftButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
			// The number is read from the current infor when the button is pressed, not from the
			// text the dialog displayed.
			String phone = infor.getShop_telphone();
			Intent intent = new Intent(
					Intent.ACTION_CALL, Uri.parse("tel:" + phone));
			mContext.startActivity(intent);
		}
	}

}
