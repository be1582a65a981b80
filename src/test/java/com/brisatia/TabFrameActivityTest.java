/*
 * Exercises TabFrameActivity's pager tabs, title, back key and share button, and the rows of its
 * library and more tabs. Robolectric's shadow of the latest AlertDialog is used to read and click
 * MMAlert entries. setUp builds a fresh activity for each test. Results are read from started
 * intents, from text found by Screens.shows, and from the private files the activity writes or
 * deletes.
 */
package com.brisatia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.edu.dalmetix.R;
import cn.edu.dalmetix.wxapi.WXEntryActivity;

import com.brisatia.build.FIOBTools;
import com.brisatia.library.LibraryHotActivity;
import com.brisatia.library.LibraryRetrievalActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TabFrameActivityTest {

	private TabFrameActivity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(TabFrameActivity.class).setup().get();
	}

	/**
	 * Finds a pager fragment by the tag built from the pager id and the position, and returns that
	 * fragment's root view.
	 */
	private View tab(int position) {
		Fragment fragment = activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
		return fragment.getView();
	}

	/** Picks entry "which" of the latest MMAlert after checking its entries. */
	private static void choose(int which, String... entries) {
		// Only the most recent dialog is checked, so each choose must come right after the call
		// that opened the dialog it expects.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// MMAlert appends the cancel entry, so every expected list ends with it.
		assertArrayEquals(entries, shadowOf(dialog).getItems());
		shadowOf(dialog).clickOnItem(which);
	}

	private static String latestTitle() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	@Test
	public void tabsFollowThePagerAndBackAsksToQuit() {
		TextView title = (TextView) activity.findViewById(R.id.textView1);
		assertEquals("课表", title.getText().toString());
		assertTrue(Screens.shows(activity, "图书") && Screens.shows(activity, "更多"));
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
		assertEquals("消息", title.getText().toString());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("退出程序", latestTitle());
		// Choosing index 0, the first entry, finishes the activity.
		choose(0, "退出", "取消");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void sharesTheTimetableWithWeChatFriends() throws Exception {
		View share = activity.findViewById(R.id.button2);
		// The button is hidden, but performClick still runs its listener.
		assertEquals(View.GONE, share.getVisibility());
		share.performClick();
		choose(0, "微信好友", "微信朋友圈", "新浪微博", "取消");
		// Without a saved timetable, the share stops at a notice and starts nothing.
		assertTrue(Screens.shows(activity, "课表不存在，请注销帐户后重试。"));

		String html = "<table><caption>2026-2027-1 张三 课表 打印</caption></table>";
		FIOBTools.writeFile(activity, "curriculum", html.getBytes());
		share.performClick();
		choose(0, "微信好友", "微信朋友圈", "新浪微博", "取消");
		// The WeChat stand-in answers the send by starting the app's entry with ERR_OK.
		Intent answer = shadowOf(activity).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
		assertTrue(Screens.shows(entry, "发送成功"));
		assertTrue(entry.isFinishing());
	}

	@Test
	public void libraryTabSearchesAndOpensHotBooks() {
		View library = tab(1);
		((EditText) library.findViewById(R.id.editText1)).setText("Java");
		library.findViewById(R.id.button1).performClick();
		Intent search = shadowOf(activity).getNextStartedActivity();
		assertEquals(LibraryRetrievalActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("Java", search.getStringExtra("key"));

		((ListView) library.findViewById(R.id.listView1)).performItemClick(null, 0, 0);
		// Position 0 is the list's only row.
		Intent hot = shadowOf(activity).getNextStartedActivity();
		assertEquals(LibraryHotActivity.class.getName(), hot.getComponent().getClassName());
		LibraryHotActivity hotActivity = Robolectric.buildActivity(LibraryHotActivity.class, hot).setup().get();
		// Right after setup, the hot list still shows its waiting text and a visible progress bar;
		// this checks that state, not the loaded list.
		assertTrue(Screens.shows(hotActivity, "请稍候..."));
		assertEquals(View.VISIBLE, hotActivity.findViewById(R.id.fancyBar).getVisibility());
	}

	@Test
	public void moreTabRowsNoticeLogOutAndAbout() throws Exception {
		ListView more = (ListView) tab(3).findViewById(R.id.listView1);
		// Row 0 only shows a notice.
		more.performItemClick(null, 0, 0);
		assertTrue(Screens.shows(activity, "暂时无法使用"));

		// Row 2 opens the about dialog, and each of its entries opens a second dialog whose title
		// is read here.
		more.performItemClick(null, 2, 2);
		assertEquals("关于", latestTitle());
		choose(0, "关于掌上民大", "关于作者", "取消");
		assertEquals("掌上民大", latestTitle());
		more.performItemClick(null, 2, 2);
		choose(1, "关于掌上民大", "关于作者", "取消");
		assertEquals("张三", latestTitle());
		// The about dialogs leave the activity running, unlike the log-out below.
		assertFalse(activity.isFinishing());

		// Two files are written so that the log-out can be seen to delete every private file, not
		// just the timetable.
		FIOBTools.writeFile(activity, "curriculum", new byte[] { 1 });
		FIOBTools.writeFile(activity, "list", new byte[] { 1 });
		more.performItemClick(null, 1, 1);
		assertEquals("注销并重新授权", latestTitle());
		choose(0, "确定", "取消");
		// Confirming leaves no private file, finishes the activity and starts AuthorizeActivity.
		assertEquals(0, activity.fileList().length);
		assertTrue(activity.isFinishing());
		assertEquals(AuthorizeActivity.class.getName(), Screens.opened(activity));
	}
}
