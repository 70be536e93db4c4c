/*
 * Shows one person's posts as a timeline: row 0 is a header with the avatar and nickname, and each
 * later row shows blogs[position − 1]. Whenever a non-empty list arrives, dealdata builds
 * booleanList, one flag per post telling whether it starts a new day, so that only the first post
 * of each day shows the date column. Post text has its embedded mention markers stripped and emoji
 * converted, and each mentioned name becomes a colored link to that user's profile. Tapping a post
 * opens its detail page. The context must be an XtomActivity for post images and a BaseActivity
 * for the avatar.
 */
package com.welvatro.rrg.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.view.RoundedImageView;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.R;
import com.welvatro.rrg.activity.DongTaiDetailInforActivity;
import com.welvatro.rrg.activity.OtherPersonInforActivity;
import com.welvatro.rrg.emoji.EmojiParser;
import com.welvatro.rrg.emoji.ParseEmojiMsgUtil;
import com.welvatro.rrg.module.BlogListInfor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import xtom.frame.XtomActivity;
import xtom.frame.image.load.XtomImageTask;

public class DongTaiByPersonListAdatper extends HemaAdapter {
	private ArrayList<BlogListInfor> blogs;
	private String nickname;
	private String avatar;

	public DongTaiByPersonListAdatper(Context mContext,
			ArrayList<BlogListInfor> blogs, String nickname, String avatar) {
		super(mContext);
		this.blogs = blogs;
		this.nickname = nickname;
		this.avatar = avatar;
		if (blogs != null && blogs.size() > 0) {
			dealdata();
		}
	}

	@Override
	public int getCount() {
		// One header row plus one row per post; with no posts only the header exists, so
		// booleanList is never read.
		return blogs == null || blogs.size() == 0 ? 1 : blogs.size() + 1;
	}

	/**
	 * booleanList is rebuilt only when the new list is non-empty, matching the constructor.
	 */
	public void setBlogs(ArrayList<BlogListInfor> blogs) {
		this.blogs = blogs;
		if (blogs != null && blogs.size() > 0) {
			dealdata();
		}
	}

	// Marks each blog that starts a new day, so the date header is shown only once per day
	private void dealdata() {
		booleanList = new ArrayList<Boolean>();
		// Regdate must start with "yyyy-MM-dd"; characters 0–10 are the full date. A shorter string
		// throws StringIndexOutOfBoundsException.
		String day0 = blogs.get(0).getRegdate().substring(0, 10);
		// Example: posts on day A, day A, day B give true, false, true. Only neighbouring posts
		// are compared, so a day that reappears after another day gets a header again.
		booleanList.add(0, true);
		for (int i = 1; i < blogs.size(); i++) {
			String dayi = blogs.get(i).getRegdate().substring(0, 10);
			if (day0.equals(dayi)) {
				booleanList.add(i, false);
			} else {
				day0 = blogs.get(i).getRegdate().substring(0, 10);
				booleanList.add(i, true);
			}
		}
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
		// Two view types let the list recycle header rows and post rows separately, so a reused
		// convertView always carries the holder tag that setdata expects.
		return position == 0 ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		View view = convertView;
		if (convertView == null) {
			view = getview(type);
		}
		setdata(view, type, position);
		return view;
	}

	private void setdata(View view, int type, int position) {
		switch (type) {
		case 0:
			// Header and post holders are stored under different tag keys, R.id.button and
			// R.id.button_0.
			ViewHolder holder0 = (ViewHolder) view.getTag(R.id.button);
			setdata0(holder0);
			break;

		case 1:
			ViewHolder1 holder = (ViewHolder1) view.getTag(R.id.button_0);
			BlogListInfor infor = blogs.get(position - 1);
			setdata1(holder, position, infor);
			break;

		default:
			break;
		}
	}

	private void setdata1(ViewHolder1 holder, int position, BlogListInfor infor) {
		// booleanList is indexed by post, so it takes position − 1 just as blogs does.
		if (booleanList.get(position - 1)) {
			holder.xian.setVisibility(View.VISIBLE);
			holder.layout_time.setVisibility(View.VISIBLE);
			String time = infor.getRegdate();
			// Regdate is cut at fixed offsets as yyyy-MM-dd. For example, day "07" parses to 7 and
			// is shown as "7", and month "07" becomes 七 with 月 appended.
			String year = time.substring(0, 4);
			String month = time.substring(5, 7);
			String day = time.substring(8, 10);
			if (Integer.parseInt(day) < 10) {
				holder.day.setText(day.substring(1));
			} else {
				holder.day.setText(day);
			}
			String mon = getMonth(month);
			holder.month.setText(mon + "月");
			holder.year.setText(year + "年");
		} else {
			holder.xian.setVisibility(View.GONE);
			// The date column is made INVISIBLE rather than GONE, so it keeps its space in the
			// layout.
			holder.layout_time.setVisibility(View.INVISIBLE);
		}
		if (isNull(infor.getImgurl())) {
			holder.image_content.setVisibility(View.GONE);
		} else {
			holder.image_content.setVisibility(View.VISIBLE);
			try {
				URL url = new URL(infor.getImgurl());
				((XtomActivity) mContext).imageWorker
						.loadImage(
								new XtomImageTask(holder.image_content, url,
										mContext));
			} catch (MalformedURLException e) {
				// A malformed image URL falls back to the launcher icon instead of loading.
				holder.image_content.setImageResource(R.drawable.ic_launcher);
			}
		}
		if (isNull(infor.getVideourl())) {
			holder.image_video.setVisibility(View.GONE);
		} else {
			holder.image_video.setVisibility(View.VISIBLE);
		}
		// Only "0" shows the content as is; any other flag prefixes it with a share label.
		if ("0".equals(infor.getShareflag())) {
			setContentColor(holder.text_content, infor.getContent());
		} else {
			setContentColor(holder.text_content, "分享：" + infor.getContent());
		}
		// The post rides on the tag, so the click listener opens the post currently bound to this
		// recycled row.
		holder.layout_content.setTag(R.id.button, infor);
		holder.layout_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BlogListInfor infor = (BlogListInfor) v.getTag(R.id.button);
				Intent it = new Intent(mContext, DongTaiDetailInforActivity.class);
				it.putExtra("id", infor.getId());
				mContext.startActivity(it);
			}
		});
	}

	// Mentions are embedded as "###_id_name_###"; shows the names highlighted and clickable
	private void setContentColor(TextView textView, String content) {
		// cidandnames maps each mentioned id to its name, and str1 collects the visible text with
		// the markers removed.
		HashMap<String, String> cidandnames = new HashMap<String, String>();
		String str1 = "";
		// Example: "hi ###_12_Ann_### ok" splits on "###_" into "hi " and "12_Ann_### ok". The
		// second piece splits on "_###" into "12_Ann" and " ok", which gives the pair 12→Ann and
		// str1 "hi Ann ok".
		if (content.contains("###_")) {
			String[] values = content.split("###_");
			for (int i = 0; i < values.length; i++) {
				if (values[i].contains("_###")) {
					String[] infors = values[i].split("_###");
					for (int j = 0; j < infors.length; j++) {
						String s = infors[j];
						// Only the piece before "_###" can be a mention; a piece without "_" is
						// kept as plain text.
						if (j == 0 && s.contains("_")) {
							String[] names = s.split("_", 2);
							// The mention piece is read as id_name; the name keeps any further "_".
							// If an id repeats, its last name is kept.
							cidandnames.put(names[0], names[1]);
							str1 = str1 + names[1];
						} else {
							str1 = str1 + infors[j];
						}
					}
				} else {
					str1 = str1 + values[i];
				}
			}
		} else {
			str1 = content;
		}

		// Emoji are converted before any span is added, and the span offsets are searched in this
		// converted text.
		String unicode = EmojiParser.getInstance(mContext).parseEmoji(str1);
		SpannableString str = ParseEmojiMsgUtil.getExpressionString(mContext,
				unicode);
		for (Map.Entry<String, String> entry : cidandnames.entrySet()) {
			String name = entry.getValue();
			final String uid = entry.getKey();
			ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(
					0xFFFF0E53);
			// The span covers the last occurrence of the name, so when the same name appears twice
			// only the later one is colored and linked. The name must occur in unicode for these
			// offsets to be valid.
			str.setSpan(foregroundSpan, unicode.lastIndexOf(name),
					unicode.lastIndexOf(name) + name.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Each span captures its own uid and opens that user's profile as a non-author view;
			// the underline is turned off so only the color marks the link.
			ClickableSpan clickableSpan = new ClickableSpan() {

				@Override
				public void onClick(View widget) {
					Intent it = new Intent(mContext, OtherPersonInforActivity.class);
					it.putExtra("id", uid);
					it.putExtra("isAuthor", false);
					mContext.startActivity(it);
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					ds.setUnderlineText(false);
				}
			};
			str.setSpan(clickableSpan, unicode.lastIndexOf(name),
					unicode.lastIndexOf(name) + name.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		textView.setText(str);
		// LinkMovementMethod is what lets taps reach the ClickableSpans.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private void setdata0(ViewHolder holder) {
		try {
			// A malformed avatar URL shows the default avatar instead.
			URL url = new URL(avatar);
			holder.imageView.setCornerRadius(90);
			((BaseActivity) mContext).imageWorker.loadImage(
					new XtomImageTask(holder.imageView, url, mContext));
		} catch (MalformedURLException e) {
			holder.imageView.setImageResource(R.drawable.default_avatar);
		}
		holder.text_nickname.setText(nickname);
	}

	/**
	 * Inflates a new row for the given type and stores its holder under that type's tag key; any
	 * other type returns null.
	 */
	private View getview(int type) {
		View view = null;
		switch (type) {
		case 0:
			view = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_persondynamic_0, null);
			ViewHolder holder = new ViewHolder();
			holder.imageView = (RoundedImageView) view
					.findViewById(R.id.imageview);
			holder.text_nickname = (TextView) view.findViewById(R.id.textview);
			view.setTag(R.id.button, holder);
			break;

		case 1:
			view = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_persondynamic_1, null);
			ViewHolder1 holder1 = new ViewHolder1();
			findview(holder1, view);
			view.setTag(R.id.button_0, holder1);
			break;

		default:
			break;
		}
		return view;
	}

	private void findview(ViewHolder1 holder, View view) {
		holder.xian = (ImageView) view.findViewById(R.id.imageview);
		holder.layout_time = (RelativeLayout) view.findViewById(R.id.layout_0);
		holder.day = (TextView) view.findViewById(R.id.textview_0);
		holder.month = (TextView) view.findViewById(R.id.textview_1);
		holder.year = (TextView) view.findViewById(R.id.textview_2);

		holder.layout_content = (LinearLayout) view.findViewById(R.id.layout_1);
		holder.image_content = (ImageView) view.findViewById(R.id.imageview_0);
		holder.image_video = (ImageView) view.findViewById(R.id.imageview_1);
		holder.text_content = (TextView) view.findViewById(R.id.textview_3);
	}

	private static class ViewHolder {
		RoundedImageView imageView;
		TextView text_nickname;
	}

	private static class ViewHolder1 {
		ImageView xian;
		RelativeLayout layout_time;
		TextView day;
		TextView month;
		TextView year;
		LinearLayout layout_content;
		ImageView image_content;
		ImageView image_video;
		TextView text_content;
	}

	/**
	 * One flag per post, true when its day differs from the previous post's day; dealdata builds
	 * it.
	 */
	private ArrayList<Boolean> booleanList;

	/**
	 * Maps a two-digit month to its Chinese numeral; any other input gives an empty string, so the
	 * label reads only 月.
	 */
	private String getMonth(String month) {
		String value = "";
		if ("01".equals(month)) {
			value = "一";
		} else if ("02".equals(month)) {
			value = "二";
		} else if ("03".equals(month)) {
			value = "三";
		} else if ("04".equals(month)) {
			value = "四";
		} else if ("05".equals(month)) {
			value = "五";
		} else if ("06".equals(month)) {
			value = "六";
		} else if ("07".equals(month)) {
			value = "七";
		} else if ("08".equals(month)) {
			value = "八";
		} else if ("09".equals(month)) {
			value = "九";
		} else if ("10".equals(month)) {
			value = "十";
		} else if ("11".equals(month)) {
			value = "十一";
		} else if ("12".equals(month)) {
			value = "十二";
		}
		return value;
	}
}
