/*
 * Shows three language rows with indexes 0, 1 and 2 and marks the row at selectedIndex. A row
 * click reports that index through OnLanguageChooseListener, then closes the dialog.
 * setSelectedIndex and setOnChooseListener only store values. The index is read once in onCreate,
 * so it must be set before the first show(). Each click handler marks its own row, calls the
 * listener with the same index if one is set, and then dismisses.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.brilefen.wallet.R;

public class LanguageDialog extends Dialog {

    private ViewGroup englishItem;
    private ViewGroup chineseItem;
    private ViewGroup traditionalItem;

    private int selectedIndex;

    private OnLanguageChooseListener onChooseListener;

    public LanguageDialog(Context context) {
        super(context, R.style.CompositeSDKFullScreenDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_language_layout);
        // With outside touches off and the key listener consuming every key, back included,
        // neither an outside touch nor the back key closes the dialog; the row clicks dismiss it.
        setCanceledOnTouchOutside(false);
        setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                return true;
            }
            return true;
        });
        englishItem = findViewById(R.id.lan_en);
        englishItem.setOnClickListener(this::onEnglishClick);

        chineseItem = findViewById(R.id.lan_cn);
        chineseItem.setOnClickListener(this::onChineseClick);

        traditionalItem = findViewById(R.id.lan_tw);
        traditionalItem.setOnClickListener(this::onTraditionalClick);

        // Runs only after the three rows are found, since updateSelection reads them; an index
        // outside 0 to 2 leaves every row as the layout defined it.
        updateSelection(selectedIndex);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = (int) (0.8 * getContext().getResources().getDisplayMetrics().widthPixels);
        getWindow().setAttributes(attributes);
    }

    private void onEnglishClick(View view) {
        updateSelection(0);
        if (onChooseListener != null) {
            onChooseListener.choose(0);
        }
        dismiss();
    }

    private void onChineseClick(View view) {
        updateSelection(1);
        if (onChooseListener != null) {
            onChooseListener.choose(1);
        }
        dismiss();
    }

    private void onTraditionalClick(View view) {
        updateSelection(2);
        if (onChooseListener != null) {
            onChooseListener.choose(2);
        }
        dismiss();
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }
    /**
     * index is 0 for the lan_en row, 1 for lan_cn and 2 for lan_tw.
     */
    public interface OnLanguageChooseListener {
        void choose(int index);
    }

    public void setOnChooseListener(OnLanguageChooseListener onChooseListener) {
        this.onChooseListener = onChooseListener;
    }

    /**
     * Makes the second child of the chosen row visible and hides it in the other two; for example,
     * current 1 shows it under lan_cn only. Calling this before onCreate would hit null row
     * fields.
     */
    private void updateSelection(int current) {
        switch (current) {
            case 0:
                englishItem.getChildAt(1).setVisibility(View.VISIBLE);
                chineseItem.getChildAt(1).setVisibility(View.GONE);
                traditionalItem.getChildAt(1).setVisibility(View.GONE);
                break;
            case 1:
                englishItem.getChildAt(1).setVisibility(View.GONE);
                chineseItem.getChildAt(1).setVisibility(View.VISIBLE);
                traditionalItem.getChildAt(1).setVisibility(View.GONE);
                break;
            case 2:
                englishItem.getChildAt(1).setVisibility(View.GONE);
                chineseItem.getChildAt(1).setVisibility(View.GONE);
                traditionalItem.getChildAt(1).setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
