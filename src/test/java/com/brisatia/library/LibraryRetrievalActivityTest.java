/*
 * Drives LibraryRetrievalActivity from a keyword intent and LibraryRetrievalContentActivity from
 * the intent a row tap starts, against catalogue pages from StandInServers. Rows come twenty to a
 * page, so the 23 titles fill two pages. A pull up at the end of the list appends the next page
 * until none is left. An unreachable host, set through the standin.down property, and a 404 detail
 * page must both end in the same network error notice.
 */
package com.brisatia.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import cn.edu.dalmetix.R;

import com.brisatia.Screens;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServers;

/** Book search and details against the catalogue stand-in: 23 titles start with "Java". */
@RunWith(RobolectricTestRunner.class)
public class LibraryRetrievalActivityTest {

	@BeforeClass
	public static void servers() {
		StandInServers.start();
	}

	@Test
	public void searchListsAPageTapOpensDetailsAndPullUpAppendsTheNextElseTellsOfNoNetwork() throws Exception {
		Intent search = new Intent(RuntimeEnvironment.getApplication(), LibraryRetrievalActivity.class).putExtra("key", "Java");
		LibraryRetrievalActivity activity = Robolectric.buildActivity(LibraryRetrievalActivity.class, search).setup().get();
		final PullToRefreshListView pull = (PullToRefreshListView) activity.findViewById(R.id.pull_to_refresh_listview);
		final ListView list = pull.getRefreshableView();
		// The adapter is present only after the first page has loaded, so this waits for that
		// load.
		Screens.waitFor(() -> list.getAdapter() != null);
		// the list has one header and one footer around the rows
		assertEquals(20, list.getAdapter().getCount() - 2);
		// Position 0 is the header, so position 1 is the first row.
		Map<?, ?> first = (Map<?, ?>) list.getItemAtPosition(1);
		assertEquals("Java程序设计教程", first.get("book_title"));
		assertEquals("清华大学出版社", first.get("book_press"));

		shadowOf(list).performItemClick(1);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		LibraryRetrievalContentActivity book = Robolectric.buildActivity(LibraryRetrievalContentActivity.class, detail).setup().get();
		final View scroll = book.findViewById(R.id.scrollview);
		// The details view becomes visible once the page is loaded, so the fields below are read
		// only after that.
		Screens.waitFor(() -> scroll.getVisibility() == View.VISIBLE);
		assertEquals("Java程序设计教程", ((TextView) book.findViewById(R.id.book_detail_title)).getText().toString());
		assertEquals("李华 编著", ((TextView) book.findViewById(R.id.book_detail_author)).getText().toString());
		assertEquals("978-7-302-81590-7", ((TextView) book.findViewById(R.id.book_detail_ISBN)).getText().toString());
		TableLayout holdings = (TableLayout) book.findViewById(R.id.lib_table);
		// The table has a single holdings row, so this book has one copy.
		assertEquals(1, holdings.getChildCount());
		assertEquals("借出", ((TextView) ((TableRow) holdings.getChildAt(0)).getChildAt(0)).getText().toString());

		// at the end of the list, a pull up loads the next page; past the last page nothing is added
		list.setSelection(list.getCount() - 2);
		// count - 2 is the last data row, just before the footer. The pull then drags upward from
		// 90% to 10% of the view's height.
		Screens.pull(pull, false);
		assertTrue(pull.isRefreshing());
		Screens.waitFor(() -> !pull.isRefreshing());
		// 20 rows plus the 3 from the second page.
		assertEquals(23, list.getAdapter().getCount() - 2);
		list.setSelection(list.getCount() - 2);
		Screens.pull(pull, false);
		Screens.waitFor(() -> !pull.isRefreshing());
		assertEquals(23, list.getAdapter().getCount() - 2);

		// While the property is set, both a new search and a detail load must show the network
		// notice. Clearing it in finally lets the requests below reach the server again.
		System.setProperty("standin.down", "coin.lib.dalmetix.edu.cn");
		try {
			final LibraryRetrievalActivity offline = Robolectric.buildActivity(LibraryRetrievalActivity.class, search).setup().get();
			Screens.waitFor(() -> Screens.shows(offline, "网络异常，请重试"));
			final LibraryRetrievalContentActivity none = Robolectric.buildActivity(LibraryRetrievalContentActivity.class, detail).setup().get();
			Screens.waitFor(() -> Screens.shows(none, "网络异常，请重试"));
		} finally {
			System.clearProperty("standin.down");
		}
		// The same intent with its url replaced shows that an error answer is reported like a
		// network failure.
		detail.putExtra("url", "item.php?marc_no=gone"); // the catalogue answers 404
		final LibraryRetrievalContentActivity gone = Robolectric.buildActivity(LibraryRetrievalContentActivity.class, detail).setup().get();
		Screens.waitFor(() -> Screens.shows(gone, "网络异常，请重试"));
	}
}
