// Stand-in for the chart library's graph view: draws its series inside an x window and a y range,
// with a grid and labels, and lets the user drag and pinch the window.
package com.a.a;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps x through the window set by b(start, size) and y through the range set by a(max, min),
 * draws the grid and labels, then has the subclass draw each series clipped to the plot area; a
 * drag shifts the window by the finger's travel scaled to the plot width. Unlike the chart
 * library, this stub does not keep a dragged or pinched window inside the data's x range, and it
 * rounds default labels to whole numbers instead of showing decimals.
 */
public abstract class b extends View {
	private final String title;
	private final List<j> series = new ArrayList<j>();
	private final c style = new c();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF plot = new RectF();
	private final ScaleGestureDetector scaleDetector;
	private double viewStart, viewSize, minY, maxY;
	private boolean scrollable, scalable, showHorizontalLabels = true;
	private a_2 formatter;
	private float lastX;

	public b(Context context, String title) {
		super(context);
		this.title = title;
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						double center = viewStart + viewSize / 2;
						viewSize /= detector.getScaleFactor();
						viewStart = center - viewSize / 2;
						invalidate();
						return true;
					}
				});
	}

	/** Draws one series with the paint already set to its colour and thickness. */
	protected abstract void drawSeries(Canvas canvas, j data, Paint paint);

	public void a(j data) {
		series.add(data);
		data.graphs.add(this);
	}

	/** Shows x from start to start + size. */
	public void b(double start, double size) {
		viewStart = start;
		viewSize = size;
	}

	/** Sets the y range. */
	public void a(double max, double min) {
		maxY = max;
		minY = min;
	}

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	public void setScalable(boolean scalable) {
		this.scalable = scalable;
	}

	public void setShowHorizontalLabels(boolean show) {
		showHorizontalLabels = show;
	}

	public void setCustomLabelFormatter(a_2 formatter) {
		this.formatter = formatter;
	}

	public c getGraphViewStyle() {
		return style;
	}

	void scrollToEnd(double x) {
		viewStart = x - viewSize;
	}

	protected float px(double x) {
		return (float) (plot.left + (x - viewStart) / viewSize * plot.width());
	}

	protected float py(double y) {
		return (float) (plot.bottom - (y - minY) / (maxY - minY) * plot.height());
	}

	private String label(double value, boolean isValueX) {
		String text = formatter == null ? null : formatter.a(value, isValueX);
		return text != null ? text : String.valueOf(Math.round(value));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = style.textSize;
		plot.set(style.verticalLabelsWidth, title.isEmpty() ? size / 2 : size * 2,
				getWidth() - size / 2, getHeight() - (showHorizontalLabels ? size * 2 : size / 2));
		paint.setTextSize(size);
		paint.setStrokeWidth(1);
		paint.setTextAlign(Align.CENTER);
		paint.setColor(Color.DKGRAY);
		canvas.drawText(title, getWidth() / 2f, size * 1.2f, paint);
		for (int i = 0; i < style.verticalLabels; i++) {
			double value = minY + (maxY - minY) * i / (style.verticalLabels - 1);
			float y = py(value);
			paint.setColor(Color.LTGRAY);
			canvas.drawLine(plot.left, y, plot.right, y, paint);
			paint.setColor(Color.DKGRAY);
			paint.setTextAlign(style.verticalLabelsAlign);
			float x = style.verticalLabelsAlign == Align.RIGHT ? plot.left - 4
					: style.verticalLabelsAlign == Align.CENTER ? plot.left / 2 : 0;
			canvas.drawText(label(value, false), x, y + size / 3, paint);
		}
		paint.setTextAlign(Align.CENTER);
		for (int i = 0; i < style.horizontalLabels; i++) {
			double value = viewStart + viewSize * i / (style.horizontalLabels - 1);
			float x = px(value);
			paint.setColor(Color.LTGRAY);
			if (style.grid != m.HORIZONTAL)
				canvas.drawLine(x, plot.top, x, plot.bottom, paint);
			paint.setColor(Color.DKGRAY);
			if (showHorizontalLabels)
				canvas.drawText(label(value, true), x, getHeight() - size / 2, paint);
		}
		canvas.save();
		canvas.clipRect(plot);
		for (j data : series) {
			paint.setColor(data.a().a);
			paint.setStrokeWidth(data.a().b);
			drawSeries(canvas, data, paint);
		}
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (scalable)
			scaleDetector.onTouchEvent(event);
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && scrollable
				&& !scaleDetector.isInProgress()) {
			viewStart -= (event.getX() - lastX) * viewSize / plot.width();
			invalidate();
		}
		lastX = event.getX();
		return scrollable || scalable;
	}
}
