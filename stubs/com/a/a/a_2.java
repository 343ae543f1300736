// Stand-in for the chart library's label formatter interface.
package com.a.a;

public interface a_2 {
	/** Returns the label for a value, or null for the graph's own. */
	String a(double value, boolean isValueX);
}
