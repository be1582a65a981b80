/*
 * Checks the splash screen's timing and target. Nothing may start before 2900 ms of looper time, a
 * screen must have started by 3100 ms, and the splash finishes only on a pause and resume after
 * that. Without a "curriculum" file it opens AuthorizeActivity; once that file exists, it opens
 * TabFrameActivity.
 */
package com.brisatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brisatia.build.FIOBTools;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

	/**
	 * Builds a fresh LoadingActivity on each call, so the second call sees the file written
	 * between the two calls.
	 */
	private String openedAfterSplash() {
		ActivityController<LoadingActivity> controller = Robolectric.buildActivity(LoadingActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertEquals(null, shadowOf(controller.get()).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		String opened = Screens.opened(controller.get());
		assertFalse(controller.get().isFinishing());
		controller.pause().resume();
		assertTrue(controller.get().isFinishing());
		return opened;
	}

	@Test
	public void opensLogInWithoutTimetableElseTabs() throws Exception {
		assertEquals(AuthorizeActivity.class.getName(), openedAfterSplash());
		FIOBTools.writeFile(RuntimeEnvironment.getApplication(), "curriculum", "<table></table>".getBytes());
		assertEquals(TabFrameActivity.class.getName(), openedAfterSplash());
	}
}
