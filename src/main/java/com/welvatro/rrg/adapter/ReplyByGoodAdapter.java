/*
 * Feeds a product's review list. Position 0 is a summary header that shows average overall,
 * manner, speed and quality scores from GoodDetailInfor, and each later position shows one Reply.
 * getItemViewType and getViewTypeCount keep header rows and reply rows in separate recycle pools,
 * so a convertView always holds the holder type that setdata expects under its tag. Reply photos
 * are queued on the XtomListView by row position and slot instead of being loaded here. A tap on a
 * photo opens a large-image viewer over rootView, using the big-image URL stored as the photo's
 * tag.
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
import com.welvatro.rrg.module.GoodDetailInfor;
import com.welvatro.rrg.module.Reply;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.view.XtomListView;

public class ReplyByGoodAdapter extends HemaAdapter {
	
	private ArrayList<Reply> replys;
	private GoodDetailInfor infor;
	private XtomListView mListView;//加载评价图片时需要
	/**
	 * The anchor view passed to ShowLargeImageView when a reply photo is tapped.
	 */
	private View rootView;

	public ReplyByGoodAdapter(Context mContext,
			ArrayList<Reply> replys, GoodDetailInfor infor,XtomListView mListView,View view) {
		super(mContext);
		this.replys = replys;
		this.infor = infor;
		this.mListView = mListView;
		this.rootView = view;
	}

	@Override
	public int getCount() {
		// The extra row is the header: five replies give 6 rows, and no replies still give 1 so
		// that the summary shows on its own.
		return (replys == null || replys.size() == 0) ? 1 : replys.size()+1;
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
		// Only position 0 is the header type; every other position is a reply row.
		return position == 0 ? 0 : 1;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		// convertView comes from the recycle pool for this type, so only a null view needs
		// inflating; setdata then rebinds every field.
		if (convertView == null) {
			convertView = getview(type);
		}
		setdata(convertView,type,position);
		return convertView;
	}
	
	private void setdata(View view,int type,int position){
		switch (type) {
		case 0:
			// Header and reply holders are stored under different tag ids (button and button_0),
			// matching what getview stores for each type.
			ViewHolder holder = (ViewHolder) view.getTag(R.id.button);
			setdata0(holder);
			break;
		case 1:
			ViewHolder1 holder1 = (ViewHolder1) view.getTag(R.id.button_0);
			setdata1(holder1,position);
			break;
		}
	}
	
	private void setdata1(ViewHolder1 holder,int position){
		// The index is shifted by one because position 0 is the header, so position 1 shows
		// replys.get(0).
		Reply comment = replys.get(position-1);
		setReplyData(holder,comment,position);
	}
	
	
	private void setReplyData(ViewHolder1 holder,Reply comment,int position){
		if (!isNull(comment.getAvatar())) {
			try {
				// A radius of 90 on the rounded view makes the avatar look circular.
				holder.avatar.setCornerRadius(90f);  //设置圆角头像
				URL url = new URL(comment.getAvatar());
				((BaseActivity) mContext).imageWorker.loadImage(
						new XtomImageTask(holder.avatar,
								url, mContext));
			} catch (MalformedURLException e) {
				holder.avatar
						.setImageResource(R.drawable.default_avatar);
			}
		} else {
			holder.avatar.setImageResource(R.drawable.default_avatar);
		}
		holder.nickname.setText(comment.getNickname());
		holder.regdate.setText(comment.getRegdate());
		// Fills the five star images from this single reply's own score.
		BaseUtil.setBottomStar(comment.getReplyscore(), 
				holder.star_0, holder.star_1, holder.star_2,
				holder.star_3, holder.star_4);
		holder.content.setText(comment.getContent());
		String img0 = comment.getImgurl0();
		String img0big = comment.getImgurl0big();
		// Slots 1 to 4 pair each thumbnail with its large version. The slot number and the row
		// position together identify the image task in the list view.
		loadReplyImage(position, 1, holder.image_0, img0, img0big);
		String img1 = comment.getImgurl1();
		String img1big = comment.getImgurl1big();
		loadReplyImage(position, 2, holder.image_1, img1, img1big);
		String img2 = comment.getImgurl2();
		String img2big = comment.getImgurl2big();
		loadReplyImage(position, 3, holder.image_2, img2, img2big);
		String img3 = comment.getImgurl3();
		String img3big = comment.getImgurl3big();
		loadReplyImage(position, 4, holder.image_3, img3, img3big);
	}
	
	private void loadReplyImage(int position,int index,ImageView view,String path,String bigPath){
		// Empty slots must be hidden on every bind; otherwise a recycled row would keep the photo
		// of an earlier reply.
		if (isNull(path)) {
			view.setVisibility(View.GONE);
		}else{
			view.setVisibility(View.VISIBLE);
			try {
				URL url = new URL(path);
				XtomImageTask task = new XtomImageTask(view, url, mContext);
				// The task is given to the list view with its row position and slot instead of
				// being started here.
				mListView.addTask(position, index, task);
			} catch (MalformedURLException e) {
				// A malformed URL leaves the slot visible but blank, so it does not show an old
				// bitmap.
				view.setImageBitmap(null);
			}
			// The large-image URL travels with the view as a tag, so the shared listener class
			// needs no reference to the reply.
			view.setTag(R.id.TAG, bigPath);
			view.setOnClickListener(new ImageListener());
		}
	}
	private class ImageListener implements View.OnClickListener{
		private ShowLargeImageView mView;
		@Override
		public void onClick(View v) {
			String path = (String)v.getTag(R.id.TAG);
			// A new viewer is built for each tap, and the context must be an Activity for this
			// cast.
			mView = new ShowLargeImageView((Activity)mContext, rootView);
			mView.show();
			mView.setImageURL(path);
		}
		
	}
	
	private void setdata0(ViewHolder holder){
		// Every total is divided by the same reply count, so each value shown is an average per
		// review. The overall value also drives the top row of stars.
		String value = getScore(infor.getReplycount(),infor.getReplyscore());
		holder.text_scoretotal.setText(value);
		BaseUtil.setTopStar(value, holder.star_top_0, holder.star_top_1,
				holder.star_top_2, holder.star_top_3, holder.star_top_4);
		// The raw count is shown next to a fixed suffix; a null count prints as the text "null".
		holder.text_replycount.setText(infor.getReplycount()+"人评价");
		// The same averaging feeds the manner, speed and quality rows, each with its own
		// middle-size star row.
		String value0 = getScore(infor.getReplycount(),infor.getMannerscore());
		holder.text_score0.setText(value0);
		BaseUtil.setMiddleStar(value0, holder.star0_0, holder.star0_1,
				holder.star0_2, holder.star0_3, holder.star0_4);
		String value1 = getScore(infor.getReplycount(),infor.getSpeedscore());
		holder.text_score1.setText(value1);
		BaseUtil.setMiddleStar(value1, holder.star1_0, holder.star1_1,
				holder.star1_2, holder.star1_3, holder.star1_4);
		String value2 = getScore(infor.getReplycount(),infor.getQualityscore());
		holder.text_score2.setText(value2);
		BaseUtil.setMiddleStar(value2, holder.star2_0, holder.star2_1,
				holder.star2_2, holder.star2_3, holder.star2_4);
	}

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
					R.layout.listitem_reply, null);
			ViewHolder1 holder1 = new ViewHolder1();
			findview1(holder1, view);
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
	private void findview1(ViewHolder1 holder,View view){
		holder.avatar = (RoundedImageView)view.findViewById(R.id.imageview);
		holder.nickname = (TextView)view.findViewById(R.id.textview_0);
		holder.regdate = (TextView)view.findViewById(R.id.textview_1);
		holder.star_0 = (ImageView)view.findViewById(R.id.imageview_0);
		holder.star_1 = (ImageView)view.findViewById(R.id.imageview_1);
		holder.star_2 = (ImageView)view.findViewById(R.id.imageview_2);
		holder.star_3 = (ImageView)view.findViewById(R.id.imageview_3);
		holder.star_4 = (ImageView)view.findViewById(R.id.imageview_4);
		holder.content = (TextView)view.findViewById(R.id.textview_2);
		holder.image_0 = (ImageView)view.findViewById(R.id.img0);
		holder.image_1 = (ImageView)view.findViewById(R.id.img1);
		holder.image_2 = (ImageView)view.findViewById(R.id.img2);
		holder.image_3 = (ImageView)view.findViewById(R.id.img3);
	}

	private String getScore(String replycount,String score){
		String point;
		// If either the count or the score is empty, null, the text "null" or "0", the result is
		// "0"; this also rules out dividing by zero.
		if (!("".equals(replycount)) && replycount!=null && !("null".equals(replycount)) && !("0".equals(replycount))) {
			if (!("".equals(score)) && score!=null && !("null".equals(score)) && !("0".equals(score))) {
				// Both values must be plain integers once they pass the checks above; otherwise
				// parseInt throws NumberFormatException.
				int t = Integer.parseInt(replycount);
				int s = Integer.parseInt(score);
				double d = (double) s/t;//求平均数
				// Keeps one decimal place, and Locale.US makes the separator always a dot. For
				// example, score 18 over count 4 gives 4.5 and formats as "4.5", and 10 over 3
				// gives 3.333… and formats as "3.3".
				DecimalFormat df2  = new DecimalFormat("###.0", DecimalFormatSymbols.getInstance(Locale.US));  
				point = df2.format(d);
			} else {
				point = "0";
			}
		} else {
			point = "0";
		}
		return point;
	}

	/**
	 * The header holder holds five stars and a text for the overall score, then three more star
	 * rows, each with its own score text; findview0 binds it.
	 */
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

	/**
	 * The reply holder holds the avatar, the name, the date, five stars, the text and four photo
	 * slots; findview1 binds it.
	 */
	private static class ViewHolder1 {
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
	}

}
