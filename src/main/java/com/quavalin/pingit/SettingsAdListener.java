/*
 * Reports ad events, labelled with the settings screen, through EventTracker.sendEvent: c is
 * reported as onAdOpened and d as onAdLoaded. Each event is sent before the base class handles it.
 */
package com.quavalin.pingit;

import com.google.android.gms.ads.a_2;

/**
 * Each override records an ad event for the settings screen, then calls the base implementation.
 */
class SettingsAdListener extends a_2
{
    final SettingsActivity activity;
 
 
    SettingsAdListener(SettingsActivity activity)
    {
        this.activity = activity;
    }
 
    @Override
    public void c()
    {
        EventTracker.sendEvent("admob", "onAdOpened", "SettingsActivity", null);
        super.c();
    }
 
    @Override
    public void d()
    {
        EventTracker.sendEvent("admob", "onAdLoaded", "SettingsActivity", null);
        super.d();
    }
}
