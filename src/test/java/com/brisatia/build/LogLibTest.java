/*
 * Runs LogLib's search, paging and detail parsers against catalogue pages from StandInServers,
 * which is started once for the class. A search page feeds getBooks and nextPageNum, and
 * getNextPage fetches page n for the same keyword. The page from getBookDetail feeds
 * getDetailContent.
 */
package com.brisatia.build;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.StandInServers;

/** LogLib's parsers on the catalogue stand-in's pages. */
public class LogLibTest {

	@BeforeClass
	public static void servers() {
		StandInServers.start();
	}

	@Test
	public void rowsCarryEveryFieldAndPagesCountOn() throws Exception {
		String first = LogLib.searchBook("Java");
		Map<String, Object> row = LogLib.getBooks(first).get(0);
		assertEquals("Java程序设计教程", row.get("book_title"));
		assertEquals("item.php?marc_no=0000001", row.get("book_detail"));
		assertEquals("TP312JA/A10", row.get("book_noFor"));
		assertEquals("276页", row.get("book_page"));
		assertEquals("31.00元", row.get("book_price"));
		assertEquals("李华 编著", row.get("book_author"));
		assertEquals("清华大学出版社", row.get("book_press"));
		// After the first page, nextPageNum answers 2.
		assertEquals(2, LogLib.nextPageNum(first));

		String last = LogLib.getNextPage("Java", 2);
		assertEquals(3, LogLib.getBooks(last).size());
		// Page 2 holds the last 3 titles. nextPageNum still answers 3 there, and page 3 comes back
		// identical to page 2, while page 1 equals the first search result.
		assertEquals(3, LogLib.nextPageNum(last));
		assertEquals(last, LogLib.getNextPage("Java", 3));
		assertEquals(first, LogLib.getNextPage("Java", 1));
	}

	@Test
	public void noHitGivesTheNoticeRowAndNoNextPage() throws Exception {
		String none = LogLib.searchBook("不存在的书");
		assertEquals("没有找到满足条件的书目", LogLib.getBooks(none).get(0).get("book_title"));
		assertEquals(1, LogLib.getBooks(none).size());
		// No hits give one notice row and a next page of 0.
		assertEquals(0, LogLib.nextPageNum(none));
	}

	@Test
	public void detailsGiveIsbnSummaryAndHoldings() throws Exception {
		List<Map<String, String>> detail = LogLib.getDetailContent(LogLib.getBookDetail("item.php?marc_no=0000002"));
		assertEquals("978-7-04-860913-6", detail.get(0).get("book_ISBN"));
		assertEquals(true, detail.get(0).get("book_content").length() > 0);
		// Entry 0 carries the ISBN and summary, and entries 1 and 2 carry holdings fields.
		assertEquals(3, detail.size());
		assertEquals("可借", detail.get(1).get("book_state"));
		// A copy that can be borrowed has an empty time string, not null.
		assertEquals("", detail.get(1).get("book_time"));
		assertEquals("科技书库", detail.get(1).get("book_place"));
	}
}
