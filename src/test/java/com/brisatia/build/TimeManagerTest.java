/*
 * Checks TimeManager.handleTargetDate against strings rebuilt here from the same date. Today and
 * the two days before it are named, other days show month and day, and a date in an earlier year
 * also shows the year. Each expected form ends in two spaces and a zero-padded 24-hour clock.
 */
package com.brisatia.build;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

public class TimeManagerTest {

	private static Date daysFromNow(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.getTime();
	}

	private static String clock(Date d) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		return String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
	}

	private static String monthDay(Date d) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		return (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日  " + clock(d);
	}

	@Test
	public void futureDatesShowMonthAndDayEvenInAnotherYear() {
		// 366 days ahead always falls in a later calendar year, yet the expected text has no year.
		Date nextYear = daysFromNow(366);
		assertEquals(monthDay(nextYear), TimeManager.handleTargetDate(nextYear));
	}

	/** Past dates that are not named: the year only when it is an earlier one. */
	private static String dated(Date d) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		int year = c.get(Calendar.YEAR);
		return (year < Calendar.getInstance().get(Calendar.YEAR) ? year + "年" : "") + monthDay(d);
	}

	@Test
	public void earlierYearsShowTheYear() {
		Date d = daysFromNow(-400);
		assertEquals(dated(d), TimeManager.handleTargetDate(d));
		assertEquals(true, dated(d).contains("年"));
	}

	@Test
	public void daysOfThisMonthAreNamedUpToTwoDaysBack() {
		Date now = new Date();
		assertEquals("今天  " + clock(now), TimeManager.handleTargetDate(now));
		String[] names = { "昨天  ", "前天  " };
		for (int back = 1; back <= 3; back++) {
			Date d = daysFromNow(-back);
			// A day is named only while it stays in the current month. On the 2nd, one day back is
			// the 1st and gets a name; two days back falls in the previous month and gets the
			// dated form.
			boolean sameMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) > back;
			String expected = sameMonth && back < 3 ? names[back - 1] + clock(d) : dated(d);
			assertEquals(expected, TimeManager.handleTargetDate(d));
		}
	}
}
