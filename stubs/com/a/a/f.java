// Stand-in for the chart library's data point (outside code not served under this name).
package com.a.a;

public class f {
	public final double x, y;

	public f(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
