/*
 * Feeds a list of a shop's reviews: row 0 is a summary header with the overall, manner, speed and
 * quality averages, and each later row shows one Reply. getView picks the row type and inflates a
 * layout with its holder only when no recycled view is given, then rebinds data on every call.
 * Each average comes from getScore, which divides a summed score by the reply count held in the
 * ShopDetailInfor. Avatar and goods images go through the hosting activity's imageWorker, while up
 * to four review photos are queued on the list view by row and slot. Tapping a photo opens its
 * large version over rootView.
 */
package com.welvatro.rrg.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.view.RoundedImageView;
import com.welvatro.hm_FrameWork.view.ShowLargeImageView;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.BaseUtil;
import com.welvatro.rrg.R;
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

/**
 * The context must be a BaseActivity, because image loading casts it, and also an Activity for the
 * large-image viewer; rows are offset by one, so reply i sits at position i+1.
 */
public class MyShopReplyAdapter extends HemaAdapter {
	private ArrayList<Reply> replys;
	private ShopDetailInfor infor;
	private XtomListView mListView;
	private View rootView;
	/**
	 * Keeps the given list and info by reference, so later changes the caller makes to the list
	 * appear after notifyDataSetChanged.
	 */
	public MyShopReplyAdapter(Context mContext, ArrayList<Reply> replys,
			ShopDetailInfor infor, XtomListView mListView, View rootView) {
		super(mContext);
		this.replys = replys;
		this.infor = infor;
		this.mListView = mListView;
		this.rootView = rootView;
	}
	
	@Override
	public int getCount() {
		// The header always takes one row: 3 replies give 4 rows, while a null or empty list gives
		// just the header.
		return replys == null || replys.size() == 0?1:replys.size()+1;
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
		// Type 0 is the header and type 1 a reply; these match the two kinds from
		// getViewTypeCount, which lets the list recycle each kind separately.
		return position==0?0:1;
	}
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int viewtype = getItemViewType(position);
		// Recycled views already carry their holder under the tag key set in getview, so only new
		// views are inflated; binding still runs every time because a recycled view holds an
		// earlier row's data.
		if(convertView == null){
			convertView = getview(viewtype);
		}
		setdata(convertView,viewtype,position);
		return convertView;
	}
	private void setdata(View convertView, int viewtype, int position) {
		switch (viewtype) {
		case 0:
			// Header and reply holders sit under different tag keys, R.id.button and
			// R.id.button_0, and each case must read the key its layout was tagged with in
			// getview.
			ViewHolder holder = (ViewHolder) convertView.getTag(R.id.button);
			setdata0(holder);
			break;
		case 1:
			ViewHolder1 holder1 = (ViewHolder1) convertView.getTag(R.id.button_0);
			setdata1(holder1,position);
			break;


		default:
			break;
		}
	}
	private void setdata1(ViewHolder1 holder1, int position) {
		// Subtract one to skip the header row: position 1 reads replys.get(0).
		Reply reply = replys.get(position-1);
		setReplyData(holder1,reply,position);
	}
	private void setReplyData(ViewHolder1 holder1, Reply reply, int position) {
		// An empty or malformed avatar URL falls back to the default avatar, so a recycled row
		// does not keep the previous reviewer's picture.
		if(!isNull(reply.getAvatar())){
			try {
				holder1.avatar.setCornerRadius(90);
				URL url = new URL(reply.getAvatar());
				// Avatar and goods images load through the activity's imageWorker, not the list
				// view's task queue used for the review photos.
				XtomImageTask task = new XtomImageTask(holder1.avatar, url, mContext);
				((BaseActivity)mContext).imageWorker.loadImage(task);
			} catch (MalformedURLException e) {
				holder1.avatar.setImageResource(R.drawable.default_avatar);
			}
		}else{
			holder1.avatar.setImageResource(R.drawable.default_avatar);
		}
		holder1.nickname.setText(reply.getNickname());
		holder1.regdate.setText(reply.getRegdate());
		BaseUtil.setBottomStar(reply.getReplyscore(), holder1.star_0, holder1.star_1, holder1.star_2, holder1.star_3, holder1.star_4);
		holder1.content.setText(reply.getContent());
		String url_0 = reply.getImgurl0();
		String big_0 = reply.getImgurl0big();
		// Slots 1 to 4 give each review photo its own task key within this row, so the four loads
		// queued at one position stay apart.
		loadReplyImage(position,1,holder1.image_0,url_0,big_0);
		String url_1 = reply.getImgurl1();
		String big_1 = reply.getImgurl1big();
		loadReplyImage(position,2,holder1.image_1,url_1,big_1);
		String url_2 = reply.getImgurl2();
		String big_2 = reply.getImgurl2big();
		loadReplyImage(position,3,holder1.image_2,url_2,big_2);
		String url_3 = reply.getImgurl3();
		String big_3 = reply.getImgurl3big();
		loadReplyImage(position,4,holder1.image_3,url_3,big_3);
		try {
			URL url = new URL(reply.getGoods_imgurl());
			XtomImageTask task = new XtomImageTask(holder1.image_good, url, mContext);
			((BaseActivity)mContext).imageWorker.loadImage(task);
		} catch (MalformedURLException e) {
			holder1.image_good.setImageResource(R.drawable.default_image);
		}
		holder1.text_goodname.setText(reply.getGoods_name());
		// The price string is shown as given after the yuan sign, with no number formatting.
		holder1.text_goodprice.setText("￥"+reply.getGoods_price());
	}
	/**
	 * Hides the image when its URL is empty; otherwise shows it, queues a load keyed by row
	 * position and slot, and stores the large-image URL under R.id.TAG for ImageListener. A
	 * malformed URL clears the old bitmap but leaves the view clickable.
	 */
	private void loadReplyImage(int position,int uri,ImageView imageView, String url_0,
			String bigurl) {
		if(isNull(url_0)){
			imageView.setVisibility(View.GONE);
		}else{
			imageView.setVisibility(View.VISIBLE);
			try {
				URL url = new URL(url_0);
				XtomImageTask task = new XtomImageTask(imageView, url, mContext);
				mListView.addTask(position, uri, task);
			} catch (MalformedURLException e) {
				imageView.setImageBitmap(null);
			}
			imageView.setTag(R.id.TAG, bigurl);
			// The listener reads the URL from the view's tag at click time, so it follows
			// whichever review the recycled view now shows.
			imageView.setOnClickListener(new ImageListener());
		}
	}
	private void setdata0(ViewHolder holder) {
		// Each average is the matching summed score divided by the reply count; a count of 4 and a
		// summed score of 18 display as 4.5 and set the top star row.
		String totalscore = getScore(infor.getReplycount(),infor.getReplyscore());
		holder.text_scoretotal.setText(totalscore);
		BaseUtil.setTopStar(totalscore, holder.star_top_0, holder.star_top_1, holder.star_top_2,
				holder.star_top_3, holder.star_top_4);
		holder.text_replycount.setText(infor.getReplycount()+"人评价");
		String attitude = getScore(infor.getReplycount(),infor.getMannerscore());
		holder.text_score0.setText(attitude);
		BaseUtil.setMiddleStar(attitude, holder.star0_0, holder.star0_1, holder.star0_2,
				holder.star0_3, holder.star0_4);
		String speed = getScore(infor.getReplycount(),infor.getSpeedscore());
		holder.text_score1.setText(speed);
		BaseUtil.setMiddleStar(speed, holder.star1_0, holder.star1_1, holder.star1_2,
				holder.star1_3, holder.star1_4);
		String quality = getScore(infor.getReplycount(),infor.getQualityscore());
		holder.text_score2.setText(quality);
		BaseUtil.setMiddleStar(quality, holder.star2_0, holder.star2_1, holder.star2_2,
				holder.star2_3, holder.star2_4);
	}
	/**
	 * Returns null for any type other than 0 or 1; only getItemViewType's two values reach it.
	 */
	private View getview(int type) {
		View view = null;
		switch (type) {
		case 0:
			view = LayoutInflater.from(mContext).inflate(R.layout.listitem_reply0, null);
			ViewHolder holder = new ViewHolder();
			findview0(holder,view);
			view.setTag(R.id.button, holder);
			break;
		case 1:
			view = LayoutInflater.from(mContext).inflate(R.layout.listitem_replybyshop, null);
			ViewHolder1 holder1 = new ViewHolder1();
			findview1(holder1,view);
			view.setTag(R.id.button_0, holder1);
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
		holder.text_goodname = (TextView) view.findViewById(R.id.textview_3);
		holder.text_goodprice = (TextView) view.findViewById(R.id.textview_4);
		holder.image_good = (ImageView) view.findViewById(R.id.imageview_5);
	}
	private static class ViewHolder {
		ImageView star_top_0;
		ImageView star_top_1;
		ImageView star_top_2;
		ImageView star_top_3;
		ImageView star_top_4;
		TextView text_scoretotal;
		TextView text_replycount;
		ImageView star0_0;
		ImageView star0_1;
		ImageView star0_2;
		ImageView star0_3;
		ImageView star0_4;
		TextView text_score0;
		ImageView star1_0;
		ImageView star1_1;
		ImageView star1_2;
		ImageView star1_3;
		ImageView star1_4;
		TextView text_score1;
		ImageView star2_0;
		ImageView star2_1;
		ImageView star2_2;
		ImageView star2_3;
		ImageView star2_4;
		TextView text_score2;
	}
	private static class ViewHolder1{
		RoundedImageView avatar;
		TextView nickname;
		TextView regdate;
		ImageView star_0;
		ImageView star_1;
		ImageView star_2;
		ImageView star_3;
		ImageView star_4;
		TextView content;
		ImageView image_0;
		ImageView image_1;
		ImageView image_2;
		ImageView image_3;
		TextView text_goodname;
		TextView text_goodprice;
		ImageView image_good;
	}
	/**
	 * Returns "0" when the count or the score is empty, null, the text "null" or "0"; otherwise it
	 * parses both as ints and formats score/count to one decimal with US symbols, so the separator
	 * is a dot in any locale. For a count of 3 and a score of 13 the mean 4.333 prints as "4.3"; a
	 * mean below 1, such as 0.5, prints as ".5" because the pattern has no required integer digit.
	 * A non-numeric value makes parseInt throw NumberFormatException.
	 */
	private String getScore(String replycount, String score) {
		String point = "";
		if("".equals(replycount)||replycount==null||"null".equals(replycount)||"0".equals(replycount)){
			point = "0";
		}else{
			if("".equals(score)||score==null||"null".equals(score)||"0".equals(score)){
				point = "0";
			}else{
				int t = Integer.parseInt(replycount);
				int s = Integer.parseInt(score);
				double d = (double) s/t;
				DecimalFormat df2 = new DecimalFormat("###.0", DecimalFormatSymbols.getInstance(Locale.US));
				point = df2.format(d);
			}
		}
		return point;
	}
	/**
	 * 大图显示监听
	 * 
	 */
	private class ImageListener implements View.OnClickListener {

		private ShowLargeImageView mView;

		@Override
		public void onClick(View v) {
			String imgurl = (String) v.getTag(R.id.TAG);
			// A new viewer is built on each tap, passing rootView; show runs before the URL is
			// set.
			mView = new ShowLargeImageView((Activity) mContext, rootView);
			mView.show();
			mView.setImageURL(imgurl);
		}
	}

}
