/*
 * Exercises the profile screens under Robolectric while they talk to the in-process test server,
 * whose store rows the tests read and write to set up data and check results. Most tests enter
 * through hub(), which starts the app, logs in the seed user with client id 1 and opens the
 * profile hub. Helpers click rows, open the child activities that were started and hand their
 * results back with back(), as the framework would on finish. Tests that change shared tables keep
 * copies and put them back at the end. The last test calls the endpoints over HTTP with post() to
 * check server rules without screens.
 */
package com.welvatro.rrg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.rrg.Fragment.CenterFragment;
import com.welvatro.rrg.activity.AddressListActivity;
import com.welvatro.rrg.activity.CircleDetailInforActivity;
import com.welvatro.rrg.activity.CircleMemberActivity;
import com.welvatro.rrg.activity.DongTaiByPersonActivity;
import com.welvatro.rrg.activity.EditPersonInforActivity;
import com.welvatro.rrg.activity.MainActivity;
import com.welvatro.rrg.activity.MyBookOrderInforActivity;
import com.welvatro.rrg.activity.MyCircleActivity;
import com.welvatro.rrg.activity.MyCodeActivity;
import com.welvatro.rrg.activity.MyShopActivity;
import com.welvatro.rrg.activity.OtherPersonInforActivity;
import com.welvatro.rrg.activity.PersonInforActivity;
import com.welvatro.rrg.activity.SelectDistrictActivity;
import com.welvatro.rrg.activity.SelectJobActivity;
import com.welvatro.rrg.activity.SetAddressActivity;
import com.welvatro.rrg.activity.SetInputActivity;
import com.welvatro.rrg.activity.SetShopContentActivity;
import com.welvatro.rrg.activity.TopicInterestActivity;
import com.welvatro.rrg.chat.ChatPrivateActivity;
import com.welvatro.rrg.module.UserAddress;
import com.welvatro.rrg.server.Server;
import com.welvatro.rrg.server.Store;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** Profile hub, editing with the photo wall, another user's profile, shipping addresses. */
public class ProfileTest extends AppTestBase {

	/** Start, log in as 张三, "me" tab, the profile row: the hub with its profile loaded. */
	private PersonInforActivity hub() {
		// Tab layout_3 loads CenterFragment, and its view exists only once the fragment is
		// attached, so both the fragment and its view are waited for before its profile row is
		// clicked.
		MainActivity main = startApp();
		login("13800000001", "123456");
		main.findViewById(R.id.layout_3).performClick();
		String center = CenterFragment.class.getName();
		waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(center) != null
				&& main.getSupportFragmentManager().findFragmentByTag(center).getView() != null);
		main.getSupportFragmentManager().findFragmentByTag(center).getView().findViewById(R.id.layout).performClick();
		PersonInforActivity hub = open(PersonInforActivity.class);
		// The hub counts as loaded when client row 1's nickname shows anywhere in its window; the
		// nickname is read from the store rather than fixed, so the check follows the seed data.
		String nickname = row("client", "1").optString("nickname");
		waitFor(() -> texts(hub.getWindow().getDecorView()).contains(nickname));
		return hub;
	}

	/** The next activity the app started of this class (earlier ones skipped), not launched. */
	private static Intent started(Class<?> cls) {
		// Consumes started intents in order, so an intent of another class started earlier is
		// dropped and no later call can match it; returns null once none of the class is left.
		Intent it = nextStarted();
		while (it != null && !cls.getName().equals(it.getComponent().getClassName()))
			it = nextStarted();
		return it;
	}

	/** A row of the edit screen through the one-line input screen. */
	private static void input(EditPersonInforActivity edit, int row, String text) {
		edit.findViewById(row).performClick();
		SetInputActivity input = open(SetInputActivity.class);
		((TextView) input.findViewById(R.id.edittext)).setText(text);
		input.findViewById(R.id.title_btn_right).performClick();
		// The input screen finishes itself on a valid entry, and back then delivers its result so
		// the edit screen shows the new text.
		back(edit, input);
	}

	private static JSONObject row(String table, String id) {
		return server.store.find(table, id);
	}

	private static List<JSONObject> wall(String userId) {
		// Photo-wall images are image rows with keytype 1 whose keyid is the user's id; counting
		// them before and after an edit shows how many were added or removed.
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject i : server.store.table("image"))
			if ("1".equals(i.optString("keytype")) && userId.equals(i.optString("keyid")))
				l.add(i);
		return l;
	}

	/** Hands the finished child's result to the screen that started it. */
	private static void back(Activity parent, Activity child) {
		// The result code and intent are read from the child's shadow after it finishes and are
		// delivered with the child's own intent as the request, so the parent's onActivityResult
		// runs as it would on a device.
		waitFor(child::isFinishing);
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
	}

	private static void clickDialog(String text) {
		// Only the most recent dialog is searched; the first view in it whose text equals the
		// given one is clicked.
		Dialog d = ShadowDialog.getLatestDialog();
		click(d.getWindow().getDecorView(), text);
	}

	/**
	 * Depth-first search of the view tree. A TextView (buttons included) whose text matches is
	 * clicked and the search stops there; true means a match was found and had a click listener to
	 * run.
	 */
	private static boolean click(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v.performClick();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (click(((ViewGroup) v).getChildAt(i), text))
					return true;
		return false;
	}

	private static void pick(Activity a, int listId, int position) {
		// The wait ends only when the adapter has the row and builds it as a ViewGroup, so the
		// data has loaded. The click then passes a null view, and the list's item listener gets
		// both position and id equal to position.
		ListView list = (ListView) a.findViewById(listId);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position
				&& list.getAdapter().getView(position, null, list) instanceof ViewGroup);
		list.performItemClick(null, position, position);
	}

	private static String jpeg(String name) throws Exception {
		// Writes a blank 64 by 48 RGB JPEG into the temp directory under the given name and
		// returns its absolute path, to be returned as an album pick.
		File f = new File(System.getProperty("java.io.tmpdir"), name + ".jpg");
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", f);
		return f.getAbsolutePath();
	}

	@Test
	public void hubShowsProfileAndOpensItsPages() throws Exception {
		// The shop fields are set to shop 1 with checkflag 1 only while the hub loads and are
		// restored right after. The hub reads them when it loads, so the shop row is still visible
		// when checked below.
		JSONObject me = row("client", "1");
		String shop = me.optString("shop_id"), check = me.optString("checkflag");
		me.put("shop_id", "1").put("checkflag", "1"); // an approved shop: the shop row shows
		PersonInforActivity hub = hub();
		me.put("shop_id", shop).put("checkflag", check);
		List<String> shown = texts(hub.getWindow().getDecorView());
		assertTrue(shown.contains("个人资料"));
		assertEquals(View.VISIBLE, hub.findViewById(R.id.layout_5).getVisibility());
		hub.findViewById(R.id.layout_5).performClick();
		// started() matches by class, so each click below is checked against the next intent of
		// its own target activity.
		assertNotNull(started(MyShopActivity.class));

		hub.findViewById(R.id.layout).performClick();
		Intent posts = started(DongTaiByPersonActivity.class);
		assertEquals("1", posts.getStringExtra("id"));
		hub.findViewById(R.id.layout_0).performClick();
		assertTrue(started(MyBookOrderInforActivity.class).hasExtra("user"));
		hub.findViewById(R.id.layout_1).performClick();
		Intent topics = started(TopicInterestActivity.class);
		assertEquals("2", topics.getStringExtra("keytype"));
		hub.findViewById(R.id.textview_11).performClick();
		assertEquals("1", started(MyCircleActivity.class).getStringExtra("id"));
		hub.findViewById(R.id.textview_12).performClick();
		// Flag 0 opens the address list to manage it; flag 1 opens it to pick one for an order, as
		// addressesAddEditAndPick shows.
		assertEquals("0", started(AddressListActivity.class).getStringExtra("flag"));

		hub.findViewById(R.id.layout_2).performClick();
		// MyCodeActivity is opened, not just looked up, because its nickname text is filled in
		// only after it loads.
		MyCodeActivity code = open(MyCodeActivity.class);
		String nickname = me.optString("nickname");
		waitFor(() -> nickname.equals(((TextView) code.findViewById(R.id.textview)).getText().toString()));
		assertEquals("二维码名片", ((TextView) code.findViewById(R.id.title_text)).getText().toString());
	}

	@Test
	public void postsOfOneUserListHeaderAndPosts() throws Exception {
		// Two posts of user 1 are added before the hub loads so the posts list has at least two
		// rows; they are removed at the end.
		List<JSONObject> blogs = new ArrayList<>();
		for (String text : new String[] { "第一条动态", "第二条动态" })
			blogs.add(server.store.insert("blog", new JSONObject().put("client_id", "1").put("content", text)
					.put("regdate", Store.now()).put("shareflag", "0")));
		PersonInforActivity hub = hub();
		hub.findViewById(R.id.layout).performClick();
		DongTaiByPersonActivity posts = open(DongTaiByPersonActivity.class);
		ListView list = (ListView) posts.findViewById(R.id.listview);
		// Expected count: one header row plus the user's posts, capped at one page. For example,
		// with only these two posts and a PAGE_SIZE of at least two, rows is 1 + 2 = 3.
		int rows = 1 + Math.min(Server.PAGE_SIZE, (int) server.store.table("blog").stream()
				.filter(b -> "1".equals(b.optString("client_id"))).count());
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
		assertEquals("我的动态", ((TextView) posts.findViewById(R.id.title_text)).getText().toString());
		assertTrue(texts(list.getAdapter().getView(0, null, list)).contains(row("client", "1").optString("nickname")));
		// Rows 1 and 2 are joined so the check holds whichever order the two posts come in.
		String row = texts(list.getAdapter().getView(1, null, list)).toString()
				+ texts(list.getAdapter().getView(2, null, list));
		assertTrue(row, row.contains("第一条动态") && row.contains("第二条动态"));
		server.store.table("blog").removeAll(blogs);
	}

	@Test
	public void editProfileJobAndPhotoWall() throws Exception {
		PersonInforActivity hub = hub();
		hub.findViewById(R.id.title_btn_right).performClick();
		EditPersonInforActivity edit = open(EditPersonInforActivity.class);
		// The grid adapter is set once the edit screen has loaded the profile, so the photo count
		// and the saved copy below are taken after that.
		waitFor(() -> ((GridView) edit.findViewById(R.id.gridview)).getAdapter() != null);
		int photos = wall("1").size();
		// Copied through toString so the original values survive the save, which changes this row.
		JSONObject saved = new JSONObject(row("client", "1").toString());

		// nickname through the one-line input: empty first (refused), then a name
		edit.findViewById(R.id.layout_0).performClick();
		SetInputActivity input = open(SetInputActivity.class);
		((TextView) input.findViewById(R.id.edittext)).setText("");
		input.findViewById(R.id.title_btn_right).performClick();
		// An empty entry is refused with a toast and the input screen stays open; the same screen
		// then accepts the new nickname.
		assertEquals("内容不得为空,请重新填写", ShadowToast.getTextOfLatestToast());
		assertFalse(input.isFinishing());
		((TextView) input.findViewById(R.id.edittext)).setText("小张");
		input.findViewById(R.id.title_btn_right).performClick();
		back(edit, input);
		input(edit, R.id.layout_1, "爱生活");
		input(edit, R.id.layout_3, "跑步 读书");

		// occupation: a top-level one, then one of its children
		edit.findViewById(R.id.layout_4).performClick();
		SelectJobActivity job = open(SelectJobActivity.class);
		// Position 0 of the top list fills the second list with its children; position 0 there is
		// the job whose name the edit row then shows.
		pick(job, R.id.listview, 0);
		pick(job, R.id.listview1, 0);
		back(edit, job);
		assertEquals("程序员", ((TextView) edit.findViewById(R.id.textview_4)).getText().toString());

		// two photos from the app's album
		GridView grid = (GridView) edit.findViewById(R.id.gridview);
		// Tapping cell 0's image opens a chooser dialog, and its item 0 starts the album for a
		// result.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.imageview).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent album = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(8, album.getIntExtra("limitCount", 0));
		ArrayList<String> picked = new ArrayList<>();
		picked.add(jpeg("wall1"));
		picked.add(jpeg("wall2"));
		// The album's answer is delivered straight to the edit screen, with the two file paths
		// under images; imagePaths grows to 2 once they are added.
		shadowOf(edit).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("images", picked));
		waitFor(() -> edit.imagePaths.size() == 2);

		// Saving sends the text fields and the new photos; the store is checked only after the
		// screen finishes.
		edit.findViewById(R.id.title_btn_right).performClick();
		waitFor(edit::isFinishing);
		JSONObject me = row("client", "1");
		assertEquals("小张", me.optString("nickname"));
		assertEquals("程序员", me.optString("job"));
		assertEquals("跑步 读书", me.optString("tag"));
		assertEquals(photos + 2, wall("1").size());
		// The app's cached user is updated as well, not only the server row.
		assertEquals("小张", hm_rrgoApplication.getInstance_2().getUser_2().getNickname());
		// Hands the edit screen's result to the hub so it reloads the profile and its photo grid.
		back(hub, edit); // the hub reloads, with the new photos on its wall
		waitFor(() -> texts(hub.getWindow().getDecorView()).contains("小张"));
		assertEquals(photos + 2, ((GridView) hub.findViewById(R.id.gridview)).getAdapter().getCount());

		// again: drop the first photo, keep the others (sent back as online images)
		hub.findViewById(R.id.title_btn_right).performClick();
		EditPersonInforActivity edit2 = open(EditPersonInforActivity.class);
		waitFor(() -> edit2.imagePaths.size() == photos + 2);
		GridView grid2 = (GridView) edit2.findViewById(R.id.gridview);
		// imageview_0 on a cell drops that photo from imagePaths; the photos that remain are sent
		// back on save, and the store then holds one wall image fewer.
		grid2.getAdapter().getView(0, null, grid2).findViewById(R.id.imageview_0).performClick();
		waitFor(() -> edit2.imagePaths.size() == photos + 1);
		edit2.findViewById(R.id.title_btn_right).performClick();
		waitFor(edit2::isFinishing);
		assertEquals(photos + 1, wall("1").size());
		// Only the four edited text fields are restored from the saved copy.
		for (String k : new String[] { "nickname", "selfsign", "tag", "job" })
			row("client", "1").put(k, saved.optString(k));
	}

	@Test
	public void otherUsersProfileFriendChatReportCircle() throws Exception {
		// Copies of the friend and notice tables are kept so both can be restored in full at the
		// end.
		List<JSONObject> friends = new ArrayList<>(server.store.table("friend"));
		List<JSONObject> notices = new ArrayList<>(server.store.table("notice"));
		// A circle owned by user 1 with user 2 as a member of status 1, inserted before hub() so
		// the list of created circles shows it.
		JSONObject circle = server.store.insert("circle", new JSONObject().put("client_id", "1").put("name", "测试圈"));
		JSONObject member = new JSONObject().put("circle_id", circle.getString("id")).put("client_id", "2").put("status", "1");
		server.store.table("circle_client").add(member);
		// the circle's author: 圈子, the circle, its members, the member
		hub().findViewById(R.id.textview_11).performClick();
		MyCircleActivity mine = open(MyCircleActivity.class);
		ListView created = (ListView) mine.findViewById(R.id.listview);
		waitFor(() -> texts(created).contains("测试圈"));
		created.getChildAt(0).findViewById(R.id.layout_0).performClick();
		CircleDetailInforActivity detail = open(CircleDetailInforActivity.class);
		waitFor(() -> "测试圈".equals(text(detail, R.id.textview)));
		detail.findViewById(R.id.layout).performClick();
		CircleMemberActivity members = open(CircleMemberActivity.class);
		ListView list = (ListView) members.findViewById(R.id.listview);
		waitFor(() -> texts(list).contains("李四"));
		// Child 2 of the members list opens a user's profile; the title check below confirms it is
		// user 2's.
		list.getChildAt(2).performClick();
		OtherPersonInforActivity other = open(OtherPersonInforActivity.class);
		TextView friend = (TextView) other.findViewById(R.id.textview_16);
		waitFor(() -> "删除好友".equals(friend.getText().toString())); // friends in the seed data
		assertEquals("李四", ((TextView) other.findViewById(R.id.title_text)).getText().toString());

		// Each friend toggle asks for confirmation. After the removal no friend row from 1 to 2
		// may remain; the second toggle then adds the friendship back.
		friend.performClick();
		clickDialog("确定");
		waitFor(() -> "加好友".equals(friend.getText().toString()));
		for (JSONObject f : server.store.table("friend"))
			assertFalse(f.toString(), "1".equals(f.optString("client_id")) && "2".equals(f.optString("friend_id")));
		friend.performClick();
		clickDialog("确定");
		waitFor(() -> "删除好友".equals(friend.getText().toString()));

		other.findViewById(R.id.textview_15).performClick();
		// The chat screen is started with the other user's id, 2.
		assertEquals("2", started(ChatPrivateActivity.class).getStringExtra("to_client_id"));

		View more = other.findViewById(R.id.layout_6);
		// The title's right button shows the menu layout_6, which holds the report entry and, for
		// the circle's author, the remove-member entry.
		other.findViewById(R.id.title_btn_right).performClick();
		assertEquals(View.VISIBLE, more.getVisibility());
		more.findViewById(R.id.textview_1).performClick(); // 举报
		clickDialog("确定");
		// The report's success is read from the store: a report row with client_id 1 and
		// to_client_id 2.
		waitFor(() -> {
			for (JSONObject r : server.store.table("report"))
				if ("1".equals(r.optString("client_id")) && "2".equals(r.optString("to_client_id")))
					return true;
			return false;
		});
		assertTrue(texts(more).contains("移除成员")); // shown to the circle's author
		more.findViewById(R.id.textview_0).performClick();
		clickDialog("确定");
		// JSONObject does not override equals, so contains() compares references and this waits
		// until this very member object is gone from the table.
		waitFor(() -> !server.store.table("circle_client").contains(member));

		// Restore: friend and notice tables get their saved rows back and the inserted circle is
		// removed; the member row is already gone.
		server.store.table("friend").clear();
		server.store.table("friend").addAll(friends);
		server.store.table("notice").clear();
		server.store.table("notice").addAll(notices);
		server.store.table("circle").remove(circle);
	}

	@Test
	public void multiLineInputRefusesEmptyAndTooLong() {
		startApp();
		// as the circle form opens it for the circle's introduction
		Intent it = new Intent(hm_rrgoApplication.getInstance_2(), SetShopContentActivity.class);
		it.putExtra("name", "圈子介绍");
		it.putExtra("requestCode", R.id.textview_1);
		SetShopContentActivity set = Robolectric.buildActivity(SetShopContentActivity.class, it).setup().get();
		TextView text = (TextView) set.findViewById(R.id.edittext);
		View ok = set.findViewById(R.id.title_btn_right);
		ok.performClick();
		// Saving with nothing typed shows an alert, not a toast.
		assertEquals("内容不能为空，请重新填写", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// A new char[301] holds 301 NUL characters; replacing each gives a string of 301
		// characters, one over the 300 limit the message names.
		text.setText(new String(new char[301]).replace('\0', '字'));
		ok.performClick();
		assertEquals("圈子说明不能超过300字，请重新填写", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(set.isFinishing());
		text.setText("一起拍泉城");
		ok.performClick();
		assertTrue(set.isFinishing());
		// On success the text comes back under data and the screen finishes itself.
		assertEquals("一起拍泉城", shadowOf(set).getResultIntent().getStringExtra("data"));
	}

	/** Fills the address form the way its pickers return, choosing the districts on their screens. */
	private static void fillAddress(SetAddressActivity set, String name, int city) {
		((TextView) set.findViewById(R.id.textview_0)).setText(name);
		((TextView) set.findViewById(R.id.textview_1)).setText("13900000000");
		((TextView) set.findViewById(R.id.textview_5)).setText("250000");
		// The three rows are filled in order, each through the district picker and back to the
		// form. Only the second pick uses city and the others use position 0, so city 0 and 1 give
		// two different cities under the same first row.
		int[] rows = { R.id.layout_2, R.id.layout_3, R.id.layout_4 };
		for (int i = 0; i < 3; i++) {
			set.findViewById(rows[i]).performClick();
			SelectDistrictActivity d = open(SelectDistrictActivity.class);
			pick(d, R.id.listview, i == 1 ? city : 0);
			back(set, d);
		}
	}

	private static void save(AddressListActivity list, SetAddressActivity set) {
		set.findViewById(R.id.title_btn_right).performClick();
		waitFor(() -> {
			// Each poll also advances the main looper by 200 ms so timed tasks posted on it can
			// run before isFinishing is checked again.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return set.isFinishing();
		});
		back(list, set);
	}

	@Test
	public void addressesAddEditAndPick() throws Exception {
		// The list must start empty for this user: the test adds exactly two addresses and checks
		// them in the first and second slots, and the server allows at most three.
		List<JSONObject> earlier = addresses("1"); // other tests' addresses of this user: set aside
		server.store.table("address").removeAll(earlier);
		PersonInforActivity hub = hub();
		hub.findViewById(R.id.textview_12).performClick();
		AddressListActivity list = open(AddressListActivity.class);
		waitFor(() -> list.findViewById(R.id.progressbar).getVisibility() == View.GONE);
		list.findViewById(R.id.title_btn_right).performClick(); // 编辑
		for (int n = 0; n < 2; n++) {
			if (n == 1) { // leave edit mode and enter it again: the add bar shows while under three
				list.findViewById(R.id.title_btn_right).performClick();
				list.findViewById(R.id.title_btn_right).performClick();
			}
			assertEquals(View.VISIBLE, list.findViewById(R.id.linearlayout).getVisibility());
			// The add button opens the address form, which is filled and saved below.
			list.findViewById(R.id.button).performClick();
			SetAddressActivity set = open(SetAddressActivity.class);
			fillAddress(set, n == 0 ? "张三" : "张三公司", n);
			if (n == 0) { // detail address left empty: refused on the screen
				set.findViewById(R.id.title_btn_right).performClick();
				assertEquals("请填写详细地址", ShadowToast.getTextOfLatestToast());
			}
			((TextView) set.findViewById(R.id.edittext)).setText(n == 0 ? "经十路1号" : "香港中路2号");
			save(list, set);
		}
		// The two addresses show in the order they were added: the first in the name1/address1
		// slots, the second in name2/address2.
		waitFor(() -> "张三公司".equals(((TextView) list.findViewById(R.id.name2)).getText().toString()));
		assertEquals("山东省济南市历下区经十路1号", ((TextView) list.findViewById(R.id.address1)).getText().toString());
		assertTrue(((TextView) list.findViewById(R.id.address2)).getText().toString().startsWith("山东省青岛市"));

		// edit the first one
		list.findViewById(R.id.layout1).performClick();
		SetAddressActivity edit = open(SetAddressActivity.class);
		((TextView) edit.findViewById(R.id.edittext)).setText("经十路9号");
		save(list, edit);
		waitFor(() -> ((TextView) list.findViewById(R.id.address1)).getText().toString().endsWith("经十路9号"));
		// Editing changes the address in place, so the user still has two.
		assertEquals(2, addresses("1").size());

		// pick one for an order (flag 1, as the order screen opens it)
		Intent it = new Intent(list, AddressListActivity.class).putExtra("flag", "1");
		AddressListActivity picker = Robolectric.buildActivity(AddressListActivity.class, it).setup().get();
		waitFor(() -> "张三公司".equals(((TextView) picker.findViewById(R.id.name2)).getText().toString()));
		// With flag 1 a click on the row finishes the screen and returns the chosen UserAddress
		// under address, instead of opening the editor.
		picker.findViewById(R.id.layout2).performClick();
		assertTrue(picker.isFinishing());
		UserAddress chosen = (UserAddress) shadowOf(picker).getResultIntent().getSerializableExtra("address");
		assertEquals("张三公司", chosen.getName());
		// Restore: this user's new addresses are removed and the ones set aside are put back.
		server.store.table("address").removeAll(addresses("1"));
		server.store.table("address").addAll(earlier);
	}

	/** Rows of the server's address table for a user. */
	private static List<JSONObject> addresses(String clientId) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject a : server.store.table("address"))
			if (clientId.equals(a.optString("client_id")))
				l.add(a);
		return l;
	}

	private static JSONObject post(String name, String... kv) throws Exception {
		// kv holds alternating names and values; each value is URL-encoded in UTF-8 and the pairs
		// are joined with & into a form body sent to the endpoint on the local test server. The
		// reply is parsed as one JSON object. An odd count of kv throws an
		// ArrayIndexOutOfBoundsException, and getInputStream throws on an HTTP error status, so
		// error codes are read from the JSON body.
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2)
			body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort()
				+ "/index.php/webservice/index/" + name).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	@Test
	public void serverRulesForProfileAndAddresses() throws Exception {
		JSONObject bad = post("client_save", "token", "nope", "nickname", "x");
		// An unknown token gets error_code 102, the code that sends the app to the login screen in
		// LoginTest.
		assertEquals(102, bad.getInt("error_code"));
		// store.login issues a token for client 3 directly, without going through the login
		// endpoint.
		String token = server.store.login(row("client", "3"));
		// A nickname of one space is refused.
		assertFalse(post("client_save", "token", token, "nickname", " ").getBoolean("success"));
		assertEquals(404, post("image_remove", "id", "99999").getInt("error_code"));
		// Reporting oneself is refused with its message, even with an empty circle id.
		assertEquals("不能举报自己", post("report_add", "token", token, "circle_id", "", "client_id", "3").getString("msg"));
		assertFalse(post("friend_remove", "token", token, "client_id", "2").getBoolean("success")); // not friends
		assertTrue(post("report_add", "token", token, "circle_id", "1", "client_id", "2").getBoolean("success"));
		// A second report of the same user in the same circle is refused with its message.
		assertEquals("您已经举报过TA了", post("report_add", "token", token, "circle_id", "1", "client_id", "2").getString("msg"));
		String[] addr = { "token", token, "id", "", "name", "王五", "tel", "1", "province_id", "370000", "city_id",
				"370100", "district_id", "370102", "address", "路", "zipcode", "250000" };
		// a county that is not in the chosen city is refused
		String[] wrong = addr.clone();
		// Index 13 holds the district_id value (0 and 1 the token, 2 and 3 the id, then name, tel,
		// province_id, city_id, district_id). The new value is a county outside the chosen city,
		// so the save fails.
		wrong[13] = "110100";
		assertFalse(post("address_save", wrong).getBoolean("success"));
		// An empty id creates a new address each time; three saves reach the limit and the fourth
		// is refused.
		for (int i = 0; i < 3; i++)
			assertTrue(post("address_save", addr).getBoolean("success"));
		assertEquals("最多保存3个收货地址", post("address_save", addr).getString("msg"));
		assertEquals(3, post("address_list", "token", token).getJSONObject("infor").getInt("totalCount"));
		// someone else's address cannot be changed
		String other = server.store.login(row("client", "2"));
		String[] steal = addr.clone();
		// Index 1 takes user 2's token and index 3 the id of one of user 3's addresses, so user 2
		// tries to change it and gets 404.
		steal[1] = other;
		steal[3] = addresses("3").get(0).optString("id");
		assertEquals(404, post("address_save", steal).getInt("error_code"));
		// Removes the addresses this test created for user 3.
		server.store.table("address").removeAll(addresses("3"));
	}
}
