// Stand-in for the chart library's line graph: joins each series' points with straight lines.
package com.a.a;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

public class n extends b {
	public n(Context context, String title) {
		super(context, title);
	}

	@Override
	protected void drawSeries(Canvas canvas, j data, Paint paint) {
		f last = null;
		for (f point : data.points) {
			if (last != null)
				canvas.drawLine(px(last.x), py(last.y), px(point.x), py(point.y), paint);
			last = point;
		}
	}
}
