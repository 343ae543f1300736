/*
 * Sends two callbacks of the main screen's ad view to EventTracker under category admob, labelled
 * onAdOpened and onAdLoaded, then runs the superclass behaviour.
 */
package com.quavalin.pingit;

import com.google.android.gms.ads.a_2;

class MainAdListener extends a_2
{
    final MainActivity activity;
 
 
    MainAdListener(MainActivity activity)
    {
        this.activity = activity;
    }
 
    @Override
    public void c()
    {
        EventTracker.sendEvent("admob", "onAdOpened", "MainActivity", null);
        super.c();
    }
 
    @Override
    public void d()
    {
        EventTracker.sendEvent("admob", "onAdLoaded", "MainActivity", null);
        super.d();
    }
}
