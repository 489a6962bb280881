// Stand-in for MaterialProgressView (com.xdandroid.materialprogressview.MaterialProgressView), which is not served
// here: a plain View in place of the spinning progress circle.
package com.xdandroid.materialprogressview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MaterialProgressView extends View {
    public MaterialProgressView(Context context) {
        super(context);
    }

    public MaterialProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
