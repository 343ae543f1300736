// Stand-in for the chart library's grid style: HORIZONTAL draws horizontal grid lines only.
package com.a.a;

public enum m {
	HORIZONTAL
}
