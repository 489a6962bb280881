/*
 * Password prompt tied to a wallet. show() first asks PasswordManager whether input is needed; if
 * not, it reports onCancel and returns without showing. Confirm saves the trimmed password through
 * PasswordManager and then passes it to onPasswordConfirmed. Cancel, or a touch no view handled
 * while a view has focus, reports onCancel instead; after any of these, the dialog dismisses.
 * setCallback, setWallet and setHint only store values and belong before show(), which reads the
 * wallet and, on its first run, creates the views and applies the hint.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.table.QWWallet;
import com.brilefen.wallet.util.PasswordManager;

public class PasswordDialog extends Dialog {

    private Activity activity;
    private PasswordCallbacks.PasswordCallback callback;
    private String hint;
    private EditText passwordEdit;
    private ImageView toggleIcon;
    private boolean passwordVisible;
    private QWWallet wallet;

    public PasswordDialog(Activity activity) {
        super(activity, R.style.CompositeSDKFullScreenResizeDialog);
        this.activity = activity;
    }

    public void setCallback(PasswordCallbacks.PasswordCallback callback) {
        this.callback = callback;
    }

    public void setWallet(QWWallet wallet) {
        this.wallet = wallet;
    }

    @Override
    public void show() {
        if (!PasswordManager.needInput(getContext(), wallet)) {
            if (null != callback) {
                callback.onCancel();
            }
            // This dismiss() can run before onCreate, when passwordEdit is still null; the
            // exception that causes in hideKeyboard is caught and printed.
            dismiss();
            return;
        }
        super.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_password_layout);
        setCanceledOnTouchOutside(false);
        toggleIcon = findViewById(R.id.show_pd);
        toggleIcon.setOnClickListener(this::onToggleClick);
        findViewById(R.id.positive_btn).setOnClickListener(this::onConfirmClick);
        findViewById(R.id.negative_btn).setOnClickListener(this::onCancelClick);

        passwordEdit = findViewById(R.id.personal_nick_name);
        passwordEdit.requestFocus();
        if (!TextUtils.isEmpty(hint)) {
            passwordEdit.setHint(hint);
        }
        // Long-press is turned off on the field; see disableLongClick.
        disableLongClick(passwordEdit);
    }

    private void onToggleClick(View view) {
        togglePasswordVisibility();
    }

    private void onConfirmClick(View view) {
        // The password is saved before the callback runs, using the same trimmed text the callback
        // receives.
        PasswordManager.savePassword(getContext(), wallet, getPassword());
        if (null != callback) {
            callback.onPasswordConfirmed(getPassword());
        }
        dismiss();
    }

    private void onCancelClick(View view) {
        if (null != callback) {
            callback.onCancel();
        }
        dismiss();
    }

    private void togglePasswordVisibility() {
        // passwordVisible starts false, so the first click switches to plain text and the
        // show_password icon.
        if (passwordVisible) {
            toggleIcon.setImageResource(R.drawable.hide_password);
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            // After the transformation changes, the cursor is placed at the end of the text, or at
            // 0 when the field is empty.
            passwordEdit.setSelection(TextUtils.isEmpty(passwordEdit.getText()) ? 0 : passwordEdit.getText().length());
        } else {
            toggleIcon.setImageResource(R.drawable.show_password);
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordEdit.setSelection(TextUtils.isEmpty(passwordEdit.getText()) ? 0 : passwordEdit.getText().length());
        }
        passwordVisible = !passwordVisible;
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
        // The keyboard is hidden while the field is still attached; see show() for the case where
        // the field is null.
        hideKeyboard(passwordEdit);
        super.dismiss();
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getPassword() {
        // The text is trimmed, so leading and trailing spaces never reach the saved or reported
        // password.
        return passwordEdit.getText().toString().trim();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch like this acts as cancel: the callback gets onCancel before the dialog closes.
        if (event.getAction() == MotionEvent.ACTION_DOWN && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            if (null != callback) {
                callback.onCancel();
            }
            dismiss();
        }
        return super.onTouchEvent(event);
    }

    private void disableLongClick(EditText editText) {
        if (editText == null) {
            return;
        }
        editText.setLongClickable(false);
        // setCustomInsertionActionModeCallback exists from API 23; on older versions the field
        // only loses its long click.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            editText.setCustomInsertionActionModeCallback(new DisableMenuCallback());
        }
    }

}
