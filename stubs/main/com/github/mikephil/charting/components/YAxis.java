// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting.components.YAxis), which is not served here: a value axis at the left or
// the right of the chart.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
