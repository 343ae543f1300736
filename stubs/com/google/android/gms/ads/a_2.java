// Stand-in for the ads library's listener base class; no ad network is reached.
package com.google.android.gms.ads;

public class a_2 {
	/** The ad was opened. */
	public void c() {
	}

	/** The ad was loaded. */
	public void d() {
	}
}
