/*
 * Builds a confirm-style dialog whose title, message and up to two buttons come from values stored
 * by the setters and applied once in onCreate. Because onCreate runs on the first show(), the
 * setters must be called before it; later setter calls only change fields and never reach the
 * views. A button with null text is hidden, and a null or empty title or message is hidden. The
 * window is sized to 80 percent of the screen width. Outside touches cancel the dialog, but the
 * key listener returns true in both branches, so every key, back included, is consumed.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brilefen.wallet.R;

public class CommonDialog extends Dialog {

    private Drawable positiveBackground;
    private String positiveText;
    private View.OnClickListener positiveListener;
    private Drawable negativeBackground;
    private String negativeText;
    private View.OnClickListener negativeListener;
    private String titleText;
    private CharSequence messageText;
    private int width;

    public CommonDialog(Context context) {
        super(context, R.style.CompositeSDKFullScreenDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_link_layout);
        setCanceledOnTouchOutside(true);
        setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                return true;
            }
            return true;
        });
        TextView positive = findViewById(R.id.positive_btn);
        if (null != positiveBackground) {
            positive.setBackgroundDrawable(positiveBackground);
        }
        if (null != positiveText) {
            positive.setText(positiveText);
        } else {
            // Only null hides the button; the int setters turn resource id 0 into an empty string,
            // which keeps a visible button with no text.
            positive.setVisibility(View.GONE);
        }
        if (null != positiveListener) {
            positive.setOnClickListener(positiveListener);
        }

        TextView negative = findViewById(R.id.negative_btn);
        if (null != negativeBackground) {
            negative.setBackgroundDrawable(negativeBackground);
        }
        if (null != negativeText) {
            negative.setText(negativeText);
        } else {
            negative.setVisibility(View.GONE);
        }
        if (null != negativeListener) {
            negative.setOnClickListener(negativeListener);
        }
        TextView title = findViewById(R.id.dialog_title);
        if (!TextUtils.isEmpty(titleText)) {
            title.setVisibility(View.VISIBLE);
            title.setText(titleText);
        } else {
            title.setVisibility(View.GONE);
        }

        TextView message = findViewById(R.id.dialog_tv);
        if (!TextUtils.isEmpty(messageText)) {
            // With no title shown, the message borrows the title view's current text color.
            if (title.getVisibility() != View.VISIBLE) {
                message.setTextColor(title.getCurrentTextColor());
            }
            message.setVisibility(View.VISIBLE);
            message.setText(messageText);
            // Scrolling movement lets a message taller than its view be scrolled inside it.
            message.setMovementMethod(ScrollingMovementMethod.getInstance());
        } else {
            message.setVisibility(View.GONE);
        }
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // For example, a 1080-pixel-wide display gives 864 pixels; the cast drops any fraction.
        attributes.width = (int) (0.8 * getContext().getResources().getDisplayMetrics().widthPixels);
        getWindow().setAttributes(attributes);
    }

    public void setPositiveButton(int textRes, View.OnClickListener listener) {
        setPositiveButton(null, textRes, listener);
    }

    public void setPositiveButton(Drawable drawable, int textRes, View.OnClickListener listener) {
        Resources resources = getContext().getResources();
        // Resource id 0 skips the lookup and becomes an empty string rather than null, so the
        // button is still shown.
        String text = textRes == 0 ? "" : resources.getString(textRes);
        setPositiveButton(drawable, text, listener);
    }

    public void setPositiveButton(Drawable drawable, String text, View.OnClickListener listener) {
        positiveBackground = drawable;
        positiveText = text;
        positiveListener = listener;
    }

    public void setNegativeButton(int textRes, View.OnClickListener listener) {
        setNegativeButton(null, textRes, listener);
    }

    public void setNegativeButton(Drawable drawable, int textRes, View.OnClickListener listener) {
        Resources resources = getContext().getResources();
        String text = textRes == 0 ? "" : resources.getString(textRes);
        setNegativeButton(drawable, text, listener);
    }

    public void setNegativeButton(Drawable drawable, String text, View.OnClickListener listener) {
        negativeBackground = drawable;
        negativeText = text;
        negativeListener = listener;
    }

    @Override
    public void setTitle(int titleId) {
        Resources resources = getContext().getResources();

        // getString throws Resources.NotFoundException for an id that does not exist.
        setTitleText(resources.getString(titleId));
    }

    public void setTitleText(String title) {
        titleText = title;
    }

    public void setMessage(CharSequence message) {
        messageText = message;
    }

    @Override
    public void show() {
        super.show();
        // Applied only when positive and after super.show() has created the window, so it
        // overrides the 80 percent width set in onCreate.
        if (width > 0) {
            Window window = getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = width;
            window.setAttributes(lp);
        }
    }
}
