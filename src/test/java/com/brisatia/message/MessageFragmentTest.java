/*
 * Tests the messages tab, pager position 2 of TabFrameActivity, and MessageContent against a feed
 * from StandInServers. A pull down loads four posts and saves one private file. A failed pull
 * keeps the rows and shows a notice. A row tap opens the message, whose author view starts a view
 * intent.
 */
package com.brisatia.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.edu.dalmetix.R;

import com.brisatia.Screens;
import com.brisatia.TabFrameActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServers;

/** The messages tab and a message against the feed stand-in (4 posts). */
@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {

	@BeforeClass
	public static void servers() {
		StandInServers.start();
	}

	@Test
	public void pullDownLoadsTheFeedOrKeepsItWhenDownAndARowOpensItsMessage() throws Exception {
		TabFrameActivity tabs = Robolectric.buildActivity(TabFrameActivity.class).setup().get();
		final PullToRefreshListView pull = (PullToRefreshListView) tabs.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":2").getView().findViewById(R.id.pull_to_refresh_listview);
		ListView list = pull.getRefreshableView();
		// Before any load, position 1, just after the header, holds a placeholder row.
		assertEquals("消息盒子是空的", ((Map<?, ?>) list.getItemAtPosition(1)).get("title"));

		Screens.pull(pull, true);
		assertTrue(pull.isRefreshing());
		Screens.waitFor(() -> !pull.isRefreshing());
		// Four posts, not counting the header and footer.
		assertEquals(4, list.getAdapter().getCount() - 2);
		Map<?, ?> row = (Map<?, ?>) list.getItemAtPosition(1);
		assertEquals("课表助手1.0正式发布", row.get("title"));
		assertTrue(row.get("time").toString().startsWith("2013年"));
		// A successful load leaves exactly one private file.
		assertEquals(1, tabs.fileList().length);

		// the header spins while the request fails, so the message's time on screen passes at once
		final List<CharSequence> shown = new ArrayList<CharSequence>();
		((ViewGroup) tabs.findViewById(android.R.id.content)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
			// Records the text of each view added to the content frame. A notice that appears and
			// is removed while the looper runs is caught this way.
			public void onChildViewAdded(View parent, View child) {
				shown.add(((TextView) child).getText());
			}

			public void onChildViewRemoved(View parent, View child) {}
		});
		// The feed host is unreachable only for this pull, and finally clears the property before
		// the row tap below.
		System.setProperty("standin.down", "blog.example");
		try {
			Screens.pull(pull, true);
			assertTrue(pull.isRefreshing());
			Screens.waitFor(() -> !pull.isRefreshing());
		} finally {
			System.clearProperty("standin.down");
		}
		// The first view added during the failed pull carries the network error text.
		assertEquals("网络异常，请重试", shown.get(0).toString());
		// The failed pull leaves the earlier first row in place.
		assertEquals(row, list.getItemAtPosition(1));

		// Position 1 is the first post.
		shadowOf(list).performItemClick(1);
		Intent open = shadowOf(tabs).getNextStartedActivity();
		MessageContent message = Robolectric.buildActivity(MessageContent.class, open).setup().get();
		assertEquals("课表助手1.0正式发布", ((TextView) message.findViewById(R.id.textView1)).getText().toString());
		// The message screen shows the time exactly as the row did.
		assertEquals(row.get("time"), ((TextView) message.findViewById(R.id.TextView02)).getText().toString());
		assertTrue(((TextView) message.findViewById(R.id.TextView03)).getText().toString().startsWith("课表助手1.0今天发布了"));
		// Tapping TextView01 must start an ACTION_VIEW intent on a web address.
		message.findViewById(R.id.TextView01).performClick();
		Intent blog = shadowOf(message).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, blog.getAction());
		assertEquals("http://microblog.example/author", blog.getDataString());
	}
}
