package com.brisatia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.Assert;

/** Test helpers: what an activity shows and which screen it opened. */
public class Screens {

	public static boolean shows(Activity activity, String text) {
		shadowOf(Looper.getMainLooper()).idle();
		return find(activity.getWindow().getDecorView(), text);
	}

	private static boolean find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (find(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Runs the main looper until the condition holds, while worker threads and the stand-in servers answer. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Assert.assertTrue(condition.getAsBoolean());
	}

	/** Drags a finger down (or up) over most of the view, as a user pulls a pull-to-refresh list. */
	public static void pull(View view, boolean down) {
		shadowOf(Looper.getMainLooper()).idle();
		float x = view.getWidth() / 2f, from = view.getHeight() * (down ? 0.1f : 0.9f), to = view.getHeight() - from;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
		for (int i = 1; i <= 20; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 20, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, to, 0));
	}

	public static String opened(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}
}
