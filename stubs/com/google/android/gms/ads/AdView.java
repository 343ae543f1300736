// Stand-in for the ads library's banner view: no ad network is reached. Loading shows a blank
// banner and tells the listener it loaded; a tap tells it the ad was opened.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	private a_2 listener;
	private String adUnitId;
	private boolean paused;

	public AdView(Context context) {
		this(context, null);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null)
					listener.c();
			}
		});
	}

	public void setAdSize(e size) {
		setMinimumWidth((int) (size.width * getResources().getDisplayMetrics().density));
		setMinimumHeight((int) (size.height * getResources().getDisplayMetrics().density));
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(a_2 listener) {
		this.listener = listener;
	}

	/** Loads an ad for the request. */
	public void a(b_2 request) {
		// The request is ignored and the listener hears of a load at once, unlike the real banner,
		// which fetches first.
		if (listener != null && !paused)
			listener.d();
	}

	/** Destroys the ad. */
	public void a() {
		listener = null;
	}

	/** Pauses the ad. */
	public void b() {
		paused = true;
	}

	/** Resumes the ad. */
	public void c() {
		paused = false;
	}
}
