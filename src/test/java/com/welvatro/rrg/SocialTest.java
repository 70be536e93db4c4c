/*
 * Robolectric tests that drive the app's social screens against a test server and check both what
 * the screens show and the rows in the server's in-memory store. Each test logs in as a seeded
 * user by phone number, builds activities, taps views by id, waits until lists, dialogs or toasts
 * show the expected texts, then reads store tables under the store's lock. keepTables snapshots
 * the social tables before every test and restoreTables writes them back afterwards, so one test's
 * inserts don't reach another. The helpers at the end render adapter rows to texts and find rows
 * by label. They also pass results between screens that started each other for a result, and look
 * up friendships, memberships and newest rows in the store.
 */
package com.welvatro.rrg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.rrg.Fragment.SocialFragment;
import com.welvatro.rrg.activity.AddFriendsActivity;
import com.welvatro.rrg.activity.AtPersonActivity;
import com.welvatro.rrg.activity.CircleApplyJoinActivity;
import com.welvatro.rrg.activity.CircleDetailInforActivity;
import com.welvatro.rrg.activity.CircleMemberActivity;
import com.welvatro.rrg.activity.CodeCaptureActivity;
import com.welvatro.rrg.activity.CreateCircleActivity;
import com.welvatro.rrg.activity.DongTaiDetailInforActivity;
import com.welvatro.rrg.activity.DongTaiListActivity;
import com.welvatro.rrg.activity.DynamicAddActivity;
import com.welvatro.rrg.activity.FriendsApplyActivity;
import com.welvatro.rrg.activity.LoginActivity;
import com.welvatro.rrg.activity.MainActivity;
import com.welvatro.rrg.activity.MyCircleActivity;
import com.welvatro.rrg.activity.OtherPersonInforActivity;
import com.welvatro.rrg.activity.ReplyAddActivity;
import com.welvatro.rrg.activity.ReplyListActivity;
import com.welvatro.rrg.activity.SearchCircleFragementActivity;
import com.welvatro.rrg.activity.SearchCircleMemberActivity;
import com.welvatro.rrg.activity.SearchDynamicResultActivity;
import com.welvatro.rrg.activity.SearchUserActivity;
import com.welvatro.rrg.activity.SearchUserResultActivity;
import com.welvatro.rrg.activity.SelectCircleActivity;
import com.welvatro.rrg.activity.SystemNoticeActivity;
import com.welvatro.rrg.activity.TelphoneListActivity;
import com.welvatro.rrg.activity.TopicInterestActivity;
import com.welvatro.rrg.module.SysInitInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Social: contacts, friends, circles, posts, topics, search and notices, through the app's own screens.
 */
public class SocialTest extends AppTestBase {
	/** Tables the social jobs write; each test puts them back as they were (other areas' tests read them too). */
	private static final String[] TABLES = { "friend", "circle", "circle_client", "blog", "reply", "notice", "ship", "image" };
	/**
	 * Per-test copy of each table's rows, keyed by table name; filled in keepTables and read back
	 * in restoreTables.
	 */
	private final Map<String, List<JSONObject>> saved = new HashMap<String, List<JSONObject>>();

	@Before
	public void keepTables() {
		// Takes the same store lock as every other store read in this class, so the copy is not
		// made while the store is being changed under that lock.
		synchronized (server.store) {
			// The copy is shallow. It restores which rows a table holds and their order, but a
			// field changed inside a shared row object stays changed.
			for (String t : TABLES)
				saved.put(t, new ArrayList<JSONObject>(server.store.table(t)));
		}
	}

	@After
	public void restoreTables() {
		synchronized (server.store) {
			// Clears and refills the list that table(t) returns, in place, rather than handing the
			// store a new list.
			for (String t : TABLES) {
				server.store.table(t).clear();
				server.store.table(t).addAll(saved.get(t));
			}
		}
	}

	/**
	 * As user 1, opens the social tab and checks two lists. The first title tab's list holds
	 * contacts, and the second holds circles with hot topics such as "#美食" in the same list.
	 */
	@Test
	public void socialTabListsContactsCirclesAndHotTopics() {
		MainActivity main = startApp();
		loginAs("13800000001");
		main.findViewById(R.id.layout_2).performClick();
		// The fragment looked up by tag can be null until its transaction commits, and its view
		// can be null until it is created, so both are polled.
		waitFor(() -> fragment(main) != null && fragment(main).getView() != null);
		View social = fragment(main).getView();
		social.findViewById(R.id.title_text1).performClick();
		ListView contacts = (ListView) social.findViewById(R.id.listview1);
		waitFor(() -> rows(contacts).contains("王五"));
		assertTrue(rows(contacts).contains("李四"));
		social.findViewById(R.id.title_text2).performClick();
		ListView circles = (ListView) social.findViewById(R.id.listview2);
		waitFor(() -> rows(circles).contains("泉城摄影"));
		assertTrue(rows(circles).contains("济南吃货圈"));
		assertTrue(rows(circles).contains("#美食"));
	}

	/**
	 * As user 3 (王五), checks each way of finding people. The search validates empty input and
	 * shows the list's no-result row. The 人人号 screen rejects an unknown number and opens the
	 * profile of a known one. The phone book lists only contacts that pass the app's filter.
	 */
	@Test
	public void addFriendsBySearchCodeAndPhoneBook() {
		startApp();
		loginAs("13800000003");
		AddFriendsActivity add = Robolectric.buildActivity(AddFriendsActivity.class).setup().get();
		add.findViewById(R.id.layout).performClick();
		SearchUserActivity search = open(SearchUserActivity.class);
		search.findViewById(R.id.button).performClick();
		// Tapping search with the field still empty gives the prompt dialog, with no request made.
		assertEquals("请输入要查找的昵称、手机号或人人号", dialogText());
		((TextView) search.findViewById(R.id.edittext)).setText("无此人");
		search.findViewById(R.id.button).performClick();
		ListView users = (ListView) search.findViewById(R.id.listview);
		waitFor(() -> texts(users).contains("没有找到相关的用户"));// the list's own row, as drawn
		((TextView) search.findViewById(R.id.edittext)).setText("1380000000");
		search.findViewById(R.id.button).performClick();
		waitFor(() -> rows(users).contains("李四"));
		assertTrue(rows(users).contains("张三"));
		assertFalse(rows(users).contains("王五"));

		add.findViewById(R.id.imageview).performClick();
		CodeCaptureActivity code = open(CodeCaptureActivity.class);
		((TextView) code.findViewById(R.id.edittext)).setText("100009");
		// "100009" is not a user, so the screen stays open with an error dialog. "100002" opens
		// user 2's profile and the screen finishes.
		code.findViewById(R.id.button).performClick();
		waitFor(() -> "人人号不存在".equals(dialogText()));
		((TextView) code.findViewById(R.id.edittext)).setText("100002");
		code.findViewById(R.id.button).performClick();
		assertEquals("2", started(OtherPersonInforActivity.class).getStringExtra("id"));
		assertTrue(code.isFinishing());

		// The address book has three rows. The contact with 李四's number is not listed, so the
		// adapter ends up with 2 rows.
		MatrixCursor phones = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER });
		phones.addRow(new Object[] { "李四", "13800000002" });
		phones.addRow(new Object[] { "赵六", "139 0000 0006" });
		phones.addRow(new Object[] { "Amy", "13900000007" });
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
				.setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new Contacts(phones));
		add.findViewById(R.id.textview).performClick();
		TelphoneListActivity book = open(TelphoneListActivity.class);
		ListView invites = (ListView) book.findViewById(R.id.listview);
		waitFor(() -> rows(invites).contains("赵六"));
		assertEquals(2, invites.getAdapter().getCount());
		// Each row's texts begin with its section letter, and rows are ordered by it, so Amy comes
		// under A before 赵六 under Z. The spaced number "139 0000 0006" is shown with its spaces
		// removed as "13900000006".
		assertEquals("[A, Amy, 13900000007, 拨打, Z, 赵六, 13900000006, 拨打]", rows(invites).toString());

		add.findViewById(R.id.textview_0).performClick();// 微信邀请：分享的替身报告取消
		// The most recent popup window shown in the application; its textview_2 is tapped to
		// finish the share.
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		pop.findViewById(R.id.textview_2).performClick();
		assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * A friend request goes out, is agreed, and is noticed. User 3 (王五) adds 李四 from circle 1's
	 * member list, which stores 3→2. User 2 agrees from the request list reached through the chat
	 * list's badge, which stores 2→3. User 3 then sees the agreement among system notices and
	 * clears them.
	 */
	@Test
	public void friendRequestIsAgreedAndNoticed() throws Exception {
		MainActivity main = startApp();
		loginAs("13800000003");
		CircleMemberActivity members = Robolectric.buildActivity(CircleMemberActivity.class,
				new Intent().putExtra("isAuthor", false).putExtra("id", "1")).setup().get();
		ListView list = (ListView) members.findViewById(R.id.listview);
		waitFor(() -> rows(list).contains("李四"));
		row(list, "李四").findViewById(R.id.textview_3).performClick();
		button(buttonDialog(), "确定").performClick();
		waitFor(() -> rows(list).contains("已添加"));
		// friends checks one direction only, so the reverse 2→3 is checked after the agreement.
		assertTrue(friends("3", "2"));

		loginAs("13800000002");
		main.findViewById(R.id.layout_2).performClick();// 社交: the chat list's first row holds the notice entries
		waitFor(() -> fragment(main) != null && fragment(main).getView() != null);
		ListView chats = (ListView) fragment(main).getView().findViewById(R.id.listview);
		// Polls until the adapter exists and row 0's imageview_5 is visible. Row 0 is rebuilt by
		// each getView call with a null convertView, so each poll sees current data.
		waitFor(() -> chats.getAdapter() != null
				&& chats.getAdapter().getView(0, null, chats).findViewById(R.id.imageview_5).getVisibility() == View.VISIBLE);
		chats.getAdapter().getView(0, null, chats).findViewById(R.id.layout_2).performClick();
		FriendsApplyActivity apply = open(FriendsApplyActivity.class);
		ListView requests = (ListView) apply.findViewById(R.id.listview);
		waitFor(() -> rows(requests).contains("请求添加你为好友"));
		row(requests, "王五").findViewById(R.id.textview_2).performClick();
		button(buttonDialog(), "同意").performClick();
		waitFor(() -> rows(requests).contains("已同意"));
		assertTrue(friends("2", "3"));

		loginAs("13800000003");
		SystemNoticeActivity notices = Robolectric.buildActivity(SystemNoticeActivity.class).setup().get();
		ListView sys = (ListView) notices.findViewById(R.id.listview);
		waitFor(() -> rows(sys).contains("同意了你的好友申请"));
		notices.findViewById(R.id.title_btn_right).performClick();
		// Clearing all notices leaves only the list's empty row, "暂时没有消息".
		button(buttonDialog(), "清空").performClick();
		waitFor(() -> rows(sys).contains("暂时没有消息"));
	}

	/**
	 * User 1 creates a circle. Submitting without a cover is refused. The cover comes from the
	 * camera branch, and the name, address (with lng and lat) and description each come back from
	 * a screen started for a result. The circle is then stored with one image and listed among the
	 * user's created circles.
	 */
	@Test
	public void createCircleWithPhotoListsItInMyCircles() throws Exception {
		startApp();
		loginAs("13800000001");
		CreateCircleActivity create = Robolectric.buildActivity(CreateCircleActivity.class).setup().get();
		create.findViewById(R.id.button).performClick();
		assertEquals("请添加圈子封面", dialogText());
		create.findViewById(R.id.imageview).performClick();
		// Item 1 of the picture-source dialog takes the camera branch, which starts an activity
		// for a result with EXTRA_OUTPUT set.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);// 拍照
		Intent camera = shadowOf(create).getNextStartedActivityForResult().intent;
		// Writes a real PNG at the path the app asked the camera to fill, because the camera
		// result carries no data and the app reads the picture from that file.
		writePng(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(create).receiveResult(camera, Activity.RESULT_OK, null);
		create.findViewById(R.id.layout).performClick();
		// Each tap starts an editor screen for a result; reply answers it at once with RESULT_OK
		// and the "data" extra, without building that screen.
		reply(create, new Intent().putExtra("data", "读书会"));
		create.findViewById(R.id.layout_0).performClick();
		reply(create, new Intent().putExtra("data", "济南市历下区").putExtra("lng", "117.1").putExtra("lat", "36.7"));
		create.findViewById(R.id.layout_1).performClick();
		reply(create, new Intent().putExtra("data", "每周读一本书"));
		// Submitting is held until the cover is showing in imageview; the first tap proved the app
		// refuses to submit without a cover.
		waitFor(() -> hasImage(create));
		create.findViewById(R.id.button).performClick();
		waitFor(() -> "提交成功".equals(dialogText()));
		JSONObject circle = last("circle");
		assertEquals("读书会", circle.optString("name"));
		// The newest circle row is the one just created, and exactly one image is stored against
		// its id.
		assertEquals(1, server.store.images("13", circle.optString("id")).length());

		MyCircleActivity mine = Robolectric.buildActivity(MyCircleActivity.class, new Intent().putExtra("id", "1"))
				.setup().get();
		ListView created = (ListView) mine.findViewById(R.id.listview);
		waitFor(() -> rows(created).contains("读书会"));
		labelled(mine, "我加入的").performClick();// (rows of the first list also hold textview_1)
		// listview1 is the second tab's list; it shows circles user 1 belongs to, such as 泉城摄影.
		ListView joined = (ListView) mine.findViewById(R.id.listview1);
		waitFor(() -> rows(joined).contains("泉城摄影"));
	}

	/**
	 * Applying to join a circle, then member list and search. User 1 applies to circle 1 (济南吃货圈)
	 * with a reason, which sets the membership status to "2". User 2, the creator, agrees from the
	 * request list. The creator's member list then offers member search, and a member found
	 * through it can be removed from their profile.
	 */
	@Test
	public void joinCircleByApplicationThenMembersAndSearch() {
		startApp();
		loginAs("13800000001");
		CircleDetailInforActivity detail = Robolectric.buildActivity(CircleDetailInforActivity.class,
				new Intent().putExtra("id", "1")).setup().get();
		// textview_7 becomes visible only after the circle detail has loaded, so the wait also
		// checks the circle's name.
		waitFor(() -> detail.findViewById(R.id.textview_7).getVisibility() == View.VISIBLE
				&& "济南吃货圈".equals(text(detail, R.id.textview)));
		detail.findViewById(R.id.textview_7).performClick();
		CircleApplyJoinActivity apply = openForResult(detail, CircleApplyJoinActivity.class);
		apply.findViewById(R.id.textview).performClick();
		// An empty reason is refused with a toast rather than a dialog.
		assertEquals("请填写理由", ShadowToast.getTextOfLatestToast());
		((TextView) apply.findViewById(R.id.edittext)).setText("我也爱吃");
		apply.findViewById(R.id.textview).performClick();
		waitFor(() -> "申请已提交，请等待圈主审核".equals(dialogText()));
		assertEquals("2", member("1", "1"));

		loginAs("13800000002");
		FriendsApplyActivity requests = Robolectric.buildActivity(FriendsApplyActivity.class).setup().get();
		ListView list = (ListView) requests.findViewById(R.id.listview);
		waitFor(() -> rows(list).contains("申请加入圈子“济南吃货圈”：我也爱吃"));
		row(list, "申请加入圈子“济南吃货圈”：我也爱吃").findViewById(R.id.textview_2).performClick();
		button(buttonDialog(), "同意").performClick();
		waitFor(() -> rows(list).contains("已同意"));

		CircleMemberActivity members = Robolectric.buildActivity(CircleMemberActivity.class,
				new Intent().putExtra("isAuthor", true).putExtra("id", "1")).setup().get();
		ListView ml = (ListView) members.findViewById(R.id.listview);
		waitFor(() -> rows(ml).contains("张三"));
		// With isAuthor true, the first three texts are the search row, the creator heading and
		// the creator 李四; 张三 is listed after them.
		assertEquals("[搜索成员, 创建者, 李四]", rows(ml).subList(0, 3).toString());
		ml.getAdapter().getView(0, null, ml).findViewById(R.id.layout).performClick();
		SearchCircleMemberActivity search = open(SearchCircleMemberActivity.class);
		((TextView) search.findViewById(R.id.edittext)).setText("张");
		search.findViewById(R.id.button).performClick();
		ListView found = (ListView) search.findViewById(R.id.listview);
		waitFor(() -> rows(found).contains("张三"));
		assertFalse(rows(found).contains("李四"));
		// Tapping the whole row, rather than a view inside it, opens the member's profile.
		row(found, "张三").performClick();// the author opens a member found: removing is offered
		OtherPersonInforActivity zhang = open(OtherPersonInforActivity.class);
		zhang.findViewById(R.id.title_btn_right).performClick();// 更多
		waitFor(() -> texts(zhang.findViewById(R.id.layout_6)).contains("移除成员"));
	}

	/**
	 * Leaving a circle, then being invited back by its creator. User 1 leaves circle 2 (泉城摄影),
	 * after which member reports "0". User 3, the creator, invites 张三 back. User 1 agrees from the
	 * request list, which sets the status to "1".
	 */
	@Test
	public void leaveCircleThenCreatorInvitesBack() {
		startApp();
		loginAs("13800000001");
		CircleDetailInforActivity detail = Robolectric.buildActivity(CircleDetailInforActivity.class,
				new Intent().putExtra("id", "2")).setup().get();
		// layout_1 appears once the detail shows the viewer as a member; textview_8 inside it is
		// the leave action.
		waitFor(() -> detail.findViewById(R.id.layout_1).getVisibility() == View.VISIBLE);
		detail.findViewById(R.id.textview_8).performClick();
		button(buttonDialog(), "确定").performClick();
		waitFor(() -> "已退出圈子".equals(dialogText()));
		assertEquals("0", member("2", "1"));

		loginAs("13800000003");
		CircleMemberActivity members = Robolectric.buildActivity(CircleMemberActivity.class,
				new Intent().putExtra("isAuthor", true).putExtra("id", "2")).setup().get();
		ListView list = (ListView) members.findViewById(R.id.listview);
		waitFor(() -> rows(list).contains("王五"));
		members.findViewById(R.id.title_btn_right).performClick();// 邀请
		// After the invite button, the list offers people to invite, including 张三 who has just
		// left.
		waitFor(() -> rows(list).contains("张三"));
		row(list, "张三").findViewById(R.id.textview_3).performClick();
		button(buttonDialog(), "确定").performClick();
		waitFor(() -> "邀请已发送".equals(ShadowToast.getTextOfLatestToast()));

		loginAs("13800000001");
		FriendsApplyActivity requests = Robolectric.buildActivity(FriendsApplyActivity.class).setup().get();
		ListView rl = (ListView) requests.findViewById(R.id.listview);
		waitFor(() -> rows(rl).contains("邀请你加入圈子“泉城摄影”"));
		row(rl, "邀请你加入圈子“泉城摄影”").findViewById(R.id.textview_2).performClick();
		button(buttonDialog(), "同意").performClick();
		waitFor(() -> rows(rl).contains("已同意"));
		assertEquals("1", member("2", "1"));
	}

	/**
	 * User 1 writes a post in 泉城摄影 with a topic, a mention and an album photo. The post is stored
	 * with content "周末拍片 ###_2_李四_###", subject_id "3" and circle_ids "2". In the topic feed the
	 * marker shows as the name 李四, behind a clickable span that opens user 2's profile.
	 */
	@Test
	public void writePostWithTopicMentionAndPhoto() throws Exception {
		startApp();
		loginAs("13800000001");
		SelectCircleActivity select = Robolectric.buildActivity(SelectCircleActivity.class).setup().get();
		ListView circles = (ListView) select.findViewById(R.id.listview);
		waitFor(() -> rows(circles).contains("泉城摄影"));
		select.findViewById(R.id.title_btn_right).performClick();
		// Tapping next with no circle chosen only shows the prompt.
		assertEquals("请选择要发布到的圈子", dialogText());
		row(circles, "泉城摄影").performClick();
		select.findViewById(R.id.title_btn_right).performClick();
		DynamicAddActivity add = open(DynamicAddActivity.class);
		add.findViewById(R.id.title_btn_right).performClick();
		assertEquals("请填写动态内容", dialogText());

		((EditText) add.findViewById(R.id.edittext)).setText("周末拍片 ");
		((EditText) add.findViewById(R.id.edittext)).setSelection(5);
		add.findViewById(R.id.textview_0).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
		// Item 3 of the topic dialog is #摄影; it shows in textview_0 and is stored as subject_id
		// "3".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);// #摄影
		assertEquals("#摄影", text(add, R.id.textview_0));
		add.findViewById(R.id.textview_1).performClick();
		AtPersonActivity at = openForResult(add, AtPersonActivity.class);
		ListView friends = (ListView) at.findViewById(R.id.listview);
		waitFor(() -> friends.getAdapter() != null && rows(friends).contains("李四"));
		// Clicks the position directly with a null view; the item listener receives the position
		// whose row holds 李四.
		friends.performItemClick(null, position(friends, "李四"), 0);
		back(at, add);
		// The mention is inserted at the cursor as "@李四 ", giving "周末拍片 @李四 ". When stored, it
		// becomes a ###_id_name_### marker and the trailing space is gone.
		assertEquals("周末拍片 @李四 ", text(add, R.id.edittext));
		add.findViewById(R.id.textview_2).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);// 相册
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "post.png");
		writePng(png);
		// The album branch answers with a file Uri to a PNG written in the cache dir.
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(png)));
		add.findViewById(R.id.title_btn_right).performClick();
		waitFor(() -> "发布成功".equals(dialogText()));
		JSONObject blog = last("blog");
		assertEquals("周末拍片 ###_2_李四_###", blog.optString("content"));
		assertEquals("3", blog.optString("subject_id"));
		assertEquals("2", blog.optString("circle_ids"));
		assertEquals(1, server.store.images("4", blog.optString("id")).length());

		DongTaiListActivity topic = Robolectric.buildActivity(DongTaiListActivity.class, new Intent()
				.putExtra("keytype", "3").putExtra("keyid", "3").putExtra("name", "话题动态")).setup().get();
		ListView posts = (ListView) topic.findViewById(R.id.listview);
		// Feed rows start with the topic, then three spaces, then the content with the mention
		// marker shown as the plain name.
		waitFor(() -> rows(posts).contains("#摄影   周末拍片 李四"));
		TextView content = (TextView) row(posts, "#摄影   周末拍片 李四").findViewById(R.id.textview_3);
		((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class)[0].onClick(content);// 李四
		Intent profile = nextStarted();// the latest one started
		assertEquals(OtherPersonInforActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("2", profile.getStringExtra("id"));
		DongTaiListActivity feed = Robolectric.buildActivity(DongTaiListActivity.class, new Intent()
				.putExtra("keytype", "2").putExtra("keyid", "0").putExtra("name", "好友动态")).setup().get();
		ListView fl = (ListView) feed.findViewById(R.id.listview);
		waitFor(() -> rows(fl).contains("#美食   趵突泉边的早餐真不错"));
		assertTrue(rows(fl).contains("#摄影   周末拍片 李四"));
	}

	/**
	 * As user 3, works the post detail page. A failed load leaves an empty list, then a real load
	 * follows. Tapping dogood raises the count to 1, droop is refused with a toast, and dogood
	 * again brings it back to 0. Sharing adds a blog row with share_id "1", and two replies each
	 * add a reply row. Finally user 2, the post's author, sees both replies in their reply list.
	 */
	@Test
	public void postPageVotesSharesAndReplies() throws Exception {
		startApp();
		loginAs("13800000003");
		int blogs = server.store.table("blog").size();
		hm_rrgoApplication app = hm_rrgoApplication.getInstance_2();
		SysInitInfo init = app.getSysInitInfo();
		// Points the app at an address where nothing answers, so both detail requests fail; the
		// saved init is restored right after the progress bar hides.
		app.setSysInitInfo(new SysInitInfo(new JSONObject().put("sys_web_service", "http://127.0.0.1:1/")
				.put("sys_pagesize", "10")));// no server: the detail and its replies fail
		DongTaiDetailInforActivity down = Robolectric.buildActivity(DongTaiDetailInforActivity.class,
				new Intent().putExtra("id", "1")).setup().get();
		waitFor(() -> down.findViewById(R.id.progressbar).getVisibility() == View.GONE);
		app.setSysInitInfo(init);
		// After the failed load the list shows no row text at all.
		assertTrue(rows((ListView) down.findViewById(R.id.listview)).isEmpty());
		DongTaiDetailInforActivity detail = Robolectric.buildActivity(DongTaiDetailInforActivity.class,
				new Intent().putExtra("id", "1")).setup().get();
		ListView list = (ListView) detail.findViewById(R.id.listview);
		waitFor(() -> rows(list).contains("趵突泉边的早餐真不错"));
		// Row 0 is the post header, holding the vote, share and reply controls.
		View header = list.getAdapter().getView(0, null, list);
		header.findViewById(R.id.dogood).performClick();
		waitFor(() -> "1".equals(text(list.getAdapter().getView(0, null, list), R.id.goodcount)));
		list.getAdapter().getView(0, null, list).findViewById(R.id.droop).performClick();
		assertEquals("您已经顶过了！", ShadowToast.getTextOfLatestToast());
		list.getAdapter().getView(0, null, list).findViewById(R.id.dogood).performClick();// 取消顶
		waitFor(() -> "0".equals(text(list.getAdapter().getView(0, null, list), R.id.goodcount)));

		list.getAdapter().getView(0, null, list).findViewById(R.id.imageview_5).performClick();// 分享
		// Sharing adds a new blog row whose share_id is "1", the id of the shared post.
		waitFor(() -> server.store.table("blog").size() == blogs + 1);
		assertEquals("1", last("blog").optString("share_id"));

		// The first pass also checks that an empty reply is refused with a dialog before text is
		// entered.
		for (String reply : new String[] { "看着就饿了", "明天就去" }) {
			list.getAdapter().getView(0, null, list).findViewById(R.id.layout_5).performClick();
			ReplyAddActivity add = open(ReplyAddActivity.class);
			if (reply.startsWith("看")) {
				add.findViewById(R.id.textview).performClick();
				assertEquals("请输入回复内容", dialogText());
			}
			((TextView) add.findViewById(R.id.edittext)).setText(reply);
			int replies = server.store.table("reply").size();
			add.findViewById(R.id.textview).performClick();
			waitFor(() -> {
				// Each poll advances the main looper's clock by 100 ms, so tasks the screen posted
				// with a delay can run, then checks whether it has finished.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				return add.isFinishing();
			});
			assertEquals(replies + 1, server.store.table("reply").size());
		}
		DongTaiDetailInforActivity again = Robolectric.buildActivity(DongTaiDetailInforActivity.class,
				new Intent().putExtra("id", "1")).setup().get();
		ListView al = (ListView) again.findViewById(R.id.listview);
		waitFor(() -> rows(al).contains("明天就去"));
		assertTrue(rows(al).contains("看着就饿了"));
		// The reloaded detail lists both replies along with the replier's name, 王五.
		assertTrue(rows(al).contains("王五"));

		loginAs("13800000002");
		ReplyListActivity mine = Robolectric.buildActivity(ReplyListActivity.class).setup().get();
		ListView rl = (ListView) mine.findViewById(R.id.listview);
		waitFor(() -> rows(rl).contains("回复了你的动态：明天就去"));
		assertTrue(rows(rl).contains("回复了你的动态：看着就饿了"));
	}

	/**
	 * User 2 starts with no followed topics and 6 in the other grid. Following #旅行 moves it to
	 * their own grid with a "－" mark and leaves 5. Unfollowing returns it, leaving their grid
	 * empty and the other back at 6.
	 */
	@Test
	public void followAndUnfollowTopics() {
		startApp();
		loginAs("13800000002");
		TopicInterestActivity topics = Robolectric.buildActivity(TopicInterestActivity.class,
				new Intent().putExtra("keytype", "1").putExtra("keyid", "0")).setup().get();
		android.widget.GridView mine = (android.widget.GridView) topics.findViewById(R.id.gridview);
		android.widget.GridView others = (android.widget.GridView) topics.findViewById(R.id.gridview1);
		waitFor(() -> rows(others).contains("#旅行 ＋"));
		assertEquals(6, others.getAdapter().getCount());
		row(others, "#旅行 ＋").performClick();
		waitFor(() -> rows(mine).contains("#旅行 －") && others.getAdapter().getCount() == 5);
		row(mine, "#旅行 －").performClick();
		waitFor(() -> rows(mine).isEmpty() && others.getAdapter().getCount() == 6);
	}

	/**
	 * User 1 searches posts for "早餐", then searches users for a partial phone number. A newly
	 * built search screen lists both queries in its history list.
	 */
	@Test
	public void socialSearchForPostsAndPeopleKeepsHistory() {
		startApp();
		loginAs("13800000001");
		SearchCircleFragementActivity search = Robolectric.buildActivity(SearchCircleFragementActivity.class).setup().get();
		// imageview opens the choice of what to search; layout_4 and layout_5 select posts and
		// users.
		search.findViewById(R.id.imageview).performClick();
		search.findViewById(R.id.layout_4).performClick();// 动态
		((TextView) search.findViewById(R.id.edittext)).setText("早餐");
		search.findViewById(R.id.button_title_right).performClick();
		SearchDynamicResultActivity posts = open(SearchDynamicResultActivity.class);
		ListView pl = (ListView) posts.findViewById(R.id.listview);
		waitFor(() -> rows(pl).contains("#美食   趵突泉边的早餐真不错"));

		search.findViewById(R.id.imageview).performClick();
		search.findViewById(R.id.layout_5).performClick();// 用户
		((TextView) search.findViewById(R.id.edittext)).setText("1380000000");
		search.findViewById(R.id.button_title_right).performClick();
		SearchUserResultActivity people = open(SearchUserResultActivity.class);
		ListView ul = (ListView) people.findViewById(R.id.listview);
		waitFor(() -> rows(ul).contains("李四"));
		// The user result includes 李四 and 王五 but, as in the earlier search, not the searching
		// user.
		assertTrue(rows(ul).contains("王五"));

		SearchCircleFragementActivity back = Robolectric.buildActivity(SearchCircleFragementActivity.class).setup().get();
		ListView history = (ListView) back.findViewById(R.id.listview);
		waitFor(() -> rows(history).contains("1380000000"));
		assertTrue(rows(history).contains("早餐"));
	}

	/**
	 * User 3 is refused when posting to circle 1 because they are not a member. After their token
	 * is logged out on the store, opening the friends feed leads the app to start the login
	 * screen.
	 */
	@Test
	public void postToCircleOfNonMemberIsRefusedAndExpiredTokenAsksToLogIn() {
		startApp();
		loginAs("13800000003");
		DynamicAddActivity add = Robolectric.buildActivity(DynamicAddActivity.class,
				new Intent().putExtra("ids", "1")).setup().get();
		((TextView) add.findViewById(R.id.edittext)).setText("路过");
		add.findViewById(R.id.title_btn_right).performClick();
		waitFor(() -> "您还不是圈子“济南吃货圈”的成员".equals(dialogText()));

		synchronized (server.store) {
			// Invalidates the token on the server side only; the app still holds the user, so the
			// next request is the one that gets refused.
			server.store.logout(hm_rrgoApplication.getInstance_2().getUser_2().getToken());
		}
		Robolectric.buildActivity(DongTaiListActivity.class, new Intent().putExtra("keytype", "2")
				.putExtra("keyid", "0").putExtra("name", "好友动态")).setup();
		// Fails unless the app starts LoginActivity.
		started(LoginActivity.class);
	}

	// ---- helpers ----

	/** Logs in through the login screen and waits until the app holds that user (not the one before). */
	private static void loginAs(String username) {
		// Every seeded user logs in with the same password.
		login(username, "123456");
		// Waits on the username, not just a non-null user, because the previous user stays in the
		// app until the new login completes.
		waitFor(() -> hm_rrgoApplication.getInstance_2().getUser_2() != null
				&& username.equals(hm_rrgoApplication.getInstance_2().getUser_2().getUsername()));
	}

	/** The phone's address book as the content resolver hands it out. */
	private static class Contacts extends BaseCursor {
		/**
		 * Rows are read through the MatrixCursor's own position, so the cursor can be walked once
		 * only.
		 */
		private final MatrixCursor rows;

		Contacts(MatrixCursor rows) {
			this.rows = rows;
		}

		@Override
		public boolean moveToNext() {
			return rows.moveToNext();
		}

		@Override
		public String getString(int column) {
			return rows.getString(column);
		}

		@Override
		public void close() {
			rows.close();
		}
	}

	/**
	 * Finds the social fragment by the tag that is its class name; null until it has been added.
	 */
	private static SocialFragment fragment(MainActivity main) {
		return (SocialFragment) main.getSupportFragmentManager().findFragmentByTag(SocialFragment.class.getName());
	}

	/** Texts of every row the adapter makes. */
	private static List<String> rows(android.widget.AbsListView list) {
		// getView is called with a null convertView, so each row is built fresh from the adapter's
		// current data. A missing adapter gives an empty list, which lets waitFor conditions poll
		// before the adapter is set.
		List<String> out = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		if (adapter == null)
			return out;
		for (int i = 0; i < adapter.getCount(); i++)
			out.addAll(texts(adapter.getView(i, null, list)));
		return out;
	}

	private static int position(android.widget.AbsListView list, String label) {
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (texts(list.getAdapter().getView(i, null, list)).contains(label))
				return i;
		throw new AssertionError(label + " not in " + rows(list));
	}

	/** The row view that shows the text (its listeners are the ones a tap reaches). */
	private static View row(android.widget.AbsListView list, String label) {
		return list.getAdapter().getView(position(list, label), null, list);
	}

	/**
	 * findViewsWithText matches by case-insensitive substring, in view-tree order. The first match
	 * is returned, and get(0) throws IndexOutOfBoundsException when there is none.
	 */
	private static View labelled(Activity a, String label) {
		ArrayList<View> all = new ArrayList<View>();
		a.getWindow().getDecorView().findViewsWithText(all, label, View.FIND_VIEWS_WITH_TEXT);
		return all.get(0);
	}

	/** Launches the activity the host started for a result. */
	private static <T extends Activity> T openForResult(Activity host, Class<T> cls) {
		// Peeks rather than takes the started intent, so it stays queued for back to consume once
		// the child finishes.
		Intent it = shadowOf(host).peekNextStartedActivityForResult().intent;
		assertEquals(cls.getName(), it.getComponent().getClassName());
		return Robolectric.buildActivity(cls, it).setup().get();
	}

	/** Hands the result of a finished child back to the host that started it. */
	private static void back(Activity child, Activity host) {
		// The child must have finished, so its result code and intent are final; they are handed
		// to the host against the intent it started.
		assertTrue(child.isFinishing());
		shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivityForResult().intent,
				shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Answers the screen the host just started for a result, as that screen would. */
	private static void reply(Activity host, Intent data) {
		// Consumes the host's next started-for-result intent; calls must follow the order in which
		// the screens were started.
		shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
	}

	/** Waits for the app to start an activity of the class and returns its intent (without launching it). */
	private static Intent started(Class<?> cls) {
		final Intent[] found = new Intent[1];
		// Each poll drains started intents, dropping those of other classes, until one of the
		// class turns up. Dropped intents are not seen by later nextStarted calls.
		waitFor(() -> {
			Intent it = nextStarted();
			while (it != null && !cls.getName().equals(it.getComponent().getClassName()))
				it = nextStarted();
			found[0] = it;
			return it != null;
		});
		return found[0];
	}

	private static boolean hasImage(Activity a) {
		// A cover counts as shown once imageview has any drawable.
		return ((android.widget.ImageView) a.findViewById(R.id.imageview)).getDrawable() != null;
	}

	private static void writePng(File file) throws Exception {
		// Creates the parent directories first, because the camera output path the app chooses may
		// not exist yet.
		file.getParentFile().mkdirs();
		// A blank 8×8 bitmap, compressed losslessly at quality 100, is enough for the app to load
		// it as an image.
		android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * True only if a row links clientId to friendId in that direction; for example, after user 3
	 * adds 李四, friends("3", "2") is true while friends("2", "3") is not yet.
	 */
	private static boolean friends(String clientId, String friendId) {
		synchronized (server.store) {
			for (JSONObject f : server.store.table("friend"))
				if (f.optString("client_id").equals(clientId) && f.optString("friend_id").equals(friendId))
					return true;
			return false;
		}
	}

	/** circle_client status of the user in the circle, "0" when none. */
	private static String member(String circleId, String clientId) {
		// Returns the first matching row's status; a user who never joined and one whose row was
		// removed both give "0".
		synchronized (server.store) {
			for (JSONObject m : server.store.table("circle_client"))
				if (m.optString("circle_id").equals(circleId) && m.optString("client_id").equals(clientId))
					return m.optString("status");
			return "0";
		}
	}

	/**
	 * The newest row is taken to be the last appended one; throws IndexOutOfBoundsException on an
	 * empty table.
	 */
	private static JSONObject last(String table) {
		synchronized (server.store) {
			List<JSONObject> rows = server.store.table(table);
			return rows.get(rows.size() - 1);
		}
	}

	private static HemaButtonDialog buttonDialog() {
		// Keeps the last showing HemaButtonDialog in shown order, so the newest open confirmation
		// wins; fails the test when none is showing.
		HemaButtonDialog found = null;
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof HemaButtonDialog && d.isShowing())
				found = (HemaButtonDialog) d;
		assertNotNull(found);
		return found;
	}

	private static Button button(Dialog dialog, String label) {
		ArrayList<View> all = new ArrayList<View>();
		// findViewsWithText also matches longer texts containing the label, so the loop keeps only
		// a Button whose whole text equals it.
		dialog.getWindow().getDecorView().findViewsWithText(all, label, View.FIND_VIEWS_WITH_TEXT);
		for (View v : all)
			if (v instanceof Button && label.equals(((Button) v).getText().toString()))
				return (Button) v;
		throw new AssertionError("no button " + label);
	}

}
