// Stand-in for the chart library's graph style: grid, label counts, label width, alignment and
// text size.
package com.a.a;

import android.graphics.Paint.Align;

public class c {
	m grid;
	int horizontalLabels = 5, verticalLabels = 5, verticalLabelsWidth = 80;
	Align verticalLabelsAlign = Align.LEFT;
	float textSize = 20;

	public void a(m grid) {
		this.grid = grid;
	}

	/** Number of x labels. */
	public void c(int count) {
		horizontalLabels = count;
	}

	/** Number of y labels, spread evenly from the bottom to the top of the y range. */
	public void d(int count) {
		verticalLabels = count;
	}

	public void f(int width) {
		verticalLabelsWidth = width;
	}

	public void a(Align align) {
		verticalLabelsAlign = align;
	}

	public void a(float size) {
		textSize = size;
	}
}
