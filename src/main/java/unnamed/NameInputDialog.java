/*
 * Dialog with one text field for a name, a confirm button enabled only while that field is
 * non-empty, and a cancel button that dismisses it. setInitialName and setOnConfirmListener only
 * store values. onCreate, which runs on the first show(), puts initialName into the field. Confirm
 * hands the click to the caller's listener without dismissing, so the caller reads getName() and
 * closes the dialog itself. Every dismissal hides the soft keyboard first.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.brilefen.wallet.R;

public class NameInputDialog extends Dialog {
    private Activity activity;
    private View.OnClickListener confirmListener;
    private View confirmButton;
    private EditText nameEdit;
    private String initialName;
    public NameInputDialog(Activity activity) {
        super(activity, R.style.CompositeSDKFullScreenResizeDialog);
        this.activity = activity;
    }

    public void setOnConfirmListener(View.OnClickListener clickListener) {
        confirmListener = clickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_name_layout);
        setCanceledOnTouchOutside(false);
        confirmButton = findViewById(R.id.positive_btn);
        confirmButton.setOnClickListener(this::onConfirmClick);
        findViewById(R.id.negative_btn).setOnClickListener(this::onCancelClick);

        nameEdit = findViewById(R.id.personal_nick_name);
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    confirmButton.setEnabled(false);
                } else {
                    confirmButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        // The watcher is attached before this setText, so the button state already matches the
        // initial text; a null or empty initialName leaves the button disabled.
        nameEdit.setText(initialName);
        nameEdit.requestFocus();
    }

    private void onConfirmClick(View view) {
        // The listener is called without a null check, so it must be set before the button can be
        // clicked.
        confirmListener.onClick(view);
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    private void hideKeyboard(EditText editText) {
        try {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden first, while the field is still attached to the dialog's window.
        hideKeyboard(nameEdit);
        super.dismiss();
    }

    public String getName() {
        // The text is trimmed, so "  ab " returns "ab". Calling this before onCreate fails because
        // nameEdit is still null.
        return nameEdit.getText().toString().trim();
    }

    public void setInitialName(String initName) {
        initialName = initName;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Dialog.onTouchEvent receives touches that no view handled, such as those outside the
        // window; if some view has focus and a window token, such a touch closes the dialog.
        if (event.getAction() == MotionEvent.ACTION_DOWN && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            dismiss();
        }
        return super.onTouchEvent(event);
    }
}
