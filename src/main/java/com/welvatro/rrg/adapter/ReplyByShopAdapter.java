/*
 * Lists a shop's reviews: row 0 is a summary header with the average total, manner, speed and
 * quality scores, and each later row shows one review from replys, one place behind its row
 * position. getView reuses a recycled row when one is given, otherwise getview inflates a row and
 * stores its holder under a view-tag key; setdata reads the holder back under that same key and
 * fills it. Avatars and goods thumbnails load through the host activity's imageWorker, so mContext
 * must be a BaseActivity. Review photos are instead queued on mListView, keyed by row position and
 * image slot. Tapping a photo opens a large-image viewer over rootView, and tapping the goods
 * block opens its detail screen.
 */
package com.welvatro.rrg.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.view.RoundedImageView;
import com.welvatro.hm_FrameWork.view.ShowLargeImageView;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.BaseUtil;
import com.welvatro.rrg.R;
import com.welvatro.rrg.activity.GoodsDetailInforActivity;
import com.welvatro.rrg.module.Reply;
import com.welvatro.rrg.module.ShopDetailInfor;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.view.XtomListView;

public class ReplyByShopAdapter extends HemaAdapter {
	/**
	 * Receives the queued review-photo tasks from loadReplyImage, keyed by row position and slot
	 * number.
	 */
	private XtomListView mListView;
	private ArrayList<Reply> replys;
	private ShopDetailInfor infor;
	/**
	 * Anchor view handed to each ShowLargeImageView that ImageListener opens.
	 */
	private View rootView;

	public ReplyByShopAdapter(Context mContext, ArrayList<Reply> replys,
			ShopDetailInfor infor, XtomListView mListView, View view) {
		super(mContext);
		this.replys = replys;
		this.infor = infor;
		this.mListView = mListView;
		rootView = view;
	}

	@Override
	public int getCount() {
		// The header row is always there, so a null or empty list still gives one row; three
		// replies give four rows.
		return replys == null || replys.size() == 0 ? 1 : replys.size() + 1;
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
		// Must agree with getViewTypeCount returning 2, so the list recycles a header view only as
		// a header and a review view only as a review.
		return position == 0 ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		// A recycled convertView already carries the holder for its type, so only new views are
		// inflated and every view is refilled.
		if (convertView == null) {
			convertView = getview(type);
		}
		setdata(convertView, type, position);
		return convertView;
	}

	private void setdata(View view, int type, int position) {
		switch (type) {
		case 0:
			// Header holders sit under R.id.button and review holders under R.id.button_0; these
			// keys must match the ones getview sets.
			ViewHolder holder = (ViewHolder) view.getTag(R.id.button);
			setdata0(holder);
			break;
		case 1:
			ViewHolder1 holder_1 = (ViewHolder1) view.getTag(R.id.button_0);
			setdata1(holder_1, position);
			break;

		default:
			break;
		}
	}

	private void setdata1(ViewHolder1 holder, int position) {
		// Position 1 maps to replys index 0, because row 0 is the header.
		Reply reply = replys.get(position - 1);
		setReplyData(holder, reply, position);
	}

	private void setReplyData(ViewHolder1 holder, final Reply comment,
			int position) {
		if (!isNull(comment.getAvatar())) {
			try {
				// Only a non-empty avatar URL is loaded; an empty one or a malformed one shows the
				// default avatar.
				holder.avatar.setCornerRadius(90);
				URL url = new URL(comment.getAvatar());
				((BaseActivity) mContext).imageWorker.loadImage(new XtomImageTask(
						holder.avatar, url, mContext));
			} catch (MalformedURLException e) {
				holder.avatar.setImageResource(R.drawable.default_avatar);
			}
		} else {
			holder.avatar.setImageResource(R.drawable.default_avatar);
		}
		holder.nickname.setText(comment.getNickname());
		holder.regdate.setText(comment.getRegdate());
		// Fills the five small stars from this review's own score.
		BaseUtil.setBottomStar(comment.getReplyscore(), holder.star_0,
				holder.star_1, holder.star_2, holder.star_3, holder.star_4);
		holder.content.setText(comment.getContent());

		String url0 = comment.getImgurl0();
		String targeturl0 = comment.getImgurl0big();
		// Slot numbers 1 to 4 give each of the four photos in a row its own task key on the list
		// view.
		loadReplyImage(position, 1, holder.image_0, url0, targeturl0);

		String url1 = comment.getImgurl1();
		String targeturl1 = comment.getImgurl1big();
		loadReplyImage(position, 2, holder.image_1, url1, targeturl1);

		String url2 = comment.getImgurl2();
		String targeturl2 = comment.getImgurl2big();
		loadReplyImage(position, 3, holder.image_2, url2, targeturl2);

		String url3 = comment.getImgurl3();
		String targeturl3 = comment.getImgurl3big();
		loadReplyImage(position, 4, holder.image_3, url3, targeturl3);

		// The goods image is not checked for emptiness first; only a malformed URL falls back to
		// the default image.
		try {
			URL url = new URL(comment.getGoods_imgurl());
			((BaseActivity) mContext).imageWorker.loadImage(new XtomImageTask(
					holder.image_good, url, mContext));
		} catch (MalformedURLException e) {
			holder.image_good.setImageResource(R.drawable.default_image);
		}
		holder.text_goodname.setText(comment.getGoods_name());
		holder.text_goodprice.setText("￥" + comment.getGoods_price());

		// The listener reads the reply from the tag when clicked, and each bind overwrites the
		// tag, so a recycled row opens the goods it now shows.
		holder.layout_good.setTag(R.id.CAMERA, comment);
		holder.layout_good.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Reply comment = (Reply) v.getTag(R.id.CAMERA);
				Intent it = new Intent(mContext, GoodsDetailInforActivity.class);
				it.putExtra("id", comment.getGoods_id());
				mContext.startActivity(it);
			}
		});
	}

	private void loadReplyImage(int position, int what, ImageView view,
			String surl, String bigurl) {
		// An empty URL hides the slot. Otherwise the slot is made visible again, because a
		// recycled row may have hidden it.
		if (isNull(surl)) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
			try {
				URL url = new URL(surl);
				XtomImageTask task = new XtomImageTask(view, url, mContext);
				// The task is queued on the list view rather than started here, keyed by position
				// and slot.
				mListView.addTask(position, what, task);
			} catch (MalformedURLException e) {
				// Clears any bitmap left from the row's earlier use when the URL cannot be parsed.
				view.setImageBitmap(null);
			}
			// The full-size URL is kept on the view for ImageListener to read on click.
			view.setTag(R.id.TAG, bigurl);
			view.setOnClickListener(new ImageListener());
		}
	}

	private void setdata0(ViewHolder holder) {
		// Each average is a sum of scores divided by replycount, computed by getScore.
		String total = getScore(infor.getReplycount(), infor.getReplyscore());
		holder.text_scoretotal.setText(total);
		BaseUtil.setTopStar(total, holder.star_top_0, holder.star_top_1,
				holder.star_top_2, holder.star_top_3, holder.star_top_4);

		// Shows the review count followed by a fixed suffix.
		holder.text_replycount.setText(infor.getReplycount() + "人评价");

		String s0 = getScore(infor.getReplycount(), infor.getMannerscore());
		holder.text_score0.setText(s0);
		BaseUtil.setMiddleStar(s0, holder.star0_0, holder.star0_1,
				holder.star0_2, holder.star0_3, holder.star0_4);

		String s1 = getScore(infor.getReplycount(), infor.getSpeedscore());
		holder.text_score1.setText(s1);
		BaseUtil.setMiddleStar(s1, holder.star1_0, holder.star1_1,
				holder.star1_2, holder.star1_3, holder.star1_4);

		String s2 = getScore(infor.getReplycount(), infor.getQualityscore());
		holder.text_score2.setText(s2);
		BaseUtil.setMiddleStar(s2, holder.star2_0, holder.star2_1,
				holder.star2_2, holder.star2_3, holder.star2_4);
	}

	/**
	 * Inflates the layout for the given type and tags it with a freshly filled holder; an unknown
	 * type returns null.
	 */
	private View getview(int type) {
		View view = null;
		switch (type) {
		case 0:
			view = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_reply0, null);
			ViewHolder holder = new ViewHolder();
			findview0(holder, view);
			view.setTag(R.id.button, holder);
			break;
		case 1:
			view = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_replybyshop, null);
			ViewHolder1 holder_1 = new ViewHolder1();
			findview1(holder_1, view);
			view.setTag(R.id.button_0, holder_1);
			break;
		default:
			break;
		}
		return view;
	}

	private void findview0(ViewHolder holder, View view) {
		holder.star_top_0 = (ImageView) view.findViewById(R.id.imageview_0);
		holder.star_top_1 = (ImageView) view.findViewById(R.id.imageview_1);
		holder.star_top_2 = (ImageView) view.findViewById(R.id.imageview_2);
		holder.star_top_3 = (ImageView) view.findViewById(R.id.imageview_3);
		holder.star_top_4 = (ImageView) view.findViewById(R.id.imageview_4);
		holder.text_scoretotal = (TextView) view.findViewById(R.id.textview);
		holder.text_replycount = (TextView) view.findViewById(R.id.textview_0);

		holder.star0_0 = (ImageView) view.findViewById(R.id.imageview_5);
		holder.star0_1 = (ImageView) view.findViewById(R.id.imageview_6);
		holder.star0_2 = (ImageView) view.findViewById(R.id.imageview_7);
		holder.star0_3 = (ImageView) view.findViewById(R.id.imageview_8);
		holder.star0_4 = (ImageView) view.findViewById(R.id.imageview_9);
		holder.text_score0 = (TextView) view.findViewById(R.id.textview_1);

		holder.star1_0 = (ImageView) view.findViewById(R.id.imageview_10);
		holder.star1_1 = (ImageView) view.findViewById(R.id.imageview_11);
		holder.star1_2 = (ImageView) view.findViewById(R.id.imageview_12);
		holder.star1_3 = (ImageView) view.findViewById(R.id.imageview_13);
		holder.star1_4 = (ImageView) view.findViewById(R.id.imageview_14);
		holder.text_score1 = (TextView) view.findViewById(R.id.textview_2);

		holder.star2_0 = (ImageView) view.findViewById(R.id.imageview_15);
		holder.star2_1 = (ImageView) view.findViewById(R.id.imageview_16);
		holder.star2_2 = (ImageView) view.findViewById(R.id.imageview_17);
		holder.star2_3 = (ImageView) view.findViewById(R.id.imageview_18);
		holder.star2_4 = (ImageView) view.findViewById(R.id.imageview_19);
		holder.text_score2 = (TextView) view.findViewById(R.id.textview_3);
	}

	private void findview1(ViewHolder1 holder, View view) {
		holder.avatar = (RoundedImageView) view.findViewById(R.id.imageview);
		holder.nickname = (TextView) view.findViewById(R.id.textview_0);
		holder.regdate = (TextView) view.findViewById(R.id.textview_1);
		holder.star_0 = (ImageView) view.findViewById(R.id.imageview_0);
		holder.star_1 = (ImageView) view.findViewById(R.id.imageview_1);
		holder.star_2 = (ImageView) view.findViewById(R.id.imageview_2);
		holder.star_3 = (ImageView) view.findViewById(R.id.imageview_3);
		holder.star_4 = (ImageView) view.findViewById(R.id.imageview_4);
		holder.content = (TextView) view.findViewById(R.id.textview_2);

		holder.image_0 = (ImageView) view.findViewById(R.id.img0);
		holder.image_1 = (ImageView) view.findViewById(R.id.img1);
		holder.image_2 = (ImageView) view.findViewById(R.id.img2);
		holder.image_3 = (ImageView) view.findViewById(R.id.img3);

		holder.layout_good = (RelativeLayout) view.findViewById(R.id.layout_1);
		holder.text_goodname = (TextView) view.findViewById(R.id.textview_3);
		holder.text_goodprice = (TextView) view.findViewById(R.id.textview_4);
		holder.image_good = (ImageView) view.findViewById(R.id.imageview_5);
	}

	private static class ViewHolder1 {
		RoundedImageView avatar;
		TextView nickname;
		TextView regdate;
		ImageView star_0, star_1, star_2, star_3, star_4;
		TextView content;
		ImageView image_0, image_1, image_2, image_3;
		RelativeLayout layout_good;
		TextView text_goodname, text_goodprice;
		ImageView image_good;
	}

	private static class ViewHolder {
		ImageView star_top_0, star_top_1, star_top_2, star_top_3, star_top_4;
		TextView text_scoretotal;
		TextView text_replycount;

		ImageView star0_0, star0_1, star0_2, star0_3, star0_4;
		TextView text_score0;

		ImageView star1_0, star1_1, star1_2, star1_3, star1_4;
		TextView text_score1;

		ImageView star2_0, star2_1, star2_2, star2_3, star2_4;
		TextView text_score2;
	}

	/**
	 * Returns "0" when the count or the score is empty, null, "null" or "0". Otherwise it divides
	 * score by count and formats the result with one decimal place, using US symbols so the
	 * separator is always a dot. For example, count 4 and score 18 give 4.5, shown as "4.5"; count
	 * 3 and score 14 give 4.666…, shown as "4.7". Because the pattern has no required integer
	 * digit, 0.5 is shown as ".5".
	 */
	private String getScore(String replycount, String score) {
		String point;
		if ("".equals(replycount) || replycount == null
				|| "null".equals(replycount) || "0".equals(replycount)) {
			point = "0";
		} else if ("".equals(score) || score == null || "null".equals(score)
				|| "0".equals(score)) {
			point = "0";
		} else {
			// A non-numeric count or score throws NumberFormatException here.
			int t = Integer.parseInt(replycount);
			int s = Integer.parseInt(score);
			double d = (double) s / t;
			DecimalFormat df2 = new DecimalFormat("###.0", DecimalFormatSymbols.getInstance(Locale.US));// 格式化小数
			point = df2.format(d);// 返回的是String类型的
		}
		return point;
	}

	/**
	 * Each click builds a new viewer on the host activity and rootView, shows it, then gives it
	 * the full-size URL stored by loadReplyImage.
	 */
	private class ImageListener implements View.OnClickListener {
		private ShowLargeImageView mView;

		@Override
		public void onClick(View v) {
			String url = (String) v.getTag(R.id.TAG);
			mView = new ShowLargeImageView((Activity) mContext, rootView);
			mView.show();
			mView.setImageURL(url);
		}
	}

}
