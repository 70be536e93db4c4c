/*
 * Feeds a chat list whose first row is a fixed panel of shortcut entries (replies, friend posts,
 * friend requests, system notices) with red-dot badges, followed by one row per stored
 * conversation. getCount, getItemViewType and getView split rows into two view types; getview
 * inflates a layout and tags a holder, and setdata fills it from the NoticeCountInfor or from the
 * FirPagCount at position minus one. The adapter itself is the click and long-click listener for
 * conversation rows: a click opens the private chat, and a long click remembers the row in
 * deleteCount and offers a dialog that deletes it from the database and from the shared list.
 */
package com.welvatro.rrg.chat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.chat.FirPagCount;
import com.welvatro.hm_FrameWork.chat.FirPagDBClient;
import com.welvatro.hm_FrameWork.view.RoundedImageView;
import com.welvatro.rrg.BaseFragmentActivity;
import com.welvatro.rrg.BaseUtil;
import com.welvatro.rrg.R;
import com.welvatro.rrg.activity.DongTaiListActivity;
import com.welvatro.rrg.activity.FriendsApplyActivity;
import com.welvatro.rrg.activity.ReplyListActivity;
import com.welvatro.rrg.activity.SystemNoticeActivity;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.NoticeCountInfor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.view.XtomListView;

public class ChatListAdapter extends HemaAdapter implements OnClickListener,
		OnLongClickListener {
	/**
	 * The same list object the caller passes in, so deletions made from the dialog remove entries
	 * from the caller's list as well.
	 */
	private ArrayList<FirPagCount> counts;
	/**
	 * Badge counts for the header row; it must be non-null whenever row 0 is bound.
	 */
	private NoticeCountInfor infor;
	/**
	 * Row chosen by the latest long click, read by the dialog listener when an option is picked.
	 */
	private FirPagCount deleteCount;
	private AlertDialog.Builder builder;// 长按删除

	public ChatListAdapter(Context mContext,
			ArrayList<FirPagCount> counts, XtomListView listView,
			NoticeCountInfor infor) {
		super(mContext);
		this.counts = counts;
		this.infor = infor;
	}

	public void setInfor(NoticeCountInfor infor) {
		this.infor = infor;
	}

	public void setCounts(ArrayList<FirPagCount> counts) {
		this.counts = counts;
	}

	@Override
	public int getCount() {
		// A null or empty list still yields one row, so the header panel always shows; for
		// example, 3 conversations give 4 rows.
		int size = counts == null ? 0 : counts.size();
		return size == 0 ? 1 : size + 1;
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
		// Position 0 maps to type 0 (the header) and every later position to type 1, matching the
		// two types declared below.
		return position < 1 ? position : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
			// A recycled view is reused as is, and its tag under the key for this type is expected
			// to hold the matching holder.
			if (convertView == null) {
				convertView = getview(type);
			}
			setdata(type, position, convertView);
		return convertView;
	}

	private void setdata(int type, int position, View view) {
			switch (type) {
			case 0:
				ViewHolder_0 holder_0 = (ViewHolder_0) view.getTag(R.id.kind_0);
				setData_0(holder_0);
				break;
			case 1:
				ViewHolder1 holder1 = (ViewHolder1) view
						.getTag(R.id.TAG_VIEWHOLDER);
				setData1(position, holder1);
				break;
			default:
				break;
			}
	}

	private void setData_0(ViewHolder_0 holder) {
		// The reply and friend-post entries and their divider lines show only when the init
		// setting equals "1".
		if("1".equals(hm_rrgoApplication.getInstance_2().getSysInitInfo().getSys_circle_show())){
			holder.layout_reply.setVisibility(View.VISIBLE);
			holder.xian0.setVisibility(View.VISIBLE);
			holder.layout_dynamic.setVisibility(View.VISIBLE);
			holder.xian1.setVisibility(View.VISIBLE);
		}else{
			holder.layout_reply.setVisibility(View.GONE);
			holder.xian0.setVisibility(View.GONE);
			holder.layout_dynamic.setVisibility(View.GONE);
			holder.xian1.setVisibility(View.GONE);
		}

		// The badge is hidden when the count is empty per isNull or is "0"; otherwise the string
		// is parsed, and a number above zero shows the dot.
		if (isNull(infor.getReplycount())
				|| "0".equals(infor.getReplycount())) {
			holder.image_reply.setVisibility(View.INVISIBLE);
		} else {
			int c = Integer.parseInt(infor.getReplycount());
			if (c > 0) {
				holder.image_reply.setVisibility(View.VISIBLE);
			}
		}

		// Listeners are set again on every bind; this entry opens the reply list with no extras.
		holder.layout_reply.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, ReplyListActivity.class);
				mContext.startActivity(it);
			}
		});

		if (isNull(infor.getBlogaddcount())
				|| "0".equals(infor.getBlogaddcount())) {
			holder.image_dynamic.setVisibility(View.INVISIBLE);
		} else {
			int c = Integer.parseInt(infor.getBlogaddcount());
			if (c > 0) {
				holder.image_dynamic.setVisibility(View.VISIBLE);
			}
		}
		holder.layout_dynamic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the post list with the fixed extras keytype "2", keyid "0" and a title.
				Intent it = new Intent(mContext, DongTaiListActivity.class);
				it.putExtra("keytype", "2");
				it.putExtra("keyid", "0");
				it.putExtra("name", "好友动态");
				mContext.startActivity(it);
			}
		});

		// The same badge rule applies to friend requests here and to system notices below.
		if (isNull(infor.getCheckcount()) || "0".equals(infor.getCheckcount())) {
			holder.image_apply.setVisibility(View.INVISIBLE);
		} else {
			int c = Integer.parseInt(infor.getCheckcount());
			if (c > 0) {
				holder.image_apply.setVisibility(View.VISIBLE);
			}
		}
		holder.layout_apply.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, FriendsApplyActivity.class);
				mContext.startActivity(it);
			}
		});

		if (isNull(infor.getSyscount()) || "0".equals(infor.getSyscount())) {
			holder.image_system.setVisibility(View.INVISIBLE);
		} else {
			int c = Integer.parseInt(infor.getSyscount());
			if (c > 0) {
				holder.image_system.setVisibility(View.VISIBLE);
			}
		}
		holder.layout_system.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, SystemNoticeActivity.class);
				mContext.startActivity(it);
			}
		});
	}

	private View getview(int type) {
		View view = null;
		switch (type) {
		case 0:
			// Inflated with no parent; the holder is stored under a tag key specific to its type
			// so that setdata can read it back.
			view = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_chatlist_0, null);
			ViewHolder_0 holder_0 = new ViewHolder_0();
			findView0(holder_0, view);
			view.setTag(R.id.kind_0, holder_0);
			break;
		case 1:
			view = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_chatlist, null);
			ViewHolder1 holder1 = new ViewHolder1();
			findView1(view, holder1);
			view.setTag(R.id.TAG_VIEWHOLDER, holder1);
			break;
		default:
			break;
		}
		return view;
	}

	private static class ViewHolder_0 {
		RelativeLayout layout_reply;
		RelativeLayout layout_dynamic;
		RelativeLayout layout_apply;
		RelativeLayout layout_system;
		ImageView image_reply;
		ImageView image_dynamic;
		ImageView image_apply;
		ImageView image_system;
		ImageView xian0;
		ImageView xian1;
	}

	private void setData1(int position, ViewHolder1 holder) {
		// Minus one because position 0 is the header; for example, position 1 reads the first
		// conversation.
		FirPagCount count = counts.get(position - 1);
		String dxpacktype = count.getdxpacktype();
		String content = count.getcontent();
		// Types "2" to "5" show a bracketed placeholder instead of their content, and any other
		// type, including null, keeps the stored text.
		if ("4".equals(dxpacktype)) {
			content = "[视频]";
		} else if ("3".equals(dxpacktype)) {
			content = "[语音]";
		} else if ("2".equals(dxpacktype)) {
			content = "[图片]";
		}else if ("5".equals(dxpacktype)) {
			content = "[分享商品]";
		}
		String path=count.getdxclientavatar();
		// An avatar path that does not parse as a URL falls back to the default image; loading
		// requires the context to be a BaseFragmentActivity for its imageWorker.
		try {
			URL url = new URL(path);
			holder.avatar.setCornerRadius(90);
			((BaseFragmentActivity) mContext).imageWorker
					.loadImage(new XtomImageTask(holder.avatar, url,
							mContext));
		} catch (MalformedURLException e) {
			holder.avatar.setImageResource(R.drawable.default_avatar);
		}
		// The friend's extend name takes precedence, and the account name is used when it is empty
		// per isNull.
		String friendnickname = count.getdxextend();
		if(isNull(friendnickname)){
			holder.nickname.setText(count.getdxclientname());
		}else{
			holder.nickname.setText(friendnickname);
		}
		BaseUtil.SetMessageTextView(mContext, holder.content, content);
		String time = count.gettime();
		String regdate = BaseUtil.transTimeChat(time);
		holder.regdate.setText(regdate);
		String c = count.getcount();
		// Only the exact string "0" hides the unread badge; any other value is shown as it stands.
		if ("0".equals(c)) {
			holder.count.setVisibility(View.GONE);
		} else {
			holder.count.setVisibility(View.VISIBLE);
			holder.count.setText(c);
		}
		// The conversation is carried on the row view's tag so that the shared listeners know
		// which one was touched.
		holder.view.setTag(count);
		holder.view.setOnClickListener(this);
		holder.view.setOnLongClickListener(this);
	}

	private static class ViewHolder1 {
		RoundedImageView avatar;
		TextView nickname;
		TextView count;
		TextView content;
		TextView regdate;
		View view;
	}

	private void findView1(View view, ViewHolder1 holder) {
		holder.avatar = (RoundedImageView) view.findViewById(R.id.avatar);
		holder.nickname = (TextView) view.findViewById(R.id.nickname);
		holder.count = (TextView) view.findViewById(R.id.count);
		holder.content = (TextView) view.findViewById(R.id.content);
		holder.regdate = (TextView) view.findViewById(R.id.regdate);
		holder.view = view.findViewById(R.id.allitem);
	}

	private void findView0(ViewHolder_0 holder, View view) {
		holder.layout_reply = (RelativeLayout) view.findViewById(R.id.layout_0);
		holder.layout_dynamic = (RelativeLayout) view
				.findViewById(R.id.layout_1);
		holder.layout_apply = (RelativeLayout) view.findViewById(R.id.layout_2);
		holder.layout_system = (RelativeLayout) view.findViewById(R.id.layout_3);

		holder.image_reply = (ImageView) view.findViewById(R.id.imageview_1);
		holder.image_dynamic = (ImageView) view.findViewById(R.id.imageview_3);
		holder.image_apply = (ImageView) view.findViewById(R.id.imageview_5);
		holder.image_system = (ImageView) view.findViewById(R.id.imageview_7);
		
		holder.xian0 = (ImageView) view.findViewById(R.id.xian0);
		holder.xian1 = (ImageView) view.findViewById(R.id.xian1);
	}

	@Override
	public void onClick(View v) {
		// Only the row container id is handled; the tag set in setData1 supplies the conversation.
		switch (v.getId()) {
		case R.id.allitem:
			FirPagCount count = (FirPagCount) v.getTag();
			// The private chat receives the partner's id, name and avatar as extras.
			Intent it = new Intent(mContext, ChatPrivateActivity.class);
			it.putExtra("to_client_id", count.getdxclientid());// 获取到对象id
			it.putExtra("to_nickname", count.getdxclientname());
			it.putExtra("to_avatar", count.getdxclientavatar());
			mContext.startActivity(it);
			break;

		default:
			break;
		}
	}

	/**
	 * longclick
	 */
	@Override
	public boolean onLongClick(View v) {
		// Kept in a field because the reused dialog listener reads it at selection time.
		deleteCount = (FirPagCount) v.getTag();
		showLongDialog();
		// Returning true consumes the long press, so the normal click does not fire as well.
		return true;
	}

	public void showLongDialog() {
		String title = deleteCount.getdxclientname();
		// The builder is built once, and its item listener reads deleteCount when an item is
		// picked, so later long clicks reuse it with only the title replaced.
		if (builder == null) {
			builder = new AlertDialog.Builder(mContext);
			builder.setTitle(title);
			builder.setItems(R.array.delete,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							// Index 0 is the first entry of R.array.delete: the row is deleted
							// from the database, removed from the shared list, and the list is
							// redrawn.
							case 0:
								FirPagDBClient client = FirPagDBClient
										.get(mContext);
								client.delete(deleteCount);
								counts.remove(deleteCount);
								notifyDataSetChanged();
								break;
							}
						}
					});
		}
		// The title is set on every show because the builder may come from an earlier long click.
		builder.setTitle(title);
		builder.show();
	}

}
