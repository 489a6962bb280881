// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting.components.Description), which is not served here. The stand-in chart
// draws no description text.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
