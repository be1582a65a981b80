// Stand-in for AppMsg (com.devspark.appmsg): a coloured text strip shown over an activity for a while.
// As in the library, whose message queue is a Handler, show() belongs on the main thread: it posts
// through a Handler of the calling thread (a thread with no Looper throws), then adds a TextView with
// addContentView (so a child of android.R.id.content) using FrameLayout.LayoutParams
// (MATCH_PARENT x WRAP_CONTENT, the layout gravity), and removed after the duration.
package com.devspark.appmsg;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AppMsg {

	/** How a message looks and how long it stays by default. */
	public static class Style {
		final int duration;
		final int background;

		public Style(int duration, int background) {
			this.duration = duration;
			this.background = background;
		}
	}

	public static final Style STYLE_INFO = new Style(3000, 0xff2e7d32);
	public static final Style STYLE_ALERT = new Style(5000, 0xffc62828);

	private final Activity activity;
	private final CharSequence text;
	private final Style style;
	private int duration;
	private int gravity = Gravity.TOP;

	private AppMsg(Activity activity, CharSequence text, Style style) {
		this.activity = activity;
		this.text = text;
		this.style = style;
		this.duration = style.duration;
	}

	/** Makes no view, so it may be called off the main thread. */
	public static AppMsg makeText(Activity activity, CharSequence text, Style style) {
		return new AppMsg(activity, text, style);
	}

	public void setDuration(int ms) {
		duration = ms;
	}

	public void setLayoutGravity(int gravity) {
		this.gravity = gravity;
	}

	public void show() {
		if (activity == null)
			return;
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				final TextView view = new TextView(activity);
				view.setText(text);
				view.setTextColor(Color.WHITE);
				view.setTextSize(16);
				view.setGravity(Gravity.CENTER);
				view.setPadding(24, 24, 24, 24);
				view.setBackgroundColor(style.background);
				activity.addContentView(view, new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.WRAP_CONTENT, gravity));
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						ViewGroup parent = (ViewGroup) view.getParent();
						if (parent != null)
							parent.removeView(view);
					}
				}, duration);
			}
		});
	}
}
