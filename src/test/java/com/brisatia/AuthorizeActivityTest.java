/*
 * Tests the log-in screen and the timetable tab against servers that StandInServers starts once
 * for the class. The answer to a log-in arrives asynchronously, so the tests poll with
 * Screens.waitFor. A successful log-in must save the timetable HTML as the private file
 * "curriculum" and open TabFrameActivity. A refused one must leave no file and start nothing. The
 * timetable test writes that file itself before it builds the tabs.
 */
package com.brisatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import cn.edu.dalmetix.R;

import com.brisatia.build.FIOBTools;
import com.brisatia.build.JZXT;

import java.util.Calendar;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServers;

/** Log-in and the timetable against the campus stand-in (student 201301001 张三). */
@RunWith(RobolectricTestRunner.class)
public class AuthorizeActivityTest {

	@BeforeClass
	public static void servers() {
		StandInServers.start();
	}

	/**
	 * Returns right after the click. Any network result arrives later, so callers wait before
	 * asserting on it.
	 */
	private static AuthorizeActivity logIn(String id, String pas) {
		AuthorizeActivity activity = Robolectric.buildActivity(AuthorizeActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.editText1)).setText(id);
		((EditText) activity.findViewById(R.id.editText2)).setText(pas);
		activity.findViewById(R.id.button1).performClick();
		return activity;
	}

	@Test
	public void logInSavesTheTimetableAndOpensTheTabs() throws Exception {
		final AuthorizeActivity activity = logIn("201301001", "123456");
		Screens.waitFor(activity::isFinishing);
		assertEquals(TabFrameActivity.class.getName(), Screens.opened(activity));
		String html = new String(FIOBTools.readFile(activity, "curriculum"), "utf-8");
		// Both checks must hold: the saved page names the current term token and holds at least
		// 16000 bytes.
		assertTrue(html.contains(JZXT.getToken()) && html.getBytes().length >= 16000);
	}

	@Test
	public void emptyFieldsAWrongPasswordAndADownServerAreRefused() throws Exception {
		// The check runs without waitFor, so the empty-field refusal must appear straight from the
		// click, before any request.
		assertTrue(Screens.shows(logIn("201301001", ""), "学号或密码不能为空"));
		final AuthorizeActivity activity = logIn("201301001", "wrong");
		Screens.waitFor(() -> Screens.shows(activity, "学号或密码错误，请重试"));
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		// A refused log-in writes no private file at all.
		assertEquals(0, activity.fileList().length);
		// With this property set, log-in ends in the network error notice. Clearing it in finally
		// keeps it from reaching later tests.
		System.setProperty("standin.down", "ids.dalmetix.edu.cn");
		try {
			final AuthorizeActivity offline = logIn("201301001", "123456");
			Screens.waitFor(() -> Screens.shows(offline, "网络异常，请重试"));
			assertEquals(null, shadowOf(offline).getNextStartedActivity());
		} finally {
			System.clearProperty("standin.down");
		}
	}

	@Test
	public void timetableShowsTheSavedCoursesByWeekdayWithTodayInView() throws Exception {
		FIOBTools.writeFile(RuntimeEnvironment.getApplication(), "curriculum",
				JZXT.getCurriculum("201301001", "123456", JZXT.getToken(), 10000).getBytes());
		// Touch mode is set before the activity is built, so its views start in it.
		new Instrumentation().setInTouchMode(true); // as a phone is once it has been tapped
		TabFrameActivity tabs = Robolectric.buildActivity(TabFrameActivity.class).setup().get();
		// The fragments carry the tag android:switcher:<pager id>:<position>, and position 0 is
		// the timetable tab.
		Fragment fragment = tabs.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0");
		ExpandableListView list = (ExpandableListView) fragment.getView().findViewById(R.id.expandableListView);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// Expected course count for each weekday group, Monday at index 0 and Sunday at 6.
		int[] courses = { 3, 3, 2, 2, 2, 1, 0 };
		for (int day = 0; day < 7; day++) {
			assertEquals(courses[day], adapter.getChildrenCount(day));
			assertTrue(list.isGroupExpanded(day));
		}
		assertEquals("星期一", ((Map<?, ?>) adapter.getGroup(0)).get("title"));
		assertEquals("数据结构", ((Map<?, ?>) adapter.getChild(0, 2)).get("content").toString().split("\n")[0]);
		// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7. Adding 5 modulo 7 maps Monday (2) to 0
		// and Sunday (1) to 6, matching the group order.
		int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
		int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(today));
		// Idling runs posted work, such as the scroll to today's group, before the visible range
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(list.getFirstVisiblePosition() <= position && position <= list.getLastVisiblePosition());
	}
}
