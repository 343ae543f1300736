// Stand-in for the ads library's ad size, in dp.
package com.google.android.gms.ads;

public class e {
	/** The standard banner. */
	public static final e a = new e(320, 50);

	final int width, height;

	e(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
