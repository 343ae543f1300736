// Stand-in for the chart library's data series: its points and line style, shown by each graph
// it is added to.
package com.a.a;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class j {
	/** Line style: a is the colour, b the thickness in pixels. */
	public static class k {
		public int a = Color.BLUE;
		public int b = 3;
	}

	private final k style = new k();
	public final List<f> points = new ArrayList<f>();
	final List<b> graphs = new ArrayList<b>();

	public j(f[] data) {
		points.addAll(Arrays.asList(data));
	}

	public k a() {
		return style;
	}

	/** Replaces all points. */
	public void a(f[] data) {
		points.clear();
		points.addAll(Arrays.asList(data));
		for (b graph : graphs)
			graph.invalidate();
	}

	/** Appends a point; with scrollToEnd the graphs move their window to it. */
	public void a(f point, boolean scrollToEnd) {
		points.add(point);
		for (b graph : graphs) {
			if (scrollToEnd)
				graph.scrollToEnd(point.x);
			graph.invalidate();
		}
	}
}
