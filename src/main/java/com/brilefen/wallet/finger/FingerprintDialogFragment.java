/*
 * Shows a dialog that unlocks a wallet by fingerprint or by a typed password, and reports the
 * result to the listener or callback that the caller set before showing it. The mode decides the
 * first screen. Scanning runs between onResume and onPause, and FingerprintCallback routes its
 * results into onFingerprintSuccess, onFingerprintError and onAuthenticationFailed. Failure paths
 * end in showPasswordInput, which swaps the layout and sets mode to PASSWORD so scanning does not
 * restart. Every exit goes through the overridden dismiss, which notifies the dismiss listener,
 * reports onCancel when no password was delivered, and stops any pending password read.
 */
package com.brilefen.wallet.finger;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.table.QWWallet;
import com.brilefen.wallet.util.PasswordManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.SoftReference;

import unnamed.AppPrefs;
import unnamed.DefaultWalletSecureStore;
import unnamed.DisableMenuCallback;
import unnamed.FingerprintAuth;
import unnamed.FingerprintHelper;
import unnamed.NetworkConfig;
import unnamed.PasswordCallbacks;
import unnamed.ToastUtil;

public class FingerprintDialogFragment extends DialogFragment {

    public enum Mode {
        NEW_FINGERPRINT_ENROLLED,
        FINGERPRINT,
        PASSWORD
    }

    /**
     * Starts as FINGERPRINT and only showPasswordInput changes it afterwards (to PASSWORD);
     * lifecycle and result handlers branch on its current value.
     */
    private Mode mode = Mode.FINGERPRINT;

    private View fingerprintLayout;
    private TextView fingerprintTitle;
    private TextView dialogTitle;
    private TextView positiveButton;
    private View passwordLayout;
    private ImageView showPasswordIcon;
    private EditText passwordInput;
    private boolean passwordVisible;

    private FingerprintHelper fingerprintManager;

    private PasswordCallbacks.PasswordCallback2 callback;
    /**
     * Raised just before a password reaches the callback, so dismiss does not also report
     * onCancel; it is never reset.
     */
    private boolean resultDelivered;
    private SuccessListener successListener;
    private DismissListener dismissListener;
    /**
     * Holds the latest password read so both dismiss and onDestroy can stop it.
     */
    private Disposable disposable;
    private QWWallet wallet;
    private String message;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps mode, wallet, callback and listeners across configuration
        // changes, since they come only from setters and are not saved in arguments.
        setRetainInstance(true);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CompositeSDKFullScreenDialog);
        // The helper gets the application context rather than the activity.
        fingerprintManager = new FingerprintHelper(requireContext().getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fingerprint_container, container, false);

        View negativeBtn = view.findViewById(R.id.negative_btn);
        negativeBtn.setOnClickListener(v -> onNegativeClick(v));

        positiveButton = view.findViewById(R.id.positive_btn);
        positiveButton.setOnClickListener(v -> onPositiveClick(v));

        fingerprintTitle = view.findViewById(R.id.fingerprint_title);
        fingerprintLayout = view.findViewById(R.id.fingerprint_layout);

        passwordLayout = view.findViewById(R.id.password_inner);
        showPasswordIcon = view.findViewById(R.id.show_pd);
        showPasswordIcon.setOnClickListener(v -> onShowPasswordClick(v));
        passwordInput = view.findViewById(R.id.personal_nick_name);
        prepareEditText(passwordInput);
        dialogTitle = view.findViewById(R.id.dialog_title);
        View inputPositiveBtn = view.findViewById(R.id.password_positive_btn);
        inputPositiveBtn.setOnClickListener(v -> onPasswordConfirmClick(v));
        View inputNegativeBtn = view.findViewById(R.id.password_negative_btn);
        inputNegativeBtn.setOnClickListener(v -> onPasswordCancelClick(v));

        // The starting screen is chosen here, so setMode must come before the view is created.
        // Without usable fingerprint hardware, plain unlocking falls back to the password screen,
        // while enrolling a new fingerprint cannot go on and closes after a failure toast.
        if (mode == Mode.PASSWORD) {
            showPasswordInput();
        } else if (!fingerprintManager.isAvailable()) {
            if (mode == Mode.FINGERPRINT) {
                showPasswordInput();
            } else if (mode == Mode.NEW_FINGERPRINT_ENROLLED) {
                ToastUtil.showToast(requireActivity(), R.string.finger_open_fail);
                dismiss();
            }
        }
        return view;
    }

    private void onNegativeClick(View v) {
        dismiss();
    }

    private void onPositiveClick(View v) {
        showPasswordInput();
    }

    private void onShowPasswordClick(View v) {
        togglePasswordVisibility();
    }

    /**
     * The trimmed text is saved through PasswordManager before the callback hears it.
     * resultDelivered is raised before dismiss so onCancel is not sent as well. Without a callback
     * the text is still saved and the dialog just closes.
     */
    private void onPasswordConfirmClick(View v) {
        PasswordManager.savePassword(getContext(), wallet, getPassword());
        if (callback != null) {
            callback.onPassword(getPassword());
            resultDelivered = true;
        }
        dismiss();
    }

    private void onPasswordCancelClick(View v) {
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Width is 82% of the screen width, truncated to whole pixels: on a 1080 px screen,
            // 1080 × 0.82 = 885.6, stored as 885.
            params.width = (int) (getResources().getDisplayMetrics().widthPixels * .82f);
            window.setAttributes(params);
        }
        getDialog().setCanceledOnTouchOutside(false);

        // Back is routed through the overridden dismiss so the listener and onCancel still fire;
        // touches outside do not close the dialog.
        getDialog().setOnKeyListener((dialog, keyCode, event) -> onDialogKey(dialog, keyCode, event));
    }

    /**
     * Returning true consumes the back key so the default cancel does not run as well.
     */
    private boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Scanning runs only in the fingerprint modes; after a fallback the mode is PASSWORD, so
        // coming back to the foreground does not restart it.
        if (mode == Mode.NEW_FINGERPRINT_ENROLLED || mode == Mode.FINGERPRINT) {
            fingerprintManager.authenticate(3, new FingerprintCallback(this));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the authenticate call in onResume so the scanner is released while the dialog
        // is in the background.
        if (mode == Mode.NEW_FINGERPRINT_ENROLLED || mode == Mode.FINGERPRINT) {
            fingerprintManager.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a pending password read if the fragment is destroyed without passing through
        // dismiss.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    /**
     * Setters store values read later: mode when the view is built, wallet by the password paths
     * and showPasswordInput (which dereferences it), message when the password screen appears.
     */
    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setWallet(QWWallet wallet) {
        this.wallet = wallet;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCallback(PasswordCallbacks.PasswordCallback2 callback) {
        this.callback = callback;
    }

    public void setSuccessListener(SuccessListener successListener) {
        this.successListener = successListener;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * A success listener takes precedence over the callback. Because dismiss runs before
     * onSuccess, a callback that is also set receives onCancel.
     */
    public void onFingerprintSuccess() {
        if (mode == Mode.FINGERPRINT) {
            PasswordManager.recordFingerprintUse(requireContext(), wallet);
            if (successListener != null) {
                dismiss();
                successListener.onSuccess();
            } else if (callback != null) {
                // The wallet password is read on the io scheduler and delivered on the main thread.
                // The Disposable is kept so dismiss() can stop a read that is still running. If
                // the read fails, the dialog switches to password entry.
                disposable = new DefaultWalletSecureStore(requireContext().getApplicationContext())
                        .getWalletPassword(wallet)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(p -> deliverPassword(p), t -> onSubscribeError(t));
            } else {
                // With neither listener nor callback the scan only closes the dialog.
                dismiss();
            }
        } else if (mode == Mode.NEW_FINGERPRINT_ENROLLED) {
            // The preference is set before the password is read, so it stays enabled even if that
            // read fails and the dialog falls back to password entry.
            AppPrefs.setFingerprintEnabled(requireContext().getApplicationContext(), true);
            ToastUtil.showToast(requireActivity(), R.string.finger_open_success);
            if (callback != null) {
                disposable = new DefaultWalletSecureStore(requireContext().getApplicationContext())
                        .getWalletPassword(wallet)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(p -> deliverPassword(p), t -> onDecryptError(t));
            } else {
                dismiss();
            }
        } else {
            // In PASSWORD mode a late fingerprint success just closes the dialog.
            dismiss();
        }
    }

    private void onSubscribeError(Throwable t) {
        fallbackToPassword();
    }

    private void onDecryptError(Throwable t) {
        fallbackToPassword();
    }

    /**
     * A mismatch keeps scanning and prompts another touch. Only plain unlocking reveals the
     * positive button, which leads to the password screen.
     */
    public void onFingerprintError(int errorId) {
        fingerprintTitle.setText(R.string.finger_touch_again);
        shakeView(fingerprintTitle);
        if (mode == Mode.FINGERPRINT) {
            positiveButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handled exactly like onFailed.
     */
    public void onFingerprintFailed(boolean shouldWarn) {
        onAuthenticationFailed();
    }

    /**
     * A failed enrollment falls back to the password only when a callback waits for one; otherwise
     * it closes. In PASSWORD mode nothing happens.
     */
    public void onAuthenticationFailed() {
        if (mode == Mode.NEW_FINGERPRINT_ENROLLED) {
            ToastUtil.showToast(requireActivity(), R.string.finger_open_fail);
            if (callback != null) {
                showPasswordInput();
            } else {
                dismiss();
            }
        } else if (mode == Mode.FINGERPRINT) {
            showPasswordInput();
        }
    }

    /**
     * Runs on the main thread through observeOn. Both subscribing branches check callback first,
     * so it is non-null here.
     */
    private void deliverPassword(String password) {
        callback.onPassword(password);
        resultDelivered = true;
        dismiss();
    }

    private void fallbackToPassword() {
        showPasswordInput();
    }

    /**
     * Over 500 ms the view swings to alternating sides at fractions 0.1 to 0.9 and returns to 0 at
     * the end. For example, the first left peak lands at 50 ms and the next right peak at 130 ms
     * (0.26 × 500).
     */
    public static void shakeView(View view) {
        int offset = view.getResources().getDimensionPixelOffset(R.dimen.dp_5);
        PropertyValuesHolder valuesHolder = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
                Keyframe.ofFloat(0f, 0),
                Keyframe.ofFloat(0.1f, -offset),
                Keyframe.ofFloat(0.26f, offset),
                Keyframe.ofFloat(0.42f, -offset),
                Keyframe.ofFloat(0.58f, offset),
                Keyframe.ofFloat(0.74f, -offset),
                Keyframe.ofFloat(0.9f, offset),
                Keyframe.ofFloat(1, 0)
        );
        ObjectAnimator.ofPropertyValuesHolder(view, valuesHolder).setDuration(500).start();
    }

    @Override
    public void dismiss() {
        // Order: close, notify the dismiss listener, report onCancel unless a password went out,
        // stop the read, then hide the keyboard.
        super.dismiss();
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        if (callback != null && !resultDelivered) {
            callback.onCancel();
        }
        if (disposable != null) {
            disposable.dispose();
        }
        hideKeyboard(passwordInput);
    }

    private void showPasswordInput() {
        // Results can arrive after the fragment has been detached; then there is no context and
        // nothing is changed.
        if (getContext() == null) {
            return;
        }
        // When PasswordManager says no typing is needed the dialog closes instead, and a waiting
        // callback receives onCancel because nothing was delivered.
        if (!PasswordManager.needInput(getContext(), wallet)) {
            dismiss();
            return;
        }
        // The scanner is stopped before the layout swap so a late scan result cannot act on the
        // password screen.
        fingerprintManager.cancel();
        fingerprintLayout.setVisibility(View.GONE);
        passwordLayout.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(message)) {
            dialogTitle.setText(message);
        }
        // The hint is looked up by the wallet's key, so wallet must be set before this runs.
        String password = NetworkConfig.passwordHints.get(wallet.getKey());
        passwordInput.setHint(password);
        passwordInput.requestFocus();
        // Marking PASSWORD keeps onResume and onPause from touching the scanner again.
        mode = Mode.PASSWORD;
    }

    /**
     * Surrounding whitespace is dropped before the text is saved or delivered.
     */
    public String getPassword() {
        return passwordInput.getText().toString().trim();
    }

    private void togglePasswordVisibility() {
        if (passwordVisible) {
            showPasswordIcon.setImageResource(R.drawable.hide_password);
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            // Changing the transformation can move the cursor, so it is put back at the end: "abc"
            // gives 3, empty text gives 0.
            passwordInput.setSelection(TextUtils.isEmpty(passwordInput.getText()) ? 0 : passwordInput.getText().length());
        } else {
            showPasswordIcon.setImageResource(R.drawable.show_password);
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordInput.setSelection(TextUtils.isEmpty(passwordInput.getText()) ? 0 : passwordInput.getText().length());
        }
        passwordVisible = !passwordVisible;
    }

    private void prepareEditText(EditText input) {
        if (input == null) {
            return;
        }
        // Long press is blocked. The insertion action mode callback exists only from API 23, hence
        // the version check.
        input.setLongClickable(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            input.setCustomInsertionActionModeCallback(new DisableMenuCallback());
        }
    }

    private void hideKeyboard(EditText input) {
        // requireActivity throws once the fragment is detached, and dismiss can run then, so the
        // failure is caught and printed.
        try {
            InputMethodManager cm = (InputMethodManager) requireActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (cm != null) {
                cm.hideSoftInputFromWindow(input.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface SuccessListener {
        void onSuccess();
    }

    public interface DismissListener {
        void onDismiss();
    }

    /**
     * Being static, the callback holds no implicit reference to the fragment. The SoftReference
     * lets it be collected while a scan is pending.
     */
    static class FingerprintCallback implements FingerprintAuth.Callback {

        private SoftReference<FingerprintDialogFragment> fragmentRef;

        FingerprintCallback(FingerprintDialogFragment fragment) {
            this.fragmentRef = new SoftReference<>(fragment);
        }

        @Override
        public void onAuthenticated() {
            // Each callback checks the reference and drops the event if the fragment is gone.
            if (fragmentRef != null && fragmentRef.get() != null) {
                fragmentRef.get().onFingerprintSuccess();
            }
        }

        @Override
        public void onMismatch(int i) {
            if (fragmentRef != null && fragmentRef.get() != null) {
                fragmentRef.get().onFingerprintError(i);
            }
        }

        @Override
        public void onError(boolean shouldWarn) {
            if (fragmentRef != null && fragmentRef.get() != null) {
                fragmentRef.get().onFingerprintFailed(shouldWarn);
            }
        }

        @Override
        public void onFailed() {
            if (fragmentRef != null && fragmentRef.get() != null) {
                fragmentRef.get().onAuthenticationFailed();
            }
        }
    }
}
