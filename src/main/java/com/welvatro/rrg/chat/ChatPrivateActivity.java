/*
 * Runs a one-to-one chat screen that sends text, emoji, images, voice and video to the peer whose
 * id and names arrive as intent extras. Media follows a two-step path: a picker, the camera or the
 * recorder yields a local file, images are compressed on a background task, the file is uploaded
 * through the network worker, and the upload success callback hands the returned values to
 * ChatClient, which sends the chat message. ChatClient reports each send outcome through the
 * ChatSendListener methods, which store the new state in ChatMessageHelper. MessageHelperListener
 * receives new, updated and older-page messages and merges them by packid into chatMessages, the
 * list the adapter shows. ChatFresh notifications trigger a fetch of new messages between onResume
 * and onStop.
 */
package com.welvatro.rrg.chat;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.Loader.OnLoadCompleteListener;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.chat.ChatClient;
import com.welvatro.hm_FrameWork.chat.ChatConfig;
import com.welvatro.hm_FrameWork.chat.ChatFresh;
import com.welvatro.hm_FrameWork.chat.ChatMessage;
import com.welvatro.hm_FrameWork.chat.ChatMessageHelper;
import com.welvatro.hm_FrameWork.chat.ChatMessageHelper.HelperListener;
import com.welvatro.hm_FrameWork.chat.ChatSendListener;
import com.welvatro.hm_FrameWork.emoji.ParseEmojiMsgUtil;
import com.welvatro.hm_FrameWork.emoji.SelectFaceHelper;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.BaseConfig;
import com.welvatro.rrg.BaseHttpInformation;
import com.welvatro.rrg.R;
import com.welvatro.rrg.activity.CameraActivity;
import com.welvatro.rrg.activity.MainActivity;
import com.welvatro.rrg.module.FileUploadResult;
import com.welvatro.rrg.module.User;
import com.welvatro.rrg.view.RecordView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import xtom.frame.XtomActivityManager;
import xtom.frame.media.XtomVoicePlayer;
import xtom.frame.util.XtomBaseUtil;
import xtom.frame.util.XtomFileUtil;
import xtom.frame.util.XtomImageUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomListView.XtomSizeChangedListener;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 私聊界面
 */
public class ChatPrivateActivity extends BaseActivity implements
		ChatSendListener , ChatFresh.ChatFreshListener{

	private String to_client_id;// 对面Id
	private String to_nickname;// 对面广品昵称
	private String to_avatar;// 对面广品头像
	private String to_friendnickname;// 对面设置的好友名称
	private String tonickname;// 对面昵称
	/**
	 * Logged-in user read in onCreate; the upload paths fetch the user again rather than using
	 * this field.
	 */
	private User user;
	private ChatClient mClient;// 发送消息
	private ChatMessageHelper messageHelper;// 消息管理
	/**
	 * Shared with the adapter; only MessageHelperListener changes it, and freshUI makes the list
	 * redraw afterwards.
	 */
	private ArrayList<ChatMessage> chatMessages = new ArrayList<ChatMessage>();// 数据

	/**
	 * Filled by VoiceRecordListener when a recording ends, then used as the upload path and
	 * duration.
	 */
	private String voicePath;// 录音路径
	private String voiceDuration;// 录音时长，秒
	private String cameraPath;// 拍照保存路径

	// 表情控件
	private ChatPrivateAdapter mAdapter;
	private SelectFaceHelper mFaceHelper;
	private View addFaceToolView;// 表情父布局
	private ImageButton faceButton;// 表情开关
	/**
	 * Kept in step with addFaceToolView's visibility by every handler that shows or hides the face
	 * panel.
	 */
	private boolean isVisbilityFace;// 表情父布局是否可见

	// 通用布局
	private View rootView;// 根View
	private TextView titleText;
	private ImageButton titleLeft;
	private ImageButton titleRight;
	// 上部分，刷新，listView
	private XtomRefreshLoadmoreLayout layout;
	private XtomListView listView;
	// 中间部分，发送和录音切换，编辑框，记录，添加
	private ImageButton voiceButton;
	private EditText editText;
	private Button sendButton;
	private ImageButton addButton;
	// 下边部分，其他操作按钮
	private View addView;
	private ImageButton albumButton;
	private ImageButton cameraButton;
	private ImageButton videoButton;
	private ImageButton recordButton;
	private RecordView recordView;

	/**
	 * Used only to delay showing the face panel.
	 */
	private Handler mhandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_chatprivate);
		super.onCreate(savedInstanceState);
		user = getApplicationContext().getUser_2();
		// Built with to_client_id, so the extras must already be read when this line runs; this
		// activity receives the send outcomes as ChatSendListener.
		mClient = new ChatClient(to_client_id, "1", user.getNickname(),
				user.getAvatar(), this , getApplicationContext());
		// The helper is looked up by the logged-in id and the peer id, and the listener set next
		// receives every message change for this chat.
		messageHelper = ChatMessageHelper.getSINInstance(
				getApplicationContext(), ChatConfig.LOGIN_CID, to_client_id);
		messageHelper.setHelperListener(new MessageHelperListener());
		mhandler = new Handler();
	}

	@Override
	protected boolean onKeyBack() {
		// Hiding the face panel ends the handling, also hiding the add panel if it is open, so
		// that press never finishes the screen.
		if(addFaceToolView.getVisibility()==View.VISIBLE){
			isVisbilityFace = false;
			addFaceToolView.setVisibility(View.GONE);
			if(addView.getVisibility() ==View.VISIBLE){
				addView.setVisibility(View.GONE);
			}
		}else{
			if (addView.getVisibility() == View.VISIBLE) {
				addView.setVisibility(View.GONE);
			} else {
				finish();
			}
		}
		return true;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored. Request codes match those passed by the
		// listeners below; request 1 compresses the file at cameraPath, because the camera writes
		// to the file named in EXTRA_OUTPUT instead of returning a path in data.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:// 从相册获取相片
				album(data);
				break;
			case 2:// 从相册获取视频
				albumVideo(data);
				break;
			case 1:// 拍照
				new CompressPicTask().execute(cameraPath);
				break;
			case 3:// 录像
				recordVideo(data);
				break;
			}
		}
	}

	/**
	 * 从视频中获得视频路径
	 * 
	 * @param data
	 */
	private void recordVideo(Intent data) {
		// Reads the file path from the DATA column of the first row only, then leaves the loop.
		Uri uri = data.getData();
		Cursor cursor = this.getContentResolver().query(uri, null, null, null,
				null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String sVid = cursor.getString(cursor
						.getColumnIndex(MediaStore.Video.Media.DATA));
				cursor.close();
				String videoPath = sVid;
				log_i("videoPath=" + videoPath);
				sendVideo(videoPath);
				break;
			}
		}
	}

	/**
	 * 上传视频
	 * 
	 */
	private void albumVideo(Intent data) {
		if (data != null) {
			Uri selectedImageUri = data.getData();
			String[] proj = { MediaStore.Video.Media.DATA };
			// CursorLoader runs the query in the background; the callback reads the first row's
			// path, starts the send, then stops the loader.
			final CursorLoader loader = new CursorLoader(mContext);
			loader.setUri(selectedImageUri);
			loader.setProjection(proj);
			loader.registerListener(0, new OnLoadCompleteListener<Cursor>() {

				@Override
				public void onLoadComplete(Loader<Cursor> arg0, Cursor cursor) {
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
					cursor.moveToFirst();
					final String videoPath = cursor.getString(column_index);
					sendVideo(videoPath);
					loader.stopLoading();
					if (cursor != null) {
						cursor.close();
					}
				}
			});
			loader.startLoading();

		}
	}

	/**
	 * 发送视频
	 * 
	 * @param videoPath
	 */
	private void sendVideo(final String videoPath) {
		File f = new File(videoPath);
		if (!f.exists()) {
			XtomToastUtil.showShortToast(mContext, "视频文件不存在");
			return;
		}
		// Size is truncated to whole KB, then compared in MB: 5,243,903 bytes gives 5120 KB,
		// exactly 5.0, and passes; 5,243,904 bytes gives 5121 KB, about 5.0009, and is rejected.
		long size = f.length() / 1024;// kb
		if (size / 1024.0 > 5) {
			XtomToastUtil.showShortToast(mContext, "您选择的视频太大了哦，亲");
			return;
		}
		// The player is used only to learn the duration; preparation is asynchronous, so the
		// upload starts in onPrepared, and the player is released there or when setDataSource
		// throws.
		final MediaPlayer mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(videoPath);
			mediaPlayer.setOnPreparedListener(new OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					User user = getApplicationContext().getUser_2();
					// 文件的播放时长，不足一秒按一秒计
					Integer sec = mp.getDuration() / 1000;
					// Rounds up to whole seconds: 2500 ms gives 2 with a remainder, so 3; 3000 ms
					// stays 3.
					if (mp.getDuration() % 1000 != 0) {
						sec = sec + 1;
					}
					// Keytype 9 is the value the upload callbacks treat as video.
					getNetWorker().fileUpload(user.getToken(), "9", "0",
							sec.toString(), "0", "无", videoPath);
					mp.release();
				}
			});
			mediaPlayer.prepareAsync();
		} catch (IOException e) {
			mediaPlayer.release();
			XtomToastUtil.showShortToast(mContext, "文件发送失败");
		}
	}

	/**
	 * 获取相片路径
	 * 
	 * @param data
	 */
	private void album(Intent data) {
		if (data != null) {
			Uri selectedImageUri = data.getData();
			String[] proj = { MediaStore.Images.Media.DATA };
			final CursorLoader loader = new CursorLoader(mContext);
			loader.setUri(selectedImageUri);
			loader.setProjection(proj);
			loader.registerListener(0, new OnLoadCompleteListener<Cursor>() {

				@Override
				public void onLoadComplete(Loader<Cursor> arg0, Cursor cursor) {
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					String imagepath = cursor.getString(column_index);
					// A picked image is compressed before upload, the same way a camera shot is.
					new CompressPicTask().execute(imagepath);
					loader.stopLoading();
					if (cursor != null) {
						cursor.close();
					}
				}
			});
			loader.startLoading();
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		// The keytype request parameter chooses the progress text: 7 for image, 8 for voice, 9 for
		// video; other values show no dialog.
		String type = netTask.getParams().get("keytype");
		switch (information) {
		case FILE_UPLOAD:
			if ("7".equals(type)) {
				showProgressDialog("正在发送图片");
			} else if ("8".equals(type)) {
				showProgressDialog("正在发送语音");
			} else if ("9".equals(type)) {
				showProgressDialog("正在发送视频");
			}
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case FILE_UPLOAD:
			// Runs for every upload outcome, so the dialog opened in callBeforeDataBack is closed
			// on success and failure alike.
			cancelProgressDialog();
			break;
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case FILE_UPLOAD:
			HemaArrayResult<FileUploadResult> fResult = (HemaArrayResult<FileUploadResult>) baseResult;
			// Only the first result object is read. Its two items go to ChatClient in different
			// slots: images pass (item1, item2, ""), voice and video pass (item1, "", item2).
			FileUploadResult result = fResult.getObjects().get(0);
			String item1 = result.getItem1();
			String item2 = result.getItem2();
			String keytype = netTask.getParams().get("keytype");
			if ("7".equals(keytype)) {
				mClient.sendImage_siliao(item1, item2, "", to_client_id,
						to_avatar, to_nickname, tonickname, to_friendnickname);
			} else if ("8".equals(keytype)) {
				mClient.sendVoice_siliao(item1, "", item2, to_client_id,
						to_avatar, to_nickname, tonickname, to_friendnickname);
				// recordView is created when VoiceListener is constructed in setListener, so it
				// exists before any voice upload can finish.
				recordView.dimiss();
			} else if ("9".equals(keytype)) {
				mClient.sendVedio_siliao(item1, "", item2, to_client_id,
						to_avatar, to_nickname, tonickname, to_friendnickname);
			}
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case FILE_UPLOAD:
			XtomToastUtil.showShortToast(mContext, "文件发送失败");
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case FILE_UPLOAD:
			XtomToastUtil.showShortToast(mContext, "文件发送失败");
			break;
		}
	}

	@Override
	protected void findView() {
		rootView = findViewById(R.id.rootView);
		titleText = (TextView) findViewById(R.id.title_text);
		titleLeft = (ImageButton) findViewById(R.id.title_btn_left);
		titleRight = (ImageButton) findViewById(R.id.title_btn_right);
		layout = (XtomRefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		listView = (XtomListView) findViewById(R.id.listview);
		editText = (EditText) findViewById(R.id.edittext);
		sendButton = (Button) findViewById(R.id.button);
		addButton = (ImageButton) findViewById(R.id.addbutton);
		addView = findViewById(R.id.add);
		voiceButton = (ImageButton) findViewById(R.id.voice);
		albumButton = (ImageButton) findViewById(R.id.album);
		cameraButton = (ImageButton) findViewById(R.id.camera);
		videoButton = (ImageButton) findViewById(R.id.position);
		recordButton = (ImageButton) findViewById(R.id.record);
		addFaceToolView = findViewById(R.id.add_tool);
		faceButton = (ImageButton) findViewById(R.id.face);
	}

	@Override
	protected void getExras() {
		to_client_id = mIntent.getStringExtra("to_client_id");
		to_nickname = mIntent.getStringExtra("to_nickname");
		to_avatar = mIntent.getStringExtra("to_avatar");
		to_friendnickname = mIntent.getStringExtra("to_friendnickname");
		tonickname = mIntent.getStringExtra("tonickname");
	}

	@Override
	protected void setListener() {
		// The title prefers the friend name set for the peer and falls back to the peer's nickname
		// when that is empty.
		if(isNull(to_friendnickname)){
			titleText.setText(to_nickname);
		}else{
			titleText.setText(to_friendnickname);
		}
		titleLeft.setOnClickListener(new BackListener());
		titleRight.setOnClickListener(new TitleRightListener());
		editText.addTextChangedListener(new OnTextChangeListener());
		editText.setOnClickListener(new EditClickListener());
		sendButton.setOnClickListener(new SendListener());
		addButton.setOnClickListener(new AddListener());
		voiceButton.setOnClickListener(new VoiceListener());
		albumButton.setOnClickListener(new AlbumListener());
		cameraButton.setOnClickListener(new CameraListener());
		videoButton.setOnClickListener(new VideoListener());
		recordButton.setOnClickListener(new RecordListener());
		faceButton.setOnClickListener(faceClick);
		listView.setXtomSizeChangedListener(new SizeChangedListener());
		// Pull-to-refresh loads an older page through messageHelper; load-more is turned off.
		layout.setOnStartListener(new StartListener());
		layout.setLoadmoreable(false);
	}

	
	/**
	 * 并发送到服务器
	 */
	public void sendText(String str) {
		// The outcome comes back through noStart, noConnect, sucess or failed.
		mClient.sendText_siliao(str, to_client_id, to_avatar, to_nickname, tonickname , to_friendnickname);
	}
	
	public void sendAgain(ChatMessage cMessage){
		// A resent message gets the current friend name written into myextend before it goes out
		// again.
		cMessage.setMyextend(to_friendnickname);
		mClient.sendMsg(cMessage);
	}

	/**
	 * 发送按钮监听器
	 */
	private class SendListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Converts the emoji spans in the edit box into message text; clearing the box
			// afterwards fires afterTextChanged, which disables the send button again.
			String content = ParseEmojiMsgUtil.convertToMsg(editText.getText(), mContext);
			sendText(content);
			editText.setText(null);
		}
	}

	/**
	 * 可发送按钮监听器
	 */
	private class OnTextChangeListener implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			checkSendable();
		}
	}

	/**
	 * 编辑框可发送检查
	 */
	private void checkSendable() {
		String content = editText.getText().toString();
		// Send is enabled only while isNull reports the box as having content.
		boolean can = !isNull(content);
		if (can) {
			sendButton.setEnabled(true);
		} else {
			sendButton.setEnabled(false);
		}
	}

	/**
	 * 列表高度变小时滚动到底部
	 */
	private class SizeChangedListener implements
			XtomSizeChangedListener {

		@Override
		public void onSizeChanged(XtomListView view, int w, int h, int oldw,
				int oldh) {
			ListAdapter adapter = view.getAdapter();
			if (adapter != null) {
				// Jumps to the end only when the list got shorter; growing or equal heights leave
				// the scroll position alone.
				if (oldh > h) {
					view.setSelection(adapter.getCount());
				}
			}
		}
	}

	// 结果回调
	@Override
	public void noStart(ChatMessage cMessage) {
		// All four outcomes write the message back through messageHelper so its shown state
		// changes; only sucess also requests a push.
		showSendState(cMessage);
	}

	@Override
	public void noConnect(ChatMessage cMessage) {
		XtomToastUtil.showShortToast(mContext, "发送失败，无法连接服务器");
		showSendState(cMessage);
	}

	@Override
	public void sucess(ChatMessage cMessage) {
		showSendState(cMessage);
		chatPush(cMessage);
	}
	
	/**
	 * 消息推送
	 */
	private void chatPush(ChatMessage cMessage){
		String msgtype = cMessage.getdxpacktype();
		String content = cMessage.getStanza();
		// The push carries at most the first 50 characters: a 120-character stanza is cut to
		// characters 0 to 49.
		if(content.length()>50){
			content = content.substring(0, 50);
		}
		String group_id = cMessage.getdxgroupid();
		String recv_id = cMessage.getTojid();
		String group_name = cMessage.getdxgroupname();
		String token = getApplicationContext().getUser_2().getToken();
		getNetWorker().chatpushAdd(token, msgtype, content, group_id, recv_id, group_name);
	}

	@Override
	public void failed(ChatMessage cMessage) {
		showSendState(cMessage);
	}

	/**
	 * 状态改变
	 * 
	 * @param cMessage
	 *            ChatMessage
	 */
	private void showSendState(ChatMessage cMessage) {
		messageHelper.updateMessage(cMessage);
	}

	/**
	 * 用于界面回到前台时刷新数据
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		// Fetches once before registering, so messages that arrived while the screen was hidden
		// are shown even with no new ChatFresh event.
		chatFresh();
		ChatFresh.addChatFreshListener(this);
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		// Unregistered in both onStop and onDestroy, so no ChatFresh calls reach the screen while
		// it is stopped; onResume registers it again.
		ChatFresh.removeChatFreshListener(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		ChatFresh.removeChatFreshListener(this);
		super.onDestroy();
		// The voice player is owned by the adapter, which may not exist if no messages were ever
		// shown.
		releaseVoicePlayer();
	}

	/**
	 * 放开语音播放
	 */
	private void releaseVoicePlayer() {
		if (mAdapter != null) {
			XtomVoicePlayer voicePlayer = mAdapter.getVoicePlayer();
			if (voicePlayer != null) {
				voicePlayer.release();
			}
		}
	}

	/**
	 * 清空未读数后关闭
	 */
	@Override
	public void finish() {
		// onKeyBack and the title back button both end here, so the chat's unread count is cleared
		// on those exits.
		messageHelper.clearcount();
		super.finish();
	}

	
	
	@Override
	public void chatFresh() {
		log_w("chatFresh --");
		// chatMessages changes only when the helper reports back through MessageHelperListener.
		messageHelper.getNewMessages();
	}

	private void freshUI(){
		// The adapter is created on the first delivery and starts scrolled to the end; later
		// deliveries only ask it to redraw.
		if(mAdapter == null){
			mAdapter = new ChatPrivateAdapter(this, rootView, chatMessages, listView);
			mAdapter.setEmptyString("没有聊天记录");
			listView.setAdapter(mAdapter);
			listView.setSelection(mAdapter.getCount());
		}else{
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 消息管理者监听器
	 */
	private class MessageHelperListener implements HelperListener {
		/**
		 * One shared runnable, so removeCallbacks in onUpdate can cancel a scroll that is still
		 * pending.
		 */
		private Runnable bottomRunable = new Runnable() {
			
			@Override
			public void run() {
				toBottom();
			}
		};
		@Override
		public void onUpdate(ChatMessage message) {
			// Checked before the list grows; a user reading older messages is not pulled down by
			// an update.
			boolean isBottom = isNeedToBottom();
			addOrUpdate(message, false);
			freshUI();
			if(isBottom){
				listView.removeCallbacks(bottomRunable);
				// Several updates within 300 ms collapse into one scroll, because each removes the
				// scroll still pending.
				listView.postDelayed(bottomRunable, 300);
			}
		}

		@Override
		public void onNewMessages(ArrayList<ChatMessage> messages) {
			boolean isBottom = isNeedToBottom();
			addAll(messages, false);
			freshUI();
			if(isBottom){
				toBottom();
			}
		}

		private boolean isNeedToBottom(){
			// True when no adapter exists yet, so the first load always lands at the end;
			// otherwise true only when the last visible position equals count minus one.
			boolean needBottom = true;
			if(mAdapter != null){
				int last = listView.getLastVisiblePosition();
				int count = mAdapter.getCount() - 1;// footerview
				if(last != count){
					needBottom = false;
				}
			}
			return needBottom;
		}
		
		private void toBottom(){
			listView.setSelection(mAdapter.getCount());
		}
		
		@Override
		public void onNextPage(ArrayList<ChatMessage> messages) {
			// A null page means there is nothing older, so pull-to-refresh is turned off. With a
			// page of size n, selecting n keeps the message that was on top before the prepend in
			// view.
			layout.stopRefresh();
			addAll(messages, true);
			freshUI();
			if(messages == null){
				layout.setRefreshable(false);
			}else{
				int size = messages.size();
				listView.setSelection(size);
			}
		}

		/**
		 * 添加所有的消息到内存
		 * 
		 * @param messages
		 *            ArrayList<ChatMessage>
		 */
		private void addAll(ArrayList<ChatMessage> messages, boolean isTop) {
			if (messages != null) {
				int size = messages.size();
				ChatMessage cm;
				// Older pages are inserted at index 0 from last to first so their order is kept:
				// page [A, B, C] is inserted as C, then B, then A, giving A, B, C ahead of the
				// existing messages.
				if (isTop) {
					for (int i = size - 1; i >= 0; i--) {
						cm = messages.get(i);
						addOrUpdate(cm, isTop);
					}
				} else {
					for (ChatMessage c : messages) {
						addOrUpdate(c, isTop);
					}
				}
			}
		}

		/**
		 * 添加或更新策略一次性解决
		 */
		private void addOrUpdate(ChatMessage message, boolean isTop) {
			if (message != null) {
				// A message with a known packid replaces the old one at the same index and
				// inherits its voice-playing flag, so a playing voice item keeps its state across
				// updates; null messages are skipped.
				ChatMessage cm = contains(message);
				if (cm == null) {
					if (isTop) {
						chatMessages.add(0, message);
					} else {
						chatMessages.add(message);
					}
				} else {
					int index = chatMessages.indexOf(cm);
					chatMessages.remove(index);
					message.setVoicePlaying(cm.isVoicePlaying());
					chatMessages.add(index, message);
				}
			}
		}

		/**
		 * 检查数据中是否含有同packid的消息
		 * 
		 * @param message
		 *            ChatMessage
		 * @return ChatMessage
		 */
		private ChatMessage contains(ChatMessage message) {
			ChatMessage cm = null;
			Iterator<ChatMessage> iterator = chatMessages.iterator();
			// Linear scan returning the first entry whose packid equals the incoming one; the cost
			// grows with the list length.
			while (iterator.hasNext()) {
				cm = iterator.next();
				String packid = message.getdxpackid();
				if (cm.getdxpackid().equals(packid)) {
					return cm;
				}
			}
			return null;
		}

	}
	
	/**
	 * 压缩后上传
	 */
	private class CompressPicTask extends AsyncTask<String, Void, Integer> {
		/**
		 * Written on the background thread and read in onPostExecute, which runs after
		 * doInBackground finishes.
		 */
		String compressPath;

		@Override
		protected Integer doInBackground(String... params) {
			try {
				String path = params[0];
				String savedir = XtomFileUtil
						.getTempFileDir(mContext);
				// The compressed copy is written into the app's temp directory; an IOException
				// turns into result 1.
				compressPath = XtomImageUtil.compressPictureWithSaveDir(path,
						BaseConfig.IMAGE_WIDTH, 640, BaseConfig.IMAGE_QUALITY, savedir, mContext);
				return 0;
			} catch (IOException e) {
				return 1;
			}
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog("正在压缩图片");
		}

		@Override
		protected void onPostExecute(Integer result) {
			cancelProgressDialog();
			switch (result) {
			case 0:
				User user = getApplicationContext().getUser_2();
				// Keytype 7 is the value the upload callbacks treat as an image.
				getNetWorker().fileUpload(user.getToken(), "7", "0", "0", "0",
						"无", compressPath);
				break;
			case 1:
				showTextDialog("图片压缩失败");
				break;
			}
		}
	}

	private class TitleRightListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Closes every activity tracked by XtomActivityManager, this one included, then opens
			// MainActivity.
			XtomActivityManager.finishAll();
			Intent intent = new Intent(mContext, MainActivity.class);
			startActivity(intent);
		}
	}

	private class StartListener implements
			XtomRefreshLoadmoreLayout.OnStartListener {

		@Override
		public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
			messageHelper.getNextPage();
		}

		@Override
		public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
		}
	}

	private class BackListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}
	}

	private class VoiceRecordListener implements RecordView.RecordListener {

		@Override
		public void OnFinished(String path, String duration) {
			voicePath = path;
			voiceDuration = duration;
			// An empty path only closes the recorder; otherwise the recording uploads with keytype
			// 8 and its duration, and the success callback closes the recorder.
			if (isNull(voicePath)) {
				recordView.dimiss();
			} else {
				User user = getApplicationContext().getUser_2();
				getNetWorker().fileUpload(user.getToken(), "8", "0",
						voiceDuration, "0", "无", voicePath);
			}
		}
	}

	private class VoiceListener implements OnClickListener {

		public VoiceListener() {
			// Creating the listener also creates the recorder dialog, which
			// callBackForServerSuccess later dismisses.
			recordView = new RecordView(ChatPrivateActivity.this);
			recordView.setRecordListener(new VoiceRecordListener());
		}

		@Override
		public void onClick(View v) {
			recordView.show();
		}
	}

	private class AddListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Hides the keyboard, toggles the add panel and always closes the face panel, so the
			// two panels are never open together.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			if (addView.getVisibility() == View.VISIBLE) {
				addView.setVisibility(View.GONE);
			} else {
				addView.setVisibility(View.VISIBLE);
			}
			isVisbilityFace = false;
			addFaceToolView.setVisibility(View.GONE);
		}
	}

	private class RecordListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, CameraActivity.class);
			// Request 3 sends the returned video to recordVideo in onActivityResult.
			mContext.startActivityForResult(intent, 3);
		}
	}

	private class VideoListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			XtomToastUtil.showShortToast(mContext, "抱歉，此功能暂时未开放");
		}
	}

	private class CameraListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			String imageName = XtomBaseUtil.getFileName() + ".jpg";
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			String imageDir = XtomFileUtil
					.getTempFileDir(mContext);
			// Remembered for onActivityResult, which compresses this path under request 1.
			cameraPath = imageDir + imageName;
			File file = new File(imageDir);
			if (!file.exists()) {
				file.mkdir();
			}
			File out = new File(file, imageName);
			Uri uri = Uri.fromFile(out);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, 1);
		}
	}

	private class AlbumListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Request 0 sends the picked image to album in onActivityResult.
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, 0);
		}
	}

	public void hideInputManager(Context ct) {
		try {
			// getCurrentFocus can be null when no view has focus; any exception here is logged and
			// skipped.
			mInputMethodManager.hideSoftInputFromWindow(
					this.getCurrentFocus().getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			Log.e("sendpaperactivity",
					"hideInputManager Catch error,skip it!", e);
		}
	}

	/**
	 * 点击编辑框，隐藏所有View
	 */
	private class EditClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Tapping the text box closes both the add panel and the face panel.
			addView.setVisibility(View.GONE);
			isVisbilityFace = false;
			addFaceToolView.setVisibility(View.GONE);
		}
	}

	/**
	 * 表情监听事件
	 */
	OnClickListener faceClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The face helper is created on first use and bound to addFaceToolView.
			if (mFaceHelper == null) {
				mFaceHelper = new SelectFaceHelper(ChatPrivateActivity.this,
						addFaceToolView);
				mFaceHelper.setFaceOpreateListener(mOnFaceOprateListener);
			}
			if (isVisbilityFace) {
				isVisbilityFace = false;
				addFaceToolView.setVisibility(View.GONE);
				mInputMethodManager.showSoftInput(editText, 0);
			} else {
				// Opening hides the keyboard and the add panel at once, and shows the face panel
				// 300 ms later through mhandler.
				hideInputManager(mContext);
				isVisbilityFace = true;
				addView.setVisibility(View.GONE);
				mhandler.postDelayed(new Runnable() {
					public void run() {
						addFaceToolView.setVisibility(View.VISIBLE);
					}
				}, 300);
			}
		}
	};
	/**
	 * 选择表情和发布事件的监听器
	 */
	SelectFaceHelper.OnFaceOprateListener mOnFaceOprateListener = new SelectFaceHelper.OnFaceOprateListener() {

		@Override
		public void onFaceSelected(SpannableString spanEmojiStr) {
			if (spanEmojiStr != null) {
				// The emoji is appended at the end of the text, not at the cursor.
				editText.append(spanEmojiStr);
			}
		}

		@Override
		public void onFaceDeleted() {

			// The "]" check matches only when the cursor is at the end and the text ends in "]".
			// Then, if a "[" exists, everything from the last "[" up to the cursor is deleted as one emoji code, so
			// "hi[smile]" with the cursor at 9 becomes "hi". Otherwise one character before the
			// cursor is removed.
			int selection = editText.getSelectionStart();
			// With the cursor at position 0 nothing is deleted.
			String text = editText.getText().toString();
			if (selection > 0) {
				String text2 = text.substring(selection - 1);
				if ("]".equals(text2)) {
					int start = text.lastIndexOf("[");
					int end = selection;
					if (start >= 0) {
						editText.getText().delete(start, end);
						return;
					}
				}
				editText.getText().delete(selection - 1, selection);
			}
		}
	};
}
