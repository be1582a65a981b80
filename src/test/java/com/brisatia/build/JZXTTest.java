/*
 * Tests JZXT.html2lists on a timetable table built here and JZXT.getToken against the term
 * computed from today's date.
 */
package com.brisatia.build;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class JZXTTest {

	/** Texts of each day's courses, Monday first. */
	private static String days(List<List<Map<String, String>>> lists) {
		StringBuilder b = new StringBuilder();
		for (List<Map<String, String>> day : lists) {
			for (Map<String, String> course : day) {
				b.append(course.get("content")).append(',');
			}
			b.append('|');
		}
		return b.toString();
	}

	@Test
	public void aTwoPeriodCourseIsListedOnceAndShiftsNoLaterDay() {
		StringBuilder html = new StringBuilder("<table><tbody><tr><th>节次</th></tr>");
		for (int period = 1; period <= 11; period++) {
			html.append("<tr><td>上午</td><td>").append(period).append("</td>");
			for (int day = 1; day <= 7; day++) {
				// The day-1 course spans rows 1 and 2, so row 2 leaves out its day-1 cell, as HTML
				// rowspan requires. The expected text shows that day 2's course still lands on day
				// 2.
				if (period == 1 && day == 1) {
					html.append("<td colspan=\"1\" rowspan=\"2\">高等数学<br>刘老师<br>101</td>");
				} else if (period == 2 && day == 2) {
					html.append("<td colspan=\"1\" rowspan=\"1\">大学英语<br>陈老师<br>305</td>");
				} else if (period != 2 || day != 1) {
					html.append("<td colspan=\"1\" rowspan=\"1\">&nbsp;</td>");
				}
			}
			html.append("</tr>");
		}
		html.append("</tbody></table>");
		assertEquals("高等数学\n刘老师\n101,|大学英语\n陈老师\n305,||||||", days(JZXT.html2lists(html.toString())));
		assertEquals(0, JZXT.html2lists("<p>no table</p>").size());
	}

	@Test
	public void tokenNamesTheTermOfToday() {
		Calendar now = Calendar.getInstance();
		int year = now.get(Calendar.YEAR), month = now.get(Calendar.MONTH) + 1;
		// From month 9 on, the token is year-(year+1)-1. In month 1 it is (year-1)-year-1, and in
		// months 2 to 8 it is (year-1)-year-2.
		String term = month >= 9 ? year + "-" + (year + 1) + "-1" : (year - 1) + "-" + year + (month == 1 ? "-1" : "-2");
		assertEquals(term, JZXT.getToken());
	}
}
