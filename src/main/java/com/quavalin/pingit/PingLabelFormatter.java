/*
 * Formats the graph's labels. A y value of exactly 0, 250, 500, 750, 1000, 1250 or 1500 gets an ms
 * label, any other y value an empty string, and x values get null.
 */
package com.quavalin.pingit;

import com.a.a.a_2;

class PingLabelFormatter implements a_2
{
    /**
     * the main activity
     */
    final MainActivity activity;
 
 
    /**
     * @param activity The main activity
     */
    PingLabelFormatter(MainActivity activity) { this.activity = activity; }
 
 
    @Override
    public String a(double value, boolean isValueX) 
    {
        String label = null;
        if(!isValueX) 
        {
            label = value == 0 ? "0 ms" : (value == 250 ? "250 ms" : (value == 500 ? "500 ms" : (value == 750 ? "750 ms" : (value == 1000 ? "1000 ms" : (value == 1250 ? "1250 ms" : (value == 1500 ? "1500 ms" : ""))))));
        }
        return label;
    }

}
