// Stand-in for FZProgressBar (com.firezenk.progressbar): a thin bar with a segment sliding along it
// while started; draws nothing while stopped (start makes the view VISIBLE, stop INVISIBLE).
// animation_config(speed, frameMs): each frame of frameMs milliseconds moves the segment by
// (speed + 1) percent of the width.
// bar_config(height, radius, background, border, colors): bar height and corner radius in pixels,
// background and border colours of the whole bar (0 / transparent = none), and the segment's
// colours, a left-to-right gradient (one colour = solid).
package com.firezenk.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class FZProgressBar extends View {

	public enum Mode {
		INDETERMINATE
	}

	private int speed = 1;
	private int frameMs = 16;
	private int barHeight = 4;
	private int radius;
	private int background;
	private int border;
	private int[] colors = { 0xff33b5e5 };
	private boolean running;
	private long startTime;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public FZProgressBar(Context context) {
		super(context);
	}

	public FZProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void animation_config(int speed, int frameMs) {
		this.speed = Math.max(0, speed);
		this.frameMs = Math.max(1, frameMs);
	}

	public void bar_config(int height, int radius, int background, int border, int[] colors) {
		barHeight = Math.max(1, height);
		this.radius = radius;
		this.background = background;
		this.border = border;
		if (colors != null && colors.length > 0)
			this.colors = colors.clone();
		requestLayout();
	}

	public void animation_start(Mode mode) {
		running = true;
		startTime = SystemClock.uptimeMillis();
		setVisibility(VISIBLE);
		invalidate();
	}

	public void animation_stop() {
		running = false;
		setVisibility(INVISIBLE);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
				resolveSize(barHeight, heightSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!running)
			return;
		int w = getWidth();
		float h = Math.min(barHeight, getHeight());
		if (w <= 0 || h <= 0)
			return;
		rect.set(0, 0, w, h);
		paint.setShader(null);
		if (background != 0) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(background);
			canvas.drawRoundRect(rect, radius, radius, paint);
		}
		// The segment is a third of the width; it enters at the left and leaves at the right.
		float seg = w / 3f;
		long frames = (SystemClock.uptimeMillis() - startTime) / frameMs;
		float left = (frames * (speed + 1) * w / 100f) % (w + seg) - seg;
		rect.set(left, 0, left + seg, h);
		paint.setStyle(Paint.Style.FILL);
		if (colors.length == 1) {
			paint.setColor(colors[0]);
		} else {
			paint.setColor(0xff000000);
			paint.setShader(new LinearGradient(left, 0, left + seg, 0, colors, null,
					Shader.TileMode.CLAMP));
		}
		canvas.drawRoundRect(rect, radius, radius, paint);
		paint.setShader(null);
		if (border != 0) {
			rect.set(0, 0, w, h);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(border);
			canvas.drawRoundRect(rect, radius, radius, paint);
		}
		postInvalidateDelayed(frameMs);
	}
}
