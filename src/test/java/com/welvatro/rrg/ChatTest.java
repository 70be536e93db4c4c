/*
 * Runs the app's chat screens under Robolectric against the local HTTP server held in `server` and
 * an XMPP server on port 5222, with Peer clients playing the other user. Before each test the XMPP
 * server is started if nothing answers on 5222, and the framework's static listener lists are
 * emptied. A test starts the app, logs in, creates Peers, opens ChatPrivateActivity through
 * chat(), then clicks views and waits through waitFor until rows, peer messages or chatpush rows
 * appear. After each test the chat singleton is released and every Peer is disconnected. The Media
 * provider, registered under authority "media", gives the album its photos.
 */
package com.welvatro.rrg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.chat.ChatConfig;
import com.welvatro.hm_FrameWork.chat.ChatFresh;
import com.welvatro.hm_FrameWork.chat.FirPagCount;
import com.welvatro.hm_FrameWork.chat.FirPagDBClient;
import com.welvatro.hm_FrameWork.chat.HemaChat;
import com.welvatro.rrg.Fragment.CenterFragment;
import com.welvatro.rrg.Fragment.SocialFragment;
import com.welvatro.rrg.activity.AlbumActivity;
import com.welvatro.rrg.activity.CameraActivity;
import com.welvatro.rrg.activity.EditPersonInforActivity;
import com.welvatro.rrg.activity.GoodsDetailInforActivity;
import com.welvatro.rrg.activity.LoginActivity;
import com.welvatro.rrg.activity.MainActivity;
import com.welvatro.rrg.activity.SetActivity;
import com.welvatro.rrg.chat.ChatPrivateActivity;
import com.welvatro.rrg.chat.ChatPrivateAdapter;
import com.welvatro.rrg.module.SysInitInfo;
import com.welvatro.rrg.videoplayer.PlayActivity;
import com.welvatro.rrg.videoplayer.SurfaceView;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * Chat, pictures, voice and video, through the app's own screens, against the replacement server and
 * the chat server (prosody, started here when it is not running). The other side of a chat is a plain XMPP
 * client standing for the other user's phone; the device's media store is a small provider.
 */
public class ChatTest extends AppTestBase {
	/**
	 * The character a row shows in place of the face code "[微笑]"; tests compare rendered row texts
	 * with it, never the raw code.
	 */
	private static final String EMOJI_SMILE = new String(Character.toChars(0x1F60A));
	/**
	 * Shown for "[大笑]" in a received message.
	 */
	private static final String EMOJI_LAUGH = new String(Character.toChars(0x1F604));
	/**
	 * Shown in the chat list for "[赞]".
	 */
	private static final String EMOJI_THUMB = new String(Character.toChars(0x1F44D));
	/**
	 * Every Peer that peer() made in the current test, so releaseChat can disconnect them all; a
	 * session left open would stay logged in under the same id into the next test.
	 */
	private final List<Peer> peers = new ArrayList<Peer>();

	/**
	 * Runs before every test; startProsody returns at once when port 5222 already answers, so only
	 * the first test of a JVM pays for the start.
	 */
	@Before
	public void chatServer() throws Exception {
		startProsody();
		// listeners left by screens of earlier tests in this JVM (one app per process on a device)
		for (String[] f : new String[][] { { ChatFresh.class.getName(), "listeners" },
				{ HemaChat.class.getName(), "noticeListeners" } }) {
			// Each pair is a class name and a static field name; get(null) works only because both
			// fields are static. A renamed field makes getDeclaredField throw and fails every test
			// at setup.
			Field field = Class.forName(f[0]).getDeclaredField(f[1]);
			field.setAccessible(true);
			((List<?>) field.get(null)).clear();
		}
	}

	@After
	public void releaseChat() {
		// Ends the app's chat session before the peers go, so the next test's login builds a fresh
		// one.
		HemaChat.getInstance(RuntimeEnvironment.getApplication()).release();
		for (Peer p : peers)
			p.connection.disconnect();
	}

	/**
	 * Sends text with a face code, checks the raw code at the peer, the rendered row and the
	 * chatpush row, then receives a reply and a goods card and opens the goods.
	 */
	@Test
	public void privateChatTextWithEmojiAndGoodsCard() throws Exception {
		startApp();
		login("13800000001", "123456");
		Peer li = peer("2", "1");
		ChatPrivateActivity chat = chat("2", "李四");
		ListView list = (ListView) chat.findViewById(R.id.listview);
		// An empty history shows one placeholder row with this text.
		waitFor(() -> rows(list).contains("没有聊天记录"));
		assertFalse(chat.findViewById(R.id.button).isEnabled());// nothing typed: nothing to send

		TextView edit = (TextView) chat.findViewById(R.id.edittext);
		edit.setText("你好");
		chat.findViewById(R.id.face).performClick();
		// byDescription searches the tool panel depth first, so the face is picked by its label,
		// not by position; the click appends its code "[微笑]" to the typed text.
		byDescription(chat.findViewById(R.id.add_tool), "微笑").performClick();
		assertEquals("你好[微笑]", edit.getText().toString());
		View faces = chat.findViewById(R.id.add_tool);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));// the panel shows after the keyboard hides
		assertEquals(View.VISIBLE, faces.getVisibility());
		// The key goes straight to onKeyDown, so the activity's own back handling is tested, not
		// the system's dispatch.
		chat.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, faces.getVisibility());// back closes the faces, not the chat
		assertFalse(chat.isFinishing());
		// Sending empties the box at once; the peer then gets the raw code with dxpacktype "1" and
		// the sender's nickname.
		chat.findViewById(R.id.button).performClick();
		assertEquals("", edit.getText().toString());
		Message sent = li.expect("你好[微笑]");
		assertEquals("1", sent.getProperty("dxpacktype"));
		assertEquals("张三", sent.getProperty("dxnickname"));
		// Waiting for the spinner to go as well means the send has finished before the push row is
		// looked up.
		waitFor(() -> rows(list).contains("你好" + EMOJI_SMILE) && !sending(list));
		// The app also posts each message to the server's chatpush table; push() scans that table,
		// so the wait ends once the row exists.
		waitFor(() -> push("你好[微笑]") != null);
		JSONObject push = push("你好[微笑]");
		assertEquals("1", push.optString("client_id"));
		assertEquals("2", push.optString("recv_id"));
		assertEquals("1", push.optString("msgtype"));

		// 李四 answers, then shares goods 1 of his shop
		JSONObject good = row("goods", "1");
		// An empty third argument gives a new random packid.
		li.send("在的[大笑]", "1", "");
		// A type "5" body joins picture URL, name, price and goods id with "###"; the row shows
		// the name and the price after ￥, and the last field, "1", returns as the goods screen's
		// id extra.
		li.send(server.store.image("goods1") + "###" + good.optString("name") + "###" + good.optString("price")
				+ "###1", "5", "");
		waitFor(() -> rows(list).contains(good.optString("name")));
		List<String> shown = rows(list);
		assertTrue(shown.toString(), shown.contains("在的" + EMOJI_LAUGH) && shown.contains("￥" + good.optString("price")));
		// rows() keeps adapter order, so the own message comes before the reply.
		assertTrue(shown.indexOf("你好" + EMOJI_SMILE) < shown.indexOf("在的" + EMOJI_LAUGH));
		row(list, good.optString("name")).findViewById(R.id.layout).performClick();
		assertEquals("1", started(GoodsDetailInforActivity.class).getStringExtra("id"));
		// With the faces already closed, a second back now finishes the chat.
		chat.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(chat.isFinishing());
	}

	/**
	 * Sends one album photo and one camera photo as type "2" messages whose body and dxdetail are
	 * the same upload URL on the local server.
	 */
	@Test
	public void privateChatPicturesFromAlbumAndCamera() throws Exception {
		Media media = media();
		media.add(jpeg("chat_album1"));
		media.add(jpeg("chat_album2"));
		startApp();
		login("13800000001", "123456");
		Peer li = peer("2", "1");
		ChatPrivateActivity chat = chat("2", "李四");
		ListView list = (ListView) chat.findViewById(R.id.listview);

		chat.findViewById(R.id.addbutton).performClick();
		assertEquals(View.VISIBLE, chat.findViewById(R.id.add).getVisibility());
		chat.findViewById(R.id.album).performClick();
		// This call takes the recorded start, so the later call for the camera sees the camera's
		// intent, not this one.
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		// Robolectric does not run the other screen or return its result, so the album is built
		// here and its result is handed back by hand.
		AlbumActivity album = device(pick, AlbumActivity.class);
		GridView grid = (GridView) album.findViewById(R.id.gridview);
		waitFor(() -> grid.getAdapter() != null);
		assertEquals(2, grid.getAdapter().getCount());
		// Position 1 picks the second of the two listed photos; the album then finishes at once.
		grid.performItemClick(null, 1, 1);
		assertTrue(album.isFinishing());
		shadowOf(chat).receiveResult(pick, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
		Message image = li.expectType("2");
		assertTrue(image.getBody(), image.getBody().startsWith("http://127.0.0.1:" + server.getPort() + "/uploads/"));
		assertEquals(image.getBody(), image.getProperty("dxdetail"));

		chat.findViewById(R.id.camera).performClick();
		Intent capture = shadowOf(chat).getNextStartedActivityForResult().intent;
		CameraActivity camera = device(capture, CameraActivity.class);
		camera.findViewById(R.id.button).performClick();
		assertTrue(camera.isFinishing());
		// No result data is passed, so the chat must find the photo it asked for by itself.
		shadowOf(chat).receiveResult(capture, shadowOf(camera).getResultCode(), null);
		Message photo = li.expectType("2");
		assertFalse(photo.getBody().equals(image.getBody()));
		// Reads the uploaded picture back over HTTP from the URL the peer received.
		BufferedImage uploaded = ImageIO.read(new URL(photo.getBody()));
		assertEquals(640, uploaded.getWidth());

		// two picture rows; a tap shows the large picture
		waitFor(() -> views(list, R.id.imagecontent).size() == 2 && !sending(list));
		// Index 1 is the second picture row, the camera photo.
		views(list, R.id.imagecontent).get(1).performClick();
		PopupWindow large = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(large.isShowing());
	}

	/**
	 * Records and sends a voice clip and a video, plays the clip, then opens the video player.
	 */
	@Test
	public void privateChatVoiceAndVideo() throws Exception {
		media();
		// Every media source reports 4000 ms, so players prepare without a real file.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
		startApp();
		login("13800000001", "123456");
		Peer li = peer("2", "1");
		ChatPrivateActivity chat = chat("2", "李四");
		ListView list = (ListView) chat.findViewById(R.id.listview);

		// voice: record 3 seconds with the recorder stand-in, then finish
		chat.findViewById(R.id.voice).performClick();
		View record = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		record.findViewById(R.id.imageview).performClick();
		// Advances the main looper's clock 3050 ms, just past three seconds, so the length sent in
		// dxdetail and shown as "3''" is 3.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3050));
		assertEquals("正在录音", text(record, R.id.textview));
		record.findViewById(R.id.imageview).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("点击播放", text(record, R.id.textview));
		record.findViewById(R.id.finish).performClick();
		Message voice = li.expectType("3");
		assertEquals("3", voice.getProperty("dxdetail"));
		waitFor(() -> rows(list).contains("3''"));
		views(list, R.id.voicecontent).get(0).performClick();// played after it is downloaded
		ChatPrivateAdapter adapter = (ChatPrivateAdapter) list.getAdapter();
		// getVoicePlayer is null until a clip plays, so both are polled.
		waitFor(() -> adapter.getVoicePlayer() != null && adapter.getVoicePlayer().isPlaying());

		// video: the camera stand-in records, the chat sends it with its length
		chat.findViewById(R.id.record).performClick();
		Intent rec = shadowOf(chat).getNextStartedActivityForResult().intent;
		// Built straight from the chat's intent, unlike device(), which rewrites its class.
		CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, rec).setup().get();
		camera.findViewById(R.id.button).performClick();
		// The result intent carries the recorded video, sent as type "4".
		shadowOf(chat).receiveResult(rec, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
		Message video = li.expectType("4");
		assertEquals("4", video.getProperty("dxdetail"));

		waitFor(() -> views(list, R.id.videocontent).size() == 1 && !sending(list));
		views(list, R.id.videocontent).get(0).performClick();
		Intent play = started(PlayActivity.class);
		assertEquals(video.getBody(), play.getStringExtra("path"));
		PlayActivity player = Robolectric.buildActivity(PlayActivity.class, play).setup().get();
		SurfaceView surface = (SurfaceView) player.findViewById(R.id.surfaceview);
		// Robolectric never creates the surface by itself; calling each registered callback's
		// surfaceCreated lets the player start.
		for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
			cb.surfaceCreated(surface.getHolder());
		// The title changes to this text once playback runs.
		waitFor(() -> "视频播放".equals(text(player.findViewById(android.R.id.content), R.id.name)));
		assertEquals(View.GONE, player.findViewById(R.id.progress).getVisibility());
		assertEquals(View.VISIBLE, player.findViewById(R.id.pause).getVisibility());// 正在播放
	}

	/**
	 * A send with no chat connection fails with a toast and a failed icon; after a new login a tap
	 * on the icon resends it. Then 21 incoming messages test paged history.
	 */
	@Test
	public void failedMessageIsResentAndOlderHistoryComesByPullingDown() throws Exception {
		startApp();
		hm_rrgoApplication app = hm_rrgoApplication.getInstance_2();
		SysInitInfo init = app.getSysInitInfo();
		// With chat port "1" the login reaches no chat server, so the first send fails.
		app.setSysInitInfo(initWithChatPort("1"));// the chat server can't be reached at login
		login("13800000001", "123456");
		Peer li = peer("2", "1");
		ChatPrivateActivity chat = chat("2", "李四");
		ListView list = (ListView) chat.findViewById(R.id.listview);
		((TextView) chat.findViewById(R.id.edittext)).setText("在吗");
		chat.findViewById(R.id.button).performClick();
		waitFor(() -> "发送失败，无法连接服务器".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> views(list, R.id.failed).size() == 1);

		// The real port comes back before logging in again.
		app.setSysInitInfo(init);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) login.findViewById(R.id.edit_password)).setText("123456");
		login.findViewById(R.id.button_login).performClick();
		waitFor(login::isFinishing);
		views(list, R.id.failed).get(0).performClick();
		li.expect("在吗");
		waitFor(() -> views(list, R.id.failed).isEmpty() && !sending(list));
		chat.finish();

		// With the resent message, 22 are stored; the chat opens with the latest 20, "消息2" to
		// "消息21", and one pull down loads the other 2.
		for (int i = 1; i <= 21; i++)
			li.send("消息" + i, "1", "");
		// getcount holds the unread count as a string; all 21 are unread while the chat is closed.
		waitFor(() -> "21".equals(conversation("2").getcount()));
		chat = chat("2", "李四");
		ListView history = (ListView) chat.findViewById(R.id.listview);
		waitFor(() -> rows(history).contains("消息21"));
		assertEquals(20, history.getAdapter().getCount());
		assertFalse(rows(history).contains("消息1"));
		pullDown(chat.findViewById(R.id.refreshLoadmoreLayout), history);
		waitFor(() -> history.getAdapter().getCount() == 22);
		List<String> all = rows(history);
		// Older messages load above newer ones.
		assertTrue(all.indexOf("在吗") < all.indexOf("消息1") && all.indexOf("消息1") < all.indexOf("消息2"));
		chat.finish();
		// Closing the chat sets the unread count to "0".
		assertEquals("0", conversation("2").getcount());
	}

	/**
	 * Runs chatList for a new user added to the store, removing it in finally so later tests find
	 * the client table as before.
	 */
	@Test
	public void chatListShowsConversationsUnreadCountsNoticeAndDeletes() throws Exception {
		JSONObject zhao = new JSONObject().put("username", "15000000066").put("password", "123456").put("nickname", "赵六");
		synchronized (server.store) {// a new user: no notices, so the red dot is the chat's alone
			server.store.fillUser(zhao);
			server.store.insert("client", zhao);
		}
		try {
			// The id the store filled into the object is the app user's XMPP name for the peers.
			chatList(zhao.getString("id"));
		} finally {
			synchronized (server.store) {
				server.store.table("client").remove(zhao);
			}
		}
	}

	/**
	 * Checks unread counts, ordering, the notification, clearing on open, delete by long press and
	 * logout for the user whose id is `me`.
	 */
	private void chatList(String me) throws Exception {
		MainActivity main = startApp();
		login("15000000066", "123456");
		main.findViewById(R.id.layout_2).performClick();
		waitFor(() -> social(main) != null && social(main).getView() != null);
		ListView chats = (ListView) social(main).getView().findViewById(R.id.listview);
		waitFor(() -> chats.getAdapter() != null);
		// A fresh user has nothing unread, so the dot starts hidden.
		View dot = redDot(main);
		assertEquals(View.INVISIBLE, dot.getVisibility());
		Peer li = peer("2", me);
		Peer zhang = peer("1", me);

		ChatPrivateActivity chat = chat("2", "李四");
		((TextView) chat.findViewById(R.id.edittext)).setText("晚上吃什么");
		chat.findViewById(R.id.button).performClick();
		li.expect("晚上吃什么");
		chat.finish();
		li.send("火锅", "1", "");
		String id = li.send("[赞]", "1", "");
		// Count check: the sent message does not count, "火锅" and one "[赞]" do, giving "2".
		li.send("[赞]", "1", id);// delivered twice: counted once
		waitFor(() -> rows(chats).contains(EMOJI_THUMB));
		zhang.send("明天见", "1", "");
		waitFor(() -> rows(chats).contains("明天见"));
		List<String> shown = rows(chats);
		assertTrue(shown.toString(), shown.indexOf("张三") < shown.indexOf("李四"));// the latest first
		assertEquals("1", text(row(chats, "张三"), R.id.count));
		assertEquals("2", text(row(chats, "李四"), R.id.count));
		waitFor(() -> dot.getVisibility() == View.VISIBLE);

		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification id 0 holds the latest incoming sender and text.
		Notification notice = shadowOf(nm).getNotification(0);
		assertEquals("张三：明天见", String.valueOf(shadowOf(notice).getContentText()));
		Intent open = shadowOf(notice.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("1", open.getStringExtra("flag"));

		row(chats, "李四").findViewById(R.id.allitem).performClick();
		Intent it = started(ChatPrivateActivity.class);
		assertEquals("2", it.getStringExtra("to_client_id"));
		ChatPrivateActivity again = Robolectric.buildActivity(ChatPrivateActivity.class, it).setup().get();
		ListView list = (ListView) again.findViewById(R.id.listview);
		waitFor(() -> rows(list).contains("火锅"));
		// Three rows: the sent one, "火锅" and a single "[赞]", so the repeat was not stored again.
		assertEquals(3, list.getAdapter().getCount());
		again.finish();
		// The test's finish does not resume the fragment, so onResume is called here.
		social(main).onResume();// back on the list
		waitFor(() -> row(chats, "李四").findViewById(R.id.count).getVisibility() == View.GONE);

		row(chats, "张三").findViewById(R.id.allitem).performLongClick();
		// Item 0 of the long-press menu deletes the conversation from the screen and the store.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertFalse(rows(chats).contains("张三"));
		ArrayList<FirPagCount> left = FirPagDBClient.get(main).select();
		assertEquals(1, left.size());
		assertEquals("2", left.get(0).getdxclientid());
		social(main).onResume();
		waitFor(() -> dot.getVisibility() == View.INVISIBLE);

		// logging out (me, settings, 退出登录) ends the account's chat, its notification included
		((View) dot.getParent().getParent()).findViewById(R.id.layout_3).performClick();// 我的, beside 社交
		waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(CenterFragment.class.getName()) != null);
		main.getSupportFragmentManager().findFragmentByTag(CenterFragment.class.getName()).getView()
				.findViewById(R.id.layout_19).performClick();
		// The settings row that begins logout; the dialog's buttons are then found by their text.
		open(SetActivity.class).findViewById(R.id.textview_7).performClick();
		ArrayList<View> exit = new ArrayList<View>();
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(exit, "退出", View.FIND_VIEWS_WITH_TEXT);
		exit.get(exit.size() - 1).performClick();// the button (the question reads 退出 too)
		open(MainActivity.class);
		// Logout clears the chat's client id and cancels every notification.
		assertEquals(null, ChatConfig.LOGIN_CID);
		assertEquals(0, shadowOf(nm).size());
	}

	/**
	 * Picks two of three album photos for the profile photo wall and checks the selected paths
	 * return in pick order.
	 */
	@Test
	public void albumServesAPhotoScreen() throws Exception {
		Media media = media();
		String first = media.add(jpeg("wall_a"));
		media.add(jpeg("wall_b"));
		String third = media.add(jpeg("wall_c"));
		startApp();
		login("13800000001", "123456");
		EditPersonInforActivity edit = Robolectric.buildActivity(EditPersonInforActivity.class).setup().get();
		GridView wall = (GridView) edit.findViewById(R.id.gridview);
		waitFor(() -> wall.getAdapter() != null);
		// The wall's current photos lower the album's limit from 8.
		int before = edit.imagePaths.size();
		wall.getAdapter().getView(0, null, wall).findViewById(R.id.imageview).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);// 相册
		AlbumActivity album = open(AlbumActivity.class);
		GridView grid = (GridView) album.findViewById(R.id.gridview);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
		album.findViewById(R.id.title_btn_right).performClick();
		// Confirming with nothing picked shows this dialog instead of finishing.
		assertEquals("请选择照片", dialogText());
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 2, 2);
		// Title is picked count over remaining limit; with 3 photos already on the wall it reads
		// 相册（2/5）.
		assertEquals("相册（2/" + (8 - before) + "）", text(album.findViewById(android.R.id.content), R.id.title_text));
		album.findViewById(R.id.title_btn_right).performClick();
		assertTrue(album.isFinishing());
		Intent result = shadowOf(album).getResultIntent();
		assertEquals("[" + first + ", " + third + "]", result.getStringArrayListExtra("images").toString());
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				result);
		waitFor(() -> edit.imagePaths.size() == before + 2);
	}

	// ---- rules ----

	@Test
	public void chatLogsInAgainWhenTheAppStartsWithTheStoredUser() throws Exception {
		// After the chat singleton is released, a second start logs the stored user in again
		// without the login screen and receives messages.
		startApp();
		login("13800000001", "123456");
		HemaChat.getInstance(RuntimeEnvironment.getApplication()).release();// the app is closed
		startApp();// and started again: no login screen, the stored user is logged in
		assertEquals("1", ChatConfig.LOGIN_CID);
		Peer li = peer("2", "1");
		li.send("回来了", "1", "");
		waitFor(() -> conversation("2") != null && "回来了".equals(conversation("2").getcontent()));
	}

	@Test
	public void albumKeepsToItsLimit() throws Exception {
		Media media = media();
		String first = media.add(jpeg("limit_a"));
		media.add(jpeg("limit_b"));
		AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class,
				new Intent().putExtra("limitCount", 1)).setup().get();
		GridView grid = (GridView) album.findViewById(R.id.gridview);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 1, 1);
		assertEquals("最多只能选择1张", ShadowToast.getTextOfLatestToast());
		grid.performItemClick(null, 0, 0);// unselect
		// Picks the first photo again, so only it is returned.
		grid.performItemClick(null, 0, 0);
		album.findViewById(R.id.title_btn_right).performClick();
		assertEquals("[" + first + "]",
				shadowOf(album).getResultIntent().getStringArrayListExtra("images").toString());
	}

	@Test
	public void chatPushNeedsAValidTokenAndAKnownRecipient() throws Exception {
		// Gives a token for client 1 straight from the store, with no app involved.
		String token = server.store.login(row("client", "1"));
		assertEquals(404, post("chatpush_add", "token=" + token + "&msgtype=1&content=hi&recv_id=99").getInt("error_code"));
		assertEquals(102, post("chatpush_add", "token=bad&msgtype=1&content=hi&recv_id=2").getInt("error_code"));
		assertEquals(1, post("chatpush_add", "token=" + token + "&msgtype=&content=hi&recv_id=2").getInt("error_code"));
		String longText = "12345678901234567890123456789012345678901234567890abc";
		JSONObject ok = post("chatpush_add", "token=" + token + "&msgtype=1&content=" + longText + "&recv_id=2");
		assertTrue(ok.getBoolean("success"));
		assertEquals(50, push(longText.substring(0, 50)).optString("content").length());
	}

	// ---- helpers ----

	/** Prosody with the project's config, started when nothing listens on 5222 (stopped when the JVM ends). */
	private static synchronized void startProsody() throws Exception {
		// Anything answering on 5222 is taken as the server; otherwise one is started in the
		// foreground (-F) so the Process stays alive, destroyed by a shutdown hook, and polled
		// every 100 ms for up to 15 s.
		if (listening(5222))
			return;
		File data = new File("/tmp/rrg-prosody");
		// The folder is emptied and remade before out.txt is written into it.
		deleteAll(data);
		data.mkdirs();
		final Process p = new ProcessBuilder("prosody", "--config",
				new File("stubs/prosody/prosody.cfg.lua").getAbsolutePath(), "-F").redirectErrorStream(true)
				.redirectOutput(new File(data, "out.txt")).start();
		Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
		long end = System.currentTimeMillis() + 15000;
		while (!listening(5222)) {
			// Fails early when the process has exited, not only on timeout.
			assertTrue("prosody did not start (see /tmp/rrg-prosody/out.txt)",
					p.isAlive() && System.currentTimeMillis() < end);
			Thread.sleep(100);
		}
	}

	private static boolean listening(int port) {
		// A connect that succeeds means something listens; try-with-resources closes it at once,
		// and any exception counts as not listening.
		try (Socket s = new Socket("127.0.0.1", port)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private static void deleteAll(File f) {
		// listFiles is null for plain files and missing paths, which ends the recursion.
		File[] children = f.listFiles();
		if (children != null)
			for (File c : children)
				deleteAll(c);
		f.delete();
	}

	/** The other user's phone: an XMPP client logged in with that user's client id. */
	private class Peer {
		/**
		 * The id this peer logs in as.
		 */
		final String cid;
		/**
		 * Addressee of send and the only sender next() accepts.
		 */
		final String app;// the app's user
		final XMPPConnection connection;
		/**
		 * Filled by the connection's listener thread and drained by next() on the test thread; the
		 * blocking queue hands messages across.
		 */
		final LinkedBlockingQueue<Message> got = new LinkedBlockingQueue<Message>();

		Peer(String cid, String app) throws XMPPException {
			this.cid = cid;
			this.app = app;
			ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 5222);
			// No TLS and no roster load at login.
			config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
			config.setRosterLoadedAtLogin(false);
			XMPPConnection c = new XMPPConnection(config);
			c.connect();
			try {
				// User and password are both the id, resource "peer"; any login failure leads to a
				// new connection that registers the account and logs in.
				c.login(cid, cid, "peer");
			} catch (XMPPException e) {
				c.disconnect();
				c = new XMPPConnection(config);
				c.connect();
				c.getAccountManager().createAccount(cid, cid);
				c.login(cid, cid, "peer");
			}
			// Every Message packet is queued; next() filters type and sender.
			c.addPacketListener(p -> got.add((Message) p), new PacketTypeFilter(Message.class));
			connection = c;
		}

		/** Sends to the app's user as the app would (packid given to send the same message again); returns the packid. */
		String send(String body, String packtype, String packid) {
			// Nickname comes from the peer's client row, avatar from the store's picture.
			JSONObject me = row("client", cid);
			Message m = new Message(app + "@127.0.0.1", Message.Type.chat);
			m.setBody(body);
			// A new random packid unless one is given; the chat list test relies on a repeated id
			// counting once.
			String id = packid.isEmpty() ? UUID.randomUUID().toString() : packid;
			m.setProperty("dxpacktype", packtype);
			m.setProperty("dxpackid", id);
			m.setProperty("dxnickname", me.optString("nickname"));
			m.setProperty("dxclientname", me.optString("nickname"));
			m.setProperty("dxavatar", server.store.image("avatar"));
			m.setProperty("dxdetail", "");
			connection.sendPacket(m);
			return id;
		}

		Message expect(String body) throws InterruptedException {
			return next(m -> body.equals(m.getBody()), body);
		}

		Message expectType(String packtype) throws InterruptedException {
			return next(m -> packtype.equals(m.getProperty("dxpacktype")), "packtype " + packtype);
		}

		/**
		 * Polls for up to 20 s, idling the main looper each turn so app handlers run, then waits
		 * 20 ms for a packet. Only chat messages from the app user that match return; others are
		 * dropped from the queue for good. Timeout throws an AssertionError naming the peer and
		 * what was awaited.
		 */
		private Message next(java.util.function.Predicate<Message> match, String what) throws InterruptedException {
			long end = System.currentTimeMillis() + 20000;
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				Message m = got.poll(20, TimeUnit.MILLISECONDS);
				// parseName keeps the user part of the sender address, so the app's resource does
				// not matter.
				if (m != null && m.getType() == Message.Type.chat && app.equals(
						org.jivesoftware.smack.util.StringUtils.parseName(m.getFrom())) && match.test(m))
					return m;
			}
			throw new AssertionError(cid + " got no message: " + what);
		}
	}

	private Peer peer(String cid, String app) throws XMPPException {
		// Kept in peers so releaseChat disconnects it.
		Peer p = new Peer(cid, app);
		peers.add(p);
		return p;
	}

	/** The chat screen as a profile opens it. */
	private static ChatPrivateActivity chat(String id, String nickname) {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), ChatPrivateActivity.class);
		it.putExtra("to_client_id", id);
		it.putExtra("to_nickname", nickname);
		it.putExtra("to_avatar", server.store.image("avatar"));
		// setup() runs create, start and resume, so the screen is live on return.
		return Robolectric.buildActivity(ChatPrivateActivity.class, it).setup().get();
	}

	/** The screen of the device that answers an intent the app started (the album or the camera stand-in). */
	private static <T extends Activity> T device(Intent intent, Class<T> cls) {
		// Copying the intent and setting the class builds the given screen whatever the app's
		// intent named, keeping its action and extras.
		return Robolectric.buildActivity(cls, new Intent(intent).setClass(RuntimeEnvironment.getApplication(), cls))
				.setup().get();
	}

	/** The device's media store: images listed, videos added by the camera (ids count from 1). */
	public static class Media extends ContentProvider {
		/**
		 * Paths of every item by id minus one; images holds only ids made by add(), so inserted
		 * items get ids but are never listed.
		 */
		private final List<String> paths = new ArrayList<String>();
		private final List<Integer> images = new ArrayList<Integer>();

		String add(String path) {
			paths.add(path);
			// The id is the list size after adding: the first path gets 1.
			images.add(paths.size());
			return path;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(new String[] { "_id", "_data" });
			// A last segment of digits is a lookup by id; any other URI lists every image. An id
			// never issued makes paths.get throw.
			if (uri.getLastPathSegment().matches("\\d+")) {
				int id = (int) ContentUris.parseId(uri);
				c.addRow(new Object[] { id, paths.get(id - 1) });
			} else {
				for (int id : images)
					c.addRow(new Object[] { id, paths.get(id - 1) });
			}
			return c;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			paths.add(values.getAsString("_data"));
			// The new item's id is the new size, appended to the given URI.
			return ContentUris.withAppendedId(uri, paths.size());
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static Media media() {
		Media media = new Media();
		// Registered under authority "media"; a later call replaces the earlier provider.
		ShadowContentResolver.registerProviderInternal("media", media);
		return media;
	}

	private static String jpeg(String name) throws Exception {
		File f = new File(System.getProperty("java.io.tmpdir"), name + ".jpg");
		// A 64 by 48 black RGB picture in the temp folder; the same name overwrites the earlier
		// file.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", f);
		return f.getAbsolutePath();
	}

	/** The server's INIT answer with another chat port. */
	private static SysInitInfo initWithChatPort(String port) throws Exception {
		// Takes the first item of the init answer's infor array and replaces only its chat port.
		JSONObject o = post("init", "").getJSONArray("infor").getJSONObject(0);
		o.put("sys_chat_port", port);
		return new SysInitInfo(o);
	}

	private static JSONObject post(String name, String body) throws Exception {
		URL url = new URL("http://127.0.0.1:" + server.getPort() + "/index.php/webservice/index/" + name);
		HttpURLConnection c = (HttpURLConnection) url.openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		// An HTTP status of 400 or above would make getInputStream throw, so the error codes tests
		// check come in the JSON body.
		return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	private static JSONObject row(String table, String id) {
		// Each store reader here locks the store object, as the user setup does, so reads never
		// overlap code holding that lock.
		synchronized (server.store) {
			return server.store.find(table, id);
		}
	}

	private static JSONObject push(String content) {
		synchronized (server.store) {
			for (JSONObject p : server.store.table("chatpush"))
				if (content.equals(p.optString("content")))
					return p;
			return null;
		}
	}

	/** The conversation with the peer in the chat list's store, or null. */
	private static FirPagCount conversation(String peer) {
		// Reads the app's conversation store fresh each call and returns the first entry for the
		// peer id.
		ArrayList<FirPagCount> all = FirPagDBClient.get(RuntimeEnvironment.getApplication()).select();
		for (FirPagCount c : all)
			if (peer.equals(c.getdxclientid()))
				return c;
		return null;
	}

	/** A pull down on the list's refresh layout, from its top. */
	private static void pullDown(View layout, ListView list) {
		// Scrolls to the first row and lets the looper settle so the drag starts with the list at
		// its top.
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		long t = SystemClock.uptimeMillis();
		// d is 300 dp in pixels: at density 1.5 it is 450, so the finger moves from y 20 to 245
		// and then 470.
		float x = 50, y = 20, d = 300 * layout.getResources().getDisplayMetrics().density;
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + d / 2, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y + d, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, y + d, 0));
	}

	/** The red dot on the social tab (in the tab bar, beside the fragments' container). */
	private static View redDot(MainActivity main) {
		// The tab bar is a sibling of the fragment container; the first sibling holding
		// imageview_5 gives the dot.
		View content = main.findViewById(R.id.fragment_contentview);
		ViewGroup root = (ViewGroup) content.getParent();
		for (int i = 0; i < root.getChildCount(); i++) {
			View dot = root.getChildAt(i) == content ? null : root.getChildAt(i).findViewById(R.id.imageview_5);
			if (dot != null)
				return dot;
		}
		throw new AssertionError("no red dot");
	}

	private static SocialFragment social(MainActivity main) {
		return (SocialFragment) main.getSupportFragmentManager().findFragmentByTag(SocialFragment.class.getName());
	}

	/** Texts of every row the adapter makes. */
	private static List<String> rows(ListView list) {
		// A null convertView makes each row a fresh view; texts are added row by row in adapter
		// order, so indexOf compares row order.
		List<String> out = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		if (adapter != null)
			for (int i = 0; i < adapter.getCount(); i++)
				out.addAll(texts(adapter.getView(i, null, list)));
		return out;
	}

	/**
	 * The first row whose texts contain the label; the error lists every row's texts.
	 */
	private static View row(ListView list, String label) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View v = adapter.getView(i, null, list);
			if (texts(v).contains(label))
				return v;
		}
		throw new AssertionError(label + " not in " + rows(list));
	}

	/** The visible views with the id in the rows of the list. */
	private static List<View> views(ListView list, int id) {
		List<View> out = new ArrayList<View>();
		ListAdapter adapter = list.getAdapter();
		if (adapter != null)
			for (int i = 0; i < adapter.getCount(); i++) {
				// Only VISIBLE views count, so hidden icons or spinners kept in a row's layout are
				// ignored.
				View v = adapter.getView(i, null, list).findViewById(id);
				if (v != null && v.getVisibility() == View.VISIBLE)
					out.add(v);
			}
		return out;
	}

	/** A message of the list still shows its sending spinner. */
	private static boolean sending(ListView list) {
		return !views(list, R.id.progressbar).isEmpty();
	}

	private static View byDescription(View root, String description) {
		// Depth-first search returning the first match.
		if (description.equals(String.valueOf(root.getContentDescription())))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = byDescription(((ViewGroup) root).getChildAt(i), description);
				if (found != null)
					return found;
			}
		return null;
	}

	private static Intent started(Class<?> cls) {
		// A one-item array holds the result because the lambda can only read effectively final
		// locals; intents met before a match are passed over.
		final Intent[] found = new Intent[1];
		waitFor(() -> {
			Intent it = nextStarted();
			while (it != null && !cls.getName().equals(it.getComponent().getClassName()))
				it = nextStarted();
			found[0] = it;
			return it != null;
		});
		return found[0];
	}

}
