/*
 * Drives the points store list: row 0 shows the user's nickname, point balance, sign-in control
 * and a link to the points record, and each later row shows one exchangeable item from goods, one
 * place behind its row position. Rows are inflated and holders are tagged and read back the same
 * way as in the review adapter. An item's exchange button compares the user's points with the
 * item's price. If the user has enough, it calls exchange() on the host, so mContext must be a
 * MyScoreActivity, which can read the chosen item from good. setUser only changes what the header
 * shows the next time row 0 is bound.
 */
package com.welvatro.rrg.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.view.RoundedImageView;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.R;
import com.welvatro.rrg.activity.MyScoreActivity;
import com.welvatro.rrg.activity.ScoreGoodsDetailInforActivity;
import com.welvatro.rrg.activity.ScoreRecordActivity;
import com.welvatro.rrg.module.ExchangeGoodsListInfor;
import com.welvatro.rrg.module.User;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomToastUtil;

public class ScoreGoodsListAdapter extends HemaAdapter {
	private ArrayList<ExchangeGoodsListInfor> goods;
	private User user;
	/**
	 * Set on every exchange tap, before the points check, so it holds the last tapped item even
	 * when the exchange was refused.
	 */
	public ExchangeGoodsListInfor good;
	
	public ScoreGoodsListAdapter(Context mContext,
			ArrayList<ExchangeGoodsListInfor> goods, User user) {
		super(mContext);
		this.goods = goods;
		this.user = user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	@Override
	public int getCount() {
		// The header row is always there, so a null or empty list still gives one row.
		return goods == null || goods.size() == 0 ? 1 : goods.size() + 1;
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
		return position == 0 ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		if (convertView == null) {
			convertView = getview(type);
		}
		setdata(type, convertView, position);
		return convertView;
	}

	private void setdata(int type, View view, int position) {
		switch (type) {
		case 0:
			// Header holders sit under R.id.button_0 and item holders under R.id.button_1; these
			// keys must match the ones getview sets.
			ViewHolder1 holder_1 = (ViewHolder1) view.getTag(R.id.button_0);
			setdata1(holder_1);
			break;
		case 1:
			ViewHolder holder2 = (ViewHolder) view.getTag(R.id.button_1);
			setdata2(holder2, position);
			break;
		default:
			break;
		}
	}

	private void setdata2(ViewHolder holder, int position) {
		// layout_circle shows only on the first item row. The else branch is needed because a
		// recycled row may still have it visible.
		if (position == 1) {
			holder.layout_circle.setVisibility(View.VISIBLE);
		}else{
			holder.layout_circle.setVisibility(View.GONE);
		}
		// Position 1 maps to goods index 0, because row 0 is the header.
		ExchangeGoodsListInfor good = goods.get(position - 1);
		try {
			URL url = new URL(good.getImgurl());
			holder.imageView.setCornerRadius(10);
			((BaseActivity) mContext).imageWorker.loadImage(new XtomImageTask(
					holder.imageView, url, mContext));
		} catch (MalformedURLException e) {
			holder.imageView.setImageResource(R.drawable.default_image);
		}
		holder.text_name.setText(good.getName());
		holder.text_desc.setText(good.getContent());
		holder.text_distance.setTag(R.id.dialog, good);
		holder.text_distance.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ScoreGoodsListAdapter.this.good = (ExchangeGoodsListInfor) v.getTag(R.id.dialog);
				// Both values are parsed as int, so a non-numeric value throws
				// NumberFormatException. For example, 120 points against a price of 150 shows the
				// toast, while 150 against 150 goes on to exchange.
				int s = Integer.parseInt(user.getScore());
				int ss = Integer.parseInt(ScoreGoodsListAdapter.this.good.getScore());
				if (s<ss) {
					XtomToastUtil.showShortToast(mContext, "抱歉，您的积分不足以兑换此商品");
				}else{
					((MyScoreActivity)mContext).exchange();
				}
			}
		});
		// The item kept on the tag is the one whose id opens the detail screen on click.
		holder.layout_conent.setTag(R.id.TAG, good);
		holder.layout_conent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ExchangeGoodsListInfor good = (ExchangeGoodsListInfor) v.getTag(R.id.TAG);
				Intent it = new Intent(mContext,ScoreGoodsDetailInforActivity.class);
				it.putExtra("id", good.getId());
				mContext.startActivity(it);
			}
		});
	}

	private void setdata1(ViewHolder1 holder) {
		holder.text_name.setText(user.getNickname());
		holder.text_score.setText(user.getScore());
		// A signflag of "1" means already signed in: the label changes and the click handler is
		// removed. Any other value lets a tap call sign() on the host.
		if ("1".equals(user.getSignflag())) {// 1：已签到
			holder.text_sign.setText("已签到");
			holder.text_sign.setOnClickListener(null);
		}else{
			holder.text_sign.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((MyScoreActivity)mContext).sign();
				}
			});
		}

		holder.text_record.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, ScoreRecordActivity.class);
				mContext.startActivity(it);
			}
		});
	}

	/**
	 * Inflates the header or item layout for the type and tags it with its holder; an unknown type
	 * returns null.
	 */
	private View getview(int type) {
		View view = null;
		switch (type) {
		case 0:
			view = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_scorelist_0, null);
			ViewHolder1 holder_1 = new ViewHolder1();
			findview1(holder_1, view);
			view.setTag(R.id.button_0, holder_1);
			break;
		case 1:
			view = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_scorelist_1, null);
			ViewHolder holder2 = new ViewHolder();
			findview(holder2, view);
			view.setTag(R.id.button_1, holder2);
			break;
		default:
			break;
		}
		return view;
	}

	private void findview(ViewHolder holder, View view) {
		holder.layout_circle = (LinearLayout) view.findViewById(R.id.layout);
		holder.layout_conent = (RelativeLayout) view
				.findViewById(R.id.layout_0);
		holder.imageView = (RoundedImageView) view
				.findViewById(R.id.imageview);
		holder.text_name = (TextView) view.findViewById(R.id.textview);
		holder.text_distance = (TextView) view.findViewById(R.id.textview_0);
		holder.text_desc = (TextView) view.findViewById(R.id.textview_1);
	}

	private void findview1(ViewHolder1 holder, View view) {
		holder.text_name = (TextView) view.findViewById(R.id.textview);
		holder.text_score = (TextView) view.findViewById(R.id.textview_0);
		holder.text_sign = (TextView) view.findViewById(R.id.textview_1);
		holder.text_record = (TextView) view.findViewById(R.id.textview_2);
	}

	private static class ViewHolder1 {
		TextView text_name;
		TextView text_score;
		TextView text_sign;
		TextView text_record;
	}

	private static class ViewHolder {
		LinearLayout layout_circle;
		RelativeLayout layout_conent;
		RoundedImageView imageView;
		TextView text_name;
		TextView text_distance;
		TextView text_desc;
	}
}
