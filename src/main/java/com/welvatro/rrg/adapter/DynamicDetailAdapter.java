/*
 * Adapter for a list whose first row shows one post and whose later rows show its replies, each
 * reply taking one row. getView picks the row kind from the position, inflates and caches a holder
 * only when no view is being recycled, then binds the header from the BlogInfor or a reply from
 * the list. Both row kinds turn the embedded mention markers and emoji into styled, clickable
 * text. Clicks open profile, reply, share and topic screens, or call the hosting activity's
 * operate for the two vote buttons. setEnabled rebinds those buttons through holder0, which the
 * vote click handlers set.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.HemaUtil;
import com.welvatro.hm_FrameWork.view.RoundedImageView;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.BaseUtil;
import com.welvatro.rrg.R;
import com.welvatro.rrg.ToLogin;
import com.welvatro.rrg.activity.DongTaiDetailInforActivity;
import com.welvatro.rrg.activity.DongTaiListActivity;
import com.welvatro.rrg.activity.OtherPersonInforActivity;
import com.welvatro.rrg.activity.PersonInforActivity;
import com.welvatro.rrg.activity.ReplyAddActivity;
import com.welvatro.rrg.emoji.EmojiParser;
import com.welvatro.rrg.emoji.ParseEmojiMsgUtil;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.BlogInfor;
import com.welvatro.rrg.module.Reply;
import com.welvatro.rrg.module.User;
import com.welvatro.rrg.view.CityGridView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomToastUtil;

public class DynamicDetailAdapter extends HemaAdapter{
	/**
	 * Post shown in the header row; the vote handlers read it when tapped, so setInfor changes
	 * what the next tap sends.
	 */
	private BlogInfor infor;
	/**
	 * Replies for rows 1..n, kept as the caller's list, so row count and contents follow it when
	 * the adapter is refreshed.
	 */
	private ArrayList<Reply> replys;

	/**
	 * The context is cast to BaseActivity for image loading and to DongTaiDetailInforActivity for
	 * callbacks, so it must be an instance of both for binding and clicks to work.
	 */
	public DynamicDetailAdapter(Context mContext,BlogInfor infor, ArrayList<Reply> replys) {
		super(mContext);
		this.infor=infor;
		this.replys = replys;
	}
	/**
	 * Only swaps the post; the list is not redrawn here, so callers refresh the view to show the
	 * new data.
	 */
	public void setInfor(BlogInfor infor){
		this.infor=infor;
	}
	public BlogInfor getInfor(){
		return infor;
	}
	
	@Override
	public int getCount() {
		// One header row plus one per reply: 3 replies give 4 rows, while null or empty replies
		// give 1, the header alone.
		return replys == null || replys.size() == 0 ? 1 : replys.size() + 1;
	}
	
	/**
	 * Rebinds the two vote buttons from the current flags without rebinding the whole header; it
	 * uses holder0, which is only assigned once a vote button's click handler has run.
	 */
	public void setEnabled(){
		if("0".equals(getInfor().getDroopflag())){
			holder0.dogood.setTag(R.id.camera, holder0);
			holder0.dogood.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Captures the tapped header's holder into the shared field so setEnabled can
					// later reach the same buttons.
					holder0=(ViewHolder) v.getTag(R.id.camera);
					  if(infor.getTopflag().equals("0")){
						  ((DongTaiDetailInforActivity) mContext).operate("6", infor.getId(), "0");
					  }else{
						  ((DongTaiDetailInforActivity) mContext).operate("6", infor.getId(), "1");
					  }
				}
			});
		}else{
			holder0.dogood.setOnClickListener(new OnClickListener() {
				 @Override
				public void onClick(View arg0) {
					 XtomToastUtil.showShortToast(mContext, "您已经踩过了！");
				}
			});
		}
		// The second vote button is live only while the first vote flag is "0", so one vote blocks
		// the other; otherwise a tap just shows a toast.
		if("0".equals(getInfor().getTopflag())){
			holder0.dodroop.setTag(R.id.action_bar_title, holder0);
			holder0.dodroop.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					holder0=(ViewHolder) v.getTag(R.id.action_bar_title);
					if(infor.getDroopflag().equals("0")){
						 ((DongTaiDetailInforActivity) mContext).operate("7", infor.getId(), "0");
					}else{
						 ((DongTaiDetailInforActivity) mContext).operate("7", infor.getId(), "1");
					}
				}
			});
		}else{
			holder0.dodroop.setOnClickListener(new OnClickListener() {
				 @Override
				public void onClick(View arg0) {
					 XtomToastUtil.showShortToast(mContext, "您已经顶过了！");
				}
			});
		}
	}

	@Override
	public Object getItem(int position) {
		// Rows are not exposed as items; callers get null and id 0 for every position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		// Position 0 is the post header and every later position is a reply, matching the two
		// layouts inflated in getview.
		return position == 0 ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		// A recycled view already carries the holder for its type, because getViewTypeCount and
		// getItemViewType let the list hand back only matching views.
		if (convertView == null) {
			convertView = getview(type);
		}
		setdata(type, position, convertView);
		return convertView;
	}

	/**
	 * The tag keys read here must match the ones getview stores under, or the cast holder will be
	 * null.
	 */
	private void setdata(int type, int position, View view) {
		switch (type) {
		case 0:
			ViewHolder holder = (ViewHolder) view.getTag(R.id.button);
			setdata0(view, holder);
			break;
		case 1:
			ViewHolder0 holder1 = (ViewHolder0) view.getTag(R.id.button_0);
			setdata1(view, holder1, position);
			break;
		}

	}

	/**
	 * Binds one reply row; row position p shows replys.get(p - 1), so position 1 is the first
	 * reply.
	 */
	private void setdata1(View view, ViewHolder0 holder, int position) {
		// The marker icon appears only on the first reply; INVISIBLE keeps its space, so all reply
		// rows line up.
		if (position == 1) {
			holder.image_ic.setVisibility(View.VISIBLE);
		} else {
			holder.image_ic.setVisibility(View.INVISIBLE);
		}
		Reply reply = replys.get(position - 1);
		try {
			URL url = new URL(reply.getAvatar());
			((BaseActivity) mContext).imageWorker.loadImage(new XtomImageTask(holder.image_avatar, url, mContext));
		} catch (MalformedURLException e) {
			holder.image_avatar.setImageResource(R.drawable.default_avatar);
		}
		// The reply is stored on the avatar so the shared click logic reads the row's current
		// reply, not one captured at bind time.
		holder.image_avatar.setTag(R.id.decode, reply);
		holder.image_avatar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Reply infor = (Reply) v.getTag(R.id.decode);
				User user = hm_rrgoApplication.getInstance_2().getUser_2();
				// Logged-out users and other people's avatars open OtherPersonInforActivity with
				// isAuthor false; only the signed-in user's own id opens PersonInforActivity.
				if (user == null) {
					Intent it = new Intent(mContext, OtherPersonInforActivity.class);
					it.putExtra("id", infor.getClient_id());
					it.putExtra("isAuthor", false);
					mContext.startActivity(it);
				} else {
					if (user.getId().equals(infor.getClient_id())) {
						Intent it = new Intent(mContext, PersonInforActivity.class);
						it.putExtra("id", infor.getClient_id());
						mContext.startActivity(it);
					} else {
						Intent it = new Intent(mContext, OtherPersonInforActivity.class);
						it.putExtra("id", infor.getClient_id());
						it.putExtra("isAuthor", false);
						mContext.startActivity(it);
					}
				}
			}
		});
		holder.text_nickname.setText(reply.getNickname());
		setContentColor0(holder.text_content, reply.getContent());
		// When isNull reports a missing date, a fixed placeholder string is handed to transTime in
		// its place.
		String time = HemaUtil.transTime(isNull(reply.getRegdate()) ? "数据错误" : reply.getRegdate());
		holder.text_regedata.setText(time);
	}

	/**
	 * Binds the header row from the post: author info, content or shared content, votes, reply and
	 * share actions, topic link and voter avatar grids.
	 */
	private void setdata0(View view, ViewHolder holder) {
		try {
			URL url = new URL(infor.getAvatar());
			// A radius of 90 on the rounded view draws the avatar round; a bad URL falls back to
			// the default avatar.
			holder.avatar.setCornerRadius(90);
			((BaseActivity) mContext).imageWorker.loadImage(new XtomImageTask(holder.avatar, url, mContext));
		} catch (MalformedURLException e) {
			holder.avatar.setImageResource(R.drawable.default_avatar);
		}
		holder.text_nickname.setText(infor.getNickname());
		// Any sex value other than the exact literal gets the second style, including null or
		// empty.
		if ("男".equals(infor.getSex())) {
			holder.layout_sex.setBackgroundColor(mContext.getResources().getColor(R.color.bg_sex_boy));
			holder.image_sex.setImageResource(R.drawable.ic_boy);
		} else {
			holder.layout_sex.setBackgroundColor(mContext.getResources().getColor(R.color.bg_sex_girl));
			holder.image_sex.setImageResource(R.drawable.ic_girl);
		}
		// The age text is computed from the birthday by BaseUtil and shown as a plain number.
		holder.text_age.setText("" + BaseUtil.getAge(infor.getBirthday()));
		String score=infor.getTotal_score();
		if(isNull(score)){
			score="0";
		}
		// An empty score is treated as "0", giving 0 and hiding the badge; scores of 10 or more
		// show the icon from BaseUtil.getLevel, and a non-numeric score makes parseInt throw.
		int s=Integer.parseInt(score);
		if(s<10){
			holder.buy_level.setVisibility(View.GONE);
		}else{
			holder.buy_level.setVisibility(View.VISIBLE);
			holder.buy_level.setImageResource(BaseUtil.getLevel(s));
		}
		// The seller badge needs both a shop id other than "0" and checkflag "1"; shop_role "1"
		// picks the shop icon, any other role the second icon, and every other case hides it.
		if("0".equals(infor.getShop_id())){
			holder.sell_kind.setVisibility(View.GONE);
		}else if("1".equals(infor.getCheckflag())){
			holder.sell_kind.setVisibility(View.VISIBLE);
			if("1".equals(infor.getShop_role())){
				holder.sell_kind.setImageResource(R.drawable.ic_shop);
			}else{
				holder.sell_kind.setImageResource(R.drawable.ic_weishop);
			}
		}else{
			holder.sell_kind.setVisibility(View.GONE);
		}
		holder.text_regdate.setText(HemaUtil.transTime(infor.getRegdate()));
		holder.avatar.setTag(R.id.finish, infor);
		holder.avatar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BlogInfor infor = (BlogInfor) v.getTag(R.id.finish);
				User user = hm_rrgoApplication.getInstance_2().getUser_2();
				if (user == null) {
					Intent it = new Intent(mContext, OtherPersonInforActivity.class);
					it.putExtra("id", infor.getClient_id());
					it.putExtra("isAuthor", false);
					mContext.startActivity(it);
				} else {
					if (user.getId().equals(infor.getClient_id())) {
						Intent it = new Intent(mContext, PersonInforActivity.class);
						it.putExtra("id", infor.getClient_id());
						mContext.startActivity(it);
					} else {
						Intent it = new Intent(mContext, OtherPersonInforActivity.class);
						it.putExtra("id", infor.getClient_id());
						it.putExtra("isAuthor", false);
						mContext.startActivity(it);
					}
				}
			}
		});
		// Shareflag "0" shows the post's own text, video thumbnail and image grid in the main
		// area; any other value puts the content inside the share block and fills the main text
		// with a fixed label.
		if ("0".equals(infor.getShareflag())) {
			holder.layout_share.setVisibility(View.GONE);
			setContentColor(holder.text_content, infor.getSubject_name(), infor.getContent());
			if (isNull(infor.getVideourl())) {
				holder.layout_video.setVisibility(View.GONE);
			} else {
				holder.layout_video.setVisibility(View.VISIBLE);
				try {
					URL url = new URL(infor.getVideourl());
					((BaseActivity) mContext).imageWorker.loadImage(new XtomImageTask(holder.image_video, url, mContext));
				} catch (MalformedURLException e) {
					holder.image_video.setImageResource(R.drawable.default_image);
				}
			}
			DynmicImageAdapter adapter = new DynmicImageAdapter(mContext, infor.getImageItems());
			holder.gridView.setAdapter(adapter);
		} else {
			holder.layout_video.setVisibility(View.GONE);
			holder.gridView.setVisibility(View.GONE);
			holder.text_content.setText("分享内容");
			holder.text_content.setTextColor(mContext.getResources().getColor(R.color.share_content));
			holder.layout_share.setVisibility(View.VISIBLE);
			setContentColor(holder.text_share, infor.getSubject_name(), infor.getContent());
			if (isNull(infor.getVideourl())) {
				holder.share_fragment.setVisibility(View.GONE);
			} else {
				holder.share_fragment.setVisibility(View.VISIBLE);
				try {
					URL url = new URL(infor.getVideourl());
					((BaseActivity) mContext).imageWorker.loadImage(new XtomImageTask(holder.image_share, url, mContext));
				} catch (MalformedURLException e) {
					holder.image_share.setImageResource(R.drawable.default_image);

				}
			}
			DynmicImageAdapter adapter = new DynmicImageAdapter(mContext, infor.getImageItems());
			holder.grid_share.setAdapter(adapter);
		}
		holder.goodcount.setText(infor.getTopcount());
		holder.droopcount.setText(infor.getDroopcount());
		// Topflag is tested first, so if both flags were "1" the top icon would show as selected
		// and the droop icon as unselected.
		if ("1".equals(getInfor().getTopflag())) {
			holder.image_good.setImageResource(R.drawable.img_ding_s);
			holder.image_droop.setImageResource(R.drawable.img_droop_n);
		} else if ("1".equals(infor.getDroopflag())) {
			holder.image_good.setImageResource(R.drawable.img_ding_n);
			holder.image_droop.setImageResource(R.drawable.img_droop_s);
		} else {
			holder.image_good.setImageResource(R.drawable.img_ding_n);
			holder.image_droop.setImageResource(R.drawable.img_droop_n);
		}
		// Mirrors setEnabled for the freshly bound holder, so the vote buttons work before any tap
		// has set holder0.
		if ("0".equals(getInfor().getDroopflag())) {
			holder.dogood.setTag(R.id.camera, holder);
			holder.dogood.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// operate gets "0" when the post's flag is currently "0" and "1" otherwise;
					// the post is read from the field at tap time.
					holder0=(ViewHolder) v.getTag(R.id.camera);
					  if(infor.getTopflag().equals("0")){
						  ((DongTaiDetailInforActivity) mContext).operate("6", infor.getId(), "0");
					  }else{
						  ((DongTaiDetailInforActivity) mContext).operate("6", infor.getId(), "1");
					  }
				}
			});
		}else{
			holder.dogood.setOnClickListener(new OnClickListener() {
				 @Override
				public void onClick(View arg0) {
					 XtomToastUtil.showShortToast(mContext, "您已经踩过了！");
				}
			});
		}
		if("0".equals(getInfor().getTopflag())){
			holder.dodroop.setTag(R.id.action_bar_title, holder);
			holder.dodroop.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					holder0=(ViewHolder) v.getTag(R.id.action_bar_title);
					if(infor.getDroopflag().equals("0")){
						 ((DongTaiDetailInforActivity) mContext).operate("7", infor.getId(), "0");
					}else{
						 ((DongTaiDetailInforActivity) mContext).operate("7", infor.getId(), "1");
					}
				}
			});
		}else{
			holder.dodroop.setOnClickListener(new OnClickListener() {
				 @Override
				public void onClick(View arg0) {
					 XtomToastUtil.showShortToast(mContext, "您已经顶过了！");
				}
			});
		}
		holder.replycount.setText( infor.getReplycount());
		// The post rides on the view's tag so the handler reads it from the tapped view rather
		// than from the outer field.
		holder.layout_reply.setTag(R.id.dialog, infor);
		holder.layout_reply.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BlogInfor infor = (BlogInfor) v.getTag(R.id.dialog);
				User user = hm_rrgoApplication.getInstance_2().getUser_2();
				// Replying and sharing both need a signed-in user; otherwise the login prompt is
				// shown on the hosting activity.
				if (user == null) {
					ToLogin.showLogin((DongTaiDetailInforActivity)mContext);
				}else {
					Intent it = new Intent(mContext, ReplyAddActivity.class);
					it.putExtra("id", infor.getId());
					mContext.startActivity(it);
				}
			}
		});
		holder.textshare.setTag(R.id.dialog_button_group, infor);
		holder.textshare.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				User user = hm_rrgoApplication.getInstance_2().getUser_2();
				BlogInfor infor = (BlogInfor) v.getTag(R.id.dialog_button_group);
				if (user == null) {
					ToLogin.showLogin((DongTaiDetailInforActivity)mContext);
				} else {
					((DongTaiDetailInforActivity) mContext).toShareDongTai(infor);
				}
			}
		});
		
		String value = "#" + infor.getSubject_name() + "的更多帖子";
		SpannableString str = new SpannableString(value);
		// colour "#" plus the subject name
		str.setSpan(new ForegroundColorSpan(0xFFFF0E54), 0, infor.getSubject_name().length() + 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.text_topicname.setText(str);
		// Sets the topic's post count as text, which also needs a non-null value.
		holder.text_dynamicnum.setText(infor.getBlogcount());
		holder.layout_topicdymic.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the list of posts for this topic, passing the subject id as keyid together
				// with the fixed keytype and screen title.
				Intent it = new Intent(mContext,DongTaiListActivity.class);
				it.putExtra("keyid",infor.getSubject_id());
			 	it.putExtra("keytype", "3");
			 	it.putExtra("name", "话题动态");
				mContext.startActivity(it);
			}
		});
		// Each voter grid is hidden when its list is null or empty, so no empty box is drawn.
		if(infor.getTopClientItems()==null||infor.getTopClientItems().size()==0){
			holder.layout_top.setVisibility(View.GONE);	
		}else{
			holder.layout_top.setVisibility(View.VISIBLE);	
			AvatarGridViewAdapter topAdpter=new AvatarGridViewAdapter(mContext, infor.getTopClientItems());
			holder.topGridView.setAdapter(topAdpter);
		}
		if(infor.getDroopClientItems()==null||infor.getDroopClientItems().size()==0){
			holder.layout_droop.setVisibility(View.GONE);	
		}else{
			holder.layout_droop.setVisibility(View.VISIBLE);	
			AvatarGridViewAdapter droopAdpter=new AvatarGridViewAdapter(mContext, infor.getDroopClientItems());
			holder.droopGridView.setAdapter(droopAdpter);
		}
	}

	/**
	 * Builds the header text; mentions become their names, shown in colour and made tappable to
	 * open that user's profile.
	 */
	private void setContentColor(TextView textView, String subject_name, String content) {
		String value = "#" + subject_name + "   " + content;
		SpannableString str2 = new SpannableString(value);
		str2.setSpan(new ForegroundColorSpan(0xFFFF0E54), 0, subject_name.length() + 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		HashMap<String,String> cidandnames=new HashMap<String,String>();
		String str1="";
		// mentions are embedded as "###_<id>_<name>_###"
		if(content.contains("###_")){
			// Example: "hi ###_42_Ann_### ok" splits into "hi " and "42_Ann_### ok"; the second
			// splits at "_###" into "42_Ann" and " ok", so 42 maps to Ann and str1 becomes "hi Ann
			// ok".
			String[] values=content.split("###_");
			for(int i=0;i<values.length;i++){
				if(values[i].contains("_###")){
					String[] infors=values[i].split("_###");
					for(int j=0;j<infors.length;j++){
						String s=infors[j];
						// After a mention marker, only the first piece is read as id_name, split at
						// the first underscore, and the name replaces the whole piece.
						if(j==0&&s.contains("_")){
							String[] names=s.split("_", 2);
							cidandnames.put(names[0], names[1]);
							str1=str1+names[1];
						}else{
							str1=str1+infors[j];
						}
					}
				}else{
					str1=str1+values[i];
				}
			}
		}else{
			str1=content;
		}
		// Emoji parsing runs on the text after the markers are gone, so the name offsets below are
		// searched in that emoji-parsed string.
		String unicode = EmojiParser.getInstance(mContext).parseEmoji(str1);
		SpannableString str = ParseEmojiMsgUtil.getExpressionString(mContext, unicode);// 返回的字符串应该设置给相关控件
		for (Map.Entry<String, String> entry : cidandnames.entrySet()) {
			String name=entry.getValue();
			// The id is copied to a final local so each ClickableSpan opens its own user;
			// duplicate ids keep the last name seen.
			final String uid=entry.getKey();
			// Colour and click spans start at the last occurrence of each name in unicode; the
			// same offsets are applied to str, so they assume getExpressionString keeps character
			// positions.
			str.setSpan(new ForegroundColorSpan(0xFFFF0E53), unicode.lastIndexOf(name),
					unicode.lastIndexOf(name) + name.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			str.setSpan(new ClickableSpan() {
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
			}, unicode.lastIndexOf(name), unicode.lastIndexOf(name) + name.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		textView.setText(str);
		// LinkMovementMethod is what routes taps to ClickableSpan; without it the names would be
		// coloured but not clickable.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}
	/**
	 * Same mention and emoji handling as setContentColor, used for reply rows, which have no topic
	 * prefix.
	 */
	private void setContentColor0(TextView textView,String content){
		HashMap<String,String> cidandnames=new HashMap<String,String>();
		String str1="";
		if(content.contains("###_")){
			String[] values=content.split("###_");
			for(int i=0;i<values.length;i++){
				if(values[i].contains("_###")){
					String[] infors=values[i].split("_###");
					for(int j=0;j<infors.length;j++){
						String s=infors[j];
						if(j==0&&s.contains("_")){
							String[] names=s.split("_", 2);
							cidandnames.put(names[0], names[1]);
							str1=str1+names[1];
						}else{
							str1=str1+infors[j];
						}
					}
				}else{
					str1=str1+values[i];
				}
			}
		}else{
			str1=content;
		}
		String unicode = EmojiParser.getInstance(mContext).parseEmoji(str1);
		SpannableString str = ParseEmojiMsgUtil.getExpressionString(mContext, unicode);// 返回的字符串应该设置给相关控件
		for (Map.Entry<String, String> entry : cidandnames.entrySet()) {
			String name=entry.getValue();
			final String uid=entry.getKey();
			str.setSpan(new ForegroundColorSpan(0xFFFF0E53), unicode.lastIndexOf(name),
					unicode.lastIndexOf(name) + name.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			str.setSpan(new ClickableSpan() {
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
			}, unicode.lastIndexOf(name), unicode.lastIndexOf(name) + name.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		textView.setText(str);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		
	}
	
	/**
	 * Inflates the layout for the row type and caches its views in a holder stored on the view's
	 * tag, so findViewById runs once per view, not on every bind.
	 */
	private View getview(int type) {
		View view = null;
		switch (type) {
		case 0:
			// Inflating with a null parent means the layout's root layout parameters are not
			// applied by a parent.
			view = LayoutInflater.from(mContext).inflate(R.layout.listitem_dynamicdetail0, null);
			ViewHolder holder = new ViewHolder();
			findview(holder, view);
			view.setTag(R.id.button, holder);
			break;
		case 1:
			view = LayoutInflater.from(mContext).inflate(R.layout.listitem_dynamicdetail1, null);
			ViewHolder0 holder1 = new ViewHolder0();
			findview1(holder1, view);
			view.setTag(R.id.button_0, holder1);
			break;
		}

		return view;
	}

	/**
	 * Looks up the reply row's views; the ids must exist in listitem_dynamicdetail1 or the holder
	 * fields stay null.
	 */
	private void findview1(ViewHolder0 holder, View view) {
		holder.image_ic = (ImageView) view.findViewById(R.id.image);
		holder.image_avatar = (ImageView) view.findViewById(R.id.imageview);
		holder.text_nickname = (TextView) view.findViewById(R.id.textview);
		holder.text_content = (TextView) view.findViewById(R.id.textview_0);
		holder.text_regedata = (TextView) view.findViewById(R.id.textview_1);
	}

	/**
	 * Looks up every header view once; each id must exist in listitem_dynamicdetail0 for setdata0
	 * to bind it.
	 */
	private void findview(ViewHolder holder, View view) {
		holder.avatar = (RoundedImageView) view.findViewById(R.id.imageview);
		holder.text_nickname = (TextView) view.findViewById(R.id.textview_0);
		holder.layout_sex = (LinearLayout) view.findViewById(R.id.layout);
		holder.image_sex = (ImageView) view.findViewById(R.id.imageview_0);
		holder.text_age = (TextView) view.findViewById(R.id.textview_1);
		holder.buy_level = (ImageView) view.findViewById(R.id.imageview_1);
		holder.sell_kind = (ImageView) view.findViewById(R.id.imageview_2);
		holder.text_regdate = (TextView) view.findViewById(R.id.textview_2);
		holder.text_content = (TextView) view.findViewById(R.id.textview_3);
		holder.layout_video = (FrameLayout) view.findViewById(R.id.layout_0);
		holder.image_video = (ImageView) view.findViewById(R.id.imageview_3);
		holder.gridView = (CityGridView) view.findViewById(R.id.gridview);
		holder.layout_share = (LinearLayout) view.findViewById(R.id.layout_1);
		holder.text_share = (TextView) view.findViewById(R.id.textview_4);
		holder.share_fragment = (FrameLayout) view.findViewById(R.id.layout_2);
		holder.image_share = (ImageView) view.findViewById(R.id.imageview_4);
		holder.grid_share = (CityGridView) view.findViewById(R.id.gridview1);
		holder.dogood=(ViewGroup)view.findViewById(R.id.dogood);
		holder.image_good=(ImageView)view.findViewById(R.id.imageview_7);
		holder.goodcount=(TextView)view.findViewById(R.id.goodcount);
		holder.dodroop=(ViewGroup)view.findViewById(R.id.droop);
		holder.image_droop=(ImageView)view.findViewById(R.id.imageview_6);
		holder.droopcount=(TextView)view.findViewById(R.id.droopcount);
		holder.layout_reply = (LinearLayout) view.findViewById(R.id.layout_5);
		holder.replycount = (TextView) view.findViewById(R.id.textview_5);
		holder.textshare = (ImageView) view.findViewById(R.id.imageview_5);
		holder.layout_topicdymic = (RelativeLayout) view.findViewById(R.id.layout_6);
		holder.text_topicname = (TextView) view.findViewById(R.id.textview_6);
		holder.text_dynamicnum = (TextView) view.findViewById(R.id.textview_7);
		holder.layout_top=(LinearLayout)view.findViewById(R.id.layout_7);
		holder.topGridView = (CityGridView) view.findViewById(R.id.gridview2);
		holder.layout_droop=(LinearLayout)view.findViewById(R.id.layout_8);
		holder.droopGridView = (CityGridView) view.findViewById(R.id.gridview3);
	}

	/**
	 * Cached views of a reply row, stored on the row under the R.id.button_0 tag key.
	 */
	private static class ViewHolder0 {
		ImageView image_ic, image_avatar;
		TextView text_nickname, text_content, text_regedata;

	}

	/**
	 * Cached views of the header row, stored under the R.id.button tag key; vote handlers also
	 * store it on the buttons for holder0.
	 */
	private static class ViewHolder {
		RoundedImageView avatar;
		TextView text_nickname;
		LinearLayout layout_sex;
		ImageView image_sex;
		TextView text_age;
		ImageView buy_level, sell_kind;
		TextView text_regdate;
		TextView replycount;
		TextView text_content;
		ViewGroup dogood,dodroop;
		ImageView image_good,image_droop,textshare;
		TextView goodcount,droopcount;
		LinearLayout layout_reply;
		ImageView image_share;
		LinearLayout layout_share;
		CityGridView gridView, grid_share;
		TextView text_share;
		RelativeLayout layout_topicdymic;
		TextView text_topicname, text_dynamicnum;
		FrameLayout layout_video, share_fragment;
		ImageView image_video;
		LinearLayout layout_top;
		CityGridView topGridView;
		LinearLayout layout_droop;
		CityGridView droopGridView;

	}
	/**
	 * Holder of the header row last reached through a vote button tap; setEnabled dereferences it,
	 * so it must be set before setEnabled runs.
	 */
	public ViewHolder holder0;
}
