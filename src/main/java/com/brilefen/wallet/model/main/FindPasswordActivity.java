/*
 * Runs a password recovery screen in one of two modes, chosen by the key_current_type extra. Email
 * mode sends a reset request for an address. Phone mode first requests a verification code, then
 * submits the code with a new password. initData binds only the views of the chosen mode, and
 * onCreate then sets the country and subscribes to LoginViewModel results, so it relies on
 * emailMode and those views already being set. Text watchers hide errors and gate the action
 * button as the user types, and a successful request starts a CountdownThread whose messages go
 * through CountdownHandler to lock and relabel a button for about a minute.
 */
package com.brilefen.wallet.model.main;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.brilefen.wallet.R;
import com.brilefen.wallet.base.BaseActivity;
import com.brilefen.wallet.model.main.viewmodel.LoginViewModel;

import java.lang.ref.SoftReference;
import java.util.regex.Pattern;

import javax.inject.Inject;

import dagger.android.AndroidInjection;
import unnamed.Country;
import unnamed.CountryManager;
import unnamed.DensityUtils;
import unnamed.NetworkConfig;
import unnamed.NetworkUtils;
import unnamed.LoginViewModelFactory;
import unnamed.TokenPopupWindow;
import unnamed.ToastUtil;
import android.arch.lifecycle.ViewModelProviders;

public class FindPasswordActivity extends BaseActivity {
    /**
     * Filled by AndroidInjection.inject at the top of onCreate, before the ViewModelProviders
     * lookup that needs it.
     */
    @Inject
    public LoginViewModelFactory viewModelFactory;

    private EditText phoneText;
    private EditText phoneCheckCodeText;
    private EditText passwordText;
    private EditText confirmPasswordText;
    private ImageView showPasswordIcon;
    private TextView getCodeButton;
    private TextView phoneErrorView;
    private TextView actionButton;
    private View progressLayout;

    /**
     * Tracks the current toggle state; false means both password fields are masked.
     */
    private boolean passwordVisible = false;

    private Country selectedCountry;
    private ImageView countryImage;
    private TextView countryCodeText;
    /**
     * Set only by a manual pick, so a later IP-based country lookup cannot override the user's
     * choice.
     */
    private boolean countryPicked;
    private TokenPopupWindow countryPicker;

    /**
     * At most one countdown should run, so every start cancels the previous thread first.
     */
    private CountdownThread countdownThread;
    private CountdownHandler countdownHandler;
    private LoginViewModel viewModel;

    private EditText emailText;
    private TextView emailErrorView;
    /**
     * Decides which set of views is bound; fields that belong to the other mode stay null for the
     * whole life of the screen.
     */
    private boolean emailMode;

    /**
     * The parser reads the country from the leading plus and dial code in the number, and the
     * second argument is the bare dial code digits. A parse failure prints the stack trace and
     * returns false, so malformed input is rejected rather than thrown.
     */
    public static boolean isValidPhoneNumber(String mobileNumber, String code) {
        boolean isValid = false;
        PhoneNumberUtil pnu = PhoneNumberUtil.getInstance();
        try {
            Phonenumber.PhoneNumber pn = pnu.parse(mobileNumber, code);
            isValid = pnu.isValidNumber(pn);
        } catch (NumberParseException e) {
            e.printStackTrace();
        }
        return isValid;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_find_password_layout;
    }

    @Override
    public int getTitleResId() {
        return R.string.find_password_title;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        String type = intent.getStringExtra("key_current_type");
        // Any other value, including a missing extra, selects phone mode.
        emailMode = TextUtils.equals("email", type);

        findViewById(R.id.re_take).setOnClickListener(this::onRetakeClick);
        actionButton = (TextView) findViewById(R.id.find_action);
        actionButton.setOnClickListener(this::onActionClick);
        // Starts disabled; updateSubmitButton enables it once the required fields have text.
        actionButton.setEnabled(false);
        progressLayout = findViewById(R.id.progress_layout);
        ViewCompat.setElevation(progressLayout, DensityUtils.dpToPx(3.0F));
        if (emailMode) {
            findViewById(R.id.find_pd_email_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.find_pd_phone_layout).setVisibility(View.GONE);
            emailText = (EditText) findViewById(R.id.find_email_text);
            // A single watcher instance is shared by every field of the mode, since it only reads
            // state from the activity.
            InputWatcher textWatcher = new InputWatcher(this);
            emailText.addTextChangedListener(textWatcher);
            emailErrorView = (TextView) findViewById(R.id.find_email_error_layout);
            actionButton.setText(R.string.find_email_action);
        } else {
            phoneErrorView = (TextView) findViewById(R.id.find_error_layout);
            phoneText = (EditText) findViewById(R.id.find_phone_text);
            InputWatcher textWatcher = new InputWatcher(this);
            phoneText.addTextChangedListener(textWatcher);
            countryImage = (ImageView) findViewById(R.id.find_country_img);
            countryCodeText = (TextView) findViewById(R.id.lfind_country_text);
            findViewById(R.id.find_country).setOnClickListener(this::showCountryPicker);
            phoneCheckCodeText = (EditText) findViewById(R.id.find_phone_check_text);
            phoneCheckCodeText.addTextChangedListener(textWatcher);
            getCodeButton = (TextView) findViewById(R.id.find_get_code);
            getCodeButton.setOnClickListener(this::onGetCodeClick);
            passwordText = (EditText) findViewById(R.id.find_pd_text);
            passwordText.addTextChangedListener(textWatcher);
            confirmPasswordText = (EditText) findViewById(R.id.find_pd_confrim_text);
            confirmPasswordText.addTextChangedListener(textWatcher);
            showPasswordIcon = (ImageView) findViewById(R.id.login_sign_show_pd);
            showPasswordIcon.setOnClickListener(this::onTogglePasswordClick);
        }
    }

    private void onRetakeClick(View v) {
        finish();
    }

    private void onActionClick(View v) {
        submit();
    }

    private void onGetCodeClick(View v) {
        requestCheckCode();
    }

    private void onTogglePasswordClick(View v) {
        togglePasswordVisibility();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);

        // Created before any request can succeed, because CountdownThread posts to this field as
        // soon as it starts.
        countdownHandler = new CountdownHandler(this);

        String countryCode = getIntent().getStringExtra("key_country");

        if (!emailMode) {
            CountryManager.CountryList finder = CountryManager.getCountries(getApplicationContext());
            // attempt with given country code
            if (!TextUtils.isEmpty(countryCode)) {
                // An unknown code yields null and falls through to the default below.
                selectedCountry = finder.findByCode(countryCode);
            }
            // attempt with default
            if (selectedCountry == null) {
                selectedCountry = finder.findByCode("GB");
            }
            countryImage.setImageResource(LoginActivity.getCountryFlagId(getApplicationContext(), selectedCountry));
            countryCodeText.setText("+" + selectedCountry.getDialCode());
        }


        viewModel = ViewModelProviders.of(this, viewModelFactory).get(LoginViewModel.class);
        // The reset result is observed in both modes, while verification code results only matter
        // in phone mode.
        viewModel.getResetResult().observe(this, this::handleResetPasswordResult);
        if (!emailMode) {
            viewModel.getVerifyCodeResult().observe(this, this::handleCheckCodeResult);
            // fetch the country by IP when no country code was passed in
            if (TextUtils.isEmpty(countryCode)) {
                viewModel.getCountryCode().observe(this, this::updateCountryByCode);
                // The answer arrives asynchronously through getCountryCode and is applied by
                // updateCountryByCode.
                viewModel.fetchCountryByIp();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling ends the thread's loop; the reset message it then posts is dropped by the
        // handler if the activity is finishing or gone.
        if (countdownThread != null) {
            countdownThread.cancel();
        }
        super.onDestroy();
    }

    /**
     * Codes that are not in the country list are ignored, and a country the user has already
     * picked manually is kept.
     */
    private void updateCountryByCode(String countryCode) {
        Country country = CountryManager.getCountries(getApplicationContext()).findByCode(countryCode);
        if (country == null) {
            return;
        }
        if (!countryPicked) {
            selectedCountry = country;
            countryImage.setImageResource(LoginActivity.getCountryFlagId(getApplicationContext(), selectedCountry));
            countryCodeText.setText("+" + selectedCountry.getDialCode());
        }
    }

    /**
     * Status 200 starts a fresh countdown on the get-code button, cancelling any running one so
     * two threads never drive the same counter. Any other status is turned into a message by
     * NetworkConfig and shown under the phone field.
     */
    private void handleCheckCodeResult(Integer status) {
        showProgress(false);
        if (status == 200) {
            if (countdownThread != null) {
                countdownThread.cancel();
            }
            countdownThread = new CountdownThread();
            countdownThread.start();
        } else {
            String message = NetworkConfig.getErrorMessage(this, status);
            showError(phoneErrorView, message);
        }
    }

    private void handleResetPasswordResult(Integer status) {
        showProgress(false);
        // In email mode, success keeps the screen open and runs the countdown on the action button
        // itself. This blocks a resend until the countdown ends.
        if (emailMode) {
            if (status == 200) {
                if (countdownThread != null) {
                    countdownThread.cancel();
                }
                countdownThread = new CountdownThread();
                countdownThread.start();
                ToastUtil.showToast(this, R.string.find_email_action_success);
            } else {
                showError(emailErrorView, NetworkConfig.getErrorMessage(getApplicationContext(), status));
            }
        } else {
            if (status == 200) {
                // Lets the calling screen see that the password was changed before this one
                // closes.
                setResult(RESULT_OK);
                finish();
                ToastUtil.showToast(this, R.string.reset_password_success);
            } else {
                showError(phoneErrorView, NetworkConfig.getErrorMessage(getApplicationContext(), status));
            }
        }
    }

    private static boolean isValidEmail(String email) {
        email = email.trim();
        String regex = "[\\w\\~\\-\\.]+@[\\w\\~\\-]+(\\.[\\w\\~\\-]+)+";
        return Pattern.matches(regex, email);
    }

    /**
     * Checks run in order and stop at the first failure, and each failure shows its message
     * without sending anything. The progress overlay only appears once a request is actually made.
     */
    private void submit() {
        if (emailMode) {
            String email = emailText.getText().toString().trim();
            if (!isValidEmail(email)) {
                showError(emailErrorView, getString(R.string.email_address_error));
                emailText.requestFocus();
                return;
            }
            showProgress(true);
            // Clears every cookie stored by the shared-preferences persistor before the reset
            // request is sent.
            SharedPrefsCookiePersistor cookieJar = new SharedPrefsCookiePersistor(getApplication().getApplicationContext());
            cookieJar.clear();
            viewModel.forgotPassword(email);
        } else {
            String p = phoneText.getText().toString();
            // Builds the number as plus, dial code, then the typed digits: dial code 44 with input
            // 7700900123 gives +447700900123.
            if (!isValidPhoneNumber("+" + selectedCountry.getDialCode() + p, "" + selectedCountry.getDialCode())) {
                showError(phoneErrorView, getResources().getString(R.string.phone_number_error));
                phoneText.requestFocus();
                return;
            }
            String password = passwordText.getText().toString().trim();
            // The length check uses the trimmed text, so input "  abc " becomes "abc" with length
            // 3 and is rejected.
            if (password.length() < 4) {
                showError(phoneErrorView, getString(R.string.password_easy));
                return;
            }
            String confirmPassword = confirmPasswordText.getText().toString().trim();
            // The confirmation is trimmed the same way, so surrounding spaces do not cause a
            // mismatch.
            if (!password.equals(confirmPassword)) {
                showError(phoneErrorView, getString(R.string.create_password_not_equals));
                return;
            }
            if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                ToastUtil.showToast(this, R.string.network_error);
                return;
            }
            String verifyCode = phoneCheckCodeText.getText().toString();
            showProgress(true);
            viewModel.resetPassword(p, verifyCode, password);
        }
    }

    /**
     * Repeats the phone checks from submit, with an explicit empty check first, before any cookies
     * are cleared or the overlay is shown.
     */
    private void requestCheckCode() {
        if (TextUtils.isEmpty(phoneText.getText())) {
            showError(phoneErrorView, getResources().getString(R.string.phone_number_error));
            return;
        }
        String p = phoneText.getText().toString();
        if (!isValidPhoneNumber("+" + selectedCountry.getDialCode() + p, "" + selectedCountry.getDialCode())) {
            showError(phoneErrorView, getResources().getString(R.string.phone_number_error));
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtil.showToast(this, R.string.network_error);
            return;
        }
        SharedPrefsCookiePersistor cookieJar = new SharedPrefsCookiePersistor(getApplication().getApplicationContext());
        cookieJar.clear();
        showProgress(true);
        // Sends the dial code digits directly followed by the typed number, with no plus sign, for
        // example 44 followed by 7700900123.
        viewModel.sendForgotVerifyCode(selectedCountry.getDialCode() + p);
    }

    /**
     * The icon and both fields switch together, so the password and its confirmation are always
     * shown in the same way.
     */
    private void togglePasswordVisibility() {
        if (passwordVisible) {
            showPasswordIcon.setImageResource(R.drawable.hide_password);
            passwordText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            confirmPasswordText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            showPasswordIcon.setImageResource(R.drawable.show_password);
            passwordText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            confirmPasswordText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        // Only the focused, non-empty field gets its cursor moved to the end after the
        // transformation changes.
        if (passwordText.hasFocus() && !TextUtils.isEmpty(passwordText.getText())) {
            passwordText.setSelection(passwordText.getText().length());
        } else if (confirmPasswordText.hasFocus() && !TextUtils.isEmpty(confirmPasswordText.getText())) {
            confirmPasswordText.setSelection(confirmPasswordText.getText().length());
        }
        // Flipped last, because the branches above read the old state to decide which mode to
        // switch to.
        passwordVisible = !passwordVisible;
    }

    private void showCountryPicker(View v) {
        // The popup and its adapter are built on first use and reused afterwards, along with the
        // listener.
        if (countryPicker == null) {
            countryPicker = new TokenPopupWindow(this);
            countryPicker.setAdapter(new LoginActivity.CountryAdapter(CountryManager.getCountries(getApplicationContext())));
            countryPicker.setOnItemSelectedListener(this::onCountryPicked);
        }
        if (isKeyboardVisible()) {
            hideKeyboard(phoneText);
            // When the keyboard is up, it is hidden first and the popup is shown 100 ms later from
            // the phone field's message queue.
            phoneText.postDelayed(() -> showCountryPickerDelayed(v), 100);
        } else {
            countryPicker.show(v);
        }
    }

    private void onCountryPicked(int position, Object o) {
        Country country = (Country) o;
        countryImage.setImageResource(LoginActivity.getCountryFlagId(getApplicationContext(), country));
        countryCodeText.setText("+" + country.getDialCode());
        selectedCountry = country;
        // Marks the choice as manual so that updateCountryByCode leaves it alone.
        countryPicked = true;
    }

    private void showCountryPickerDelayed(View v) {
        countryPicker.show(v);
    }

    /**
     * Treats the keyboard as shown when the visible frame ends above two thirds of the window
     * height. For a 1920 px window the threshold is 1280, so a visible bottom of 1000 returns true
     * and a bottom of 1920 returns false.
     */
    private boolean isKeyboardVisible() {
        int screenHeight = getWindow().getDecorView().getHeight();

        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        // the keyboard counts as shown when the visible frame ends above two thirds of the window
        int heightDifference = screenHeight * 2 / 3;

        return (heightDifference > r.bottom);
    }

    /**
     * Any failure while getting the service or hiding the keyboard is only printed, so the caller
     * carries on and still schedules the popup.
     */
    private void hideKeyboard(EditText editText) {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the activity through a SoftReference and checks it on every callback, so a collected
     * or finishing activity gets no UI updates.
     */
    static class InputWatcher implements TextWatcher {
        private SoftReference<FindPasswordActivity> activityRef;

        InputWatcher(FindPasswordActivity activity) {
            activityRef = new SoftReference<>(activity);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            FindPasswordActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // Any edit hides the current error message of the active mode.
            activity.hideErrors();
        }

        @Override
        public void afterTextChanged(Editable s) {
            FindPasswordActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // Re-evaluates the action button after every change to any watched field.
            activity.updateSubmitButton();
        }
    }

    private void showProgress(final boolean isShow) {
        progressLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the message, then pulses the view to 1.1 times its size over 100 ms and back to normal
     * size over another 100 ms.
     */
    private void showError(final TextView errorView, String error) {
        errorView.setVisibility(View.VISIBLE);
        errorView.setText(error);
        errorView.animate()
                .scaleX(1.1f)
                .scaleY(1.1f)
                .setDuration(100)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The listener is cleared on the way back because a view's animator keeps
                        // its listener; leaving it set would make the shrink's end restart the
                        // animation without stopping.
                        errorView.animate()
                                .scaleX(1f)
                                .scaleY(1f)
                                .setDuration(100)
                                .setListener(null);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
    }

    /**
     * Counts down from 60 on the main thread. Message 0 is one tick and locks the target button,
     * and message 1 restores the counter and the button; the target is the action button in email
     * mode and the get-code button in phone mode.
     */
    static class CountdownHandler extends Handler {
        private int countdown = 60;
        private SoftReference<FindPasswordActivity> activityRef;

        CountdownHandler(FindPasswordActivity activity) {
            activityRef = new SoftReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            FindPasswordActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 0:
                    // The first tick is sent as soon as the thread starts, so the label shows 59
                    // right away.
                    countdown--;
                    if (activity.emailMode) {
                        if (activity.actionButton.isEnabled()) {
                            activity.actionButton.setEnabled(false);
                        }
                        String countdownText = String.format(activity.getResources().getString(R.string.find_email_action_waite), "" + countdown);
                        activity.actionButton.setText(countdownText);
                    } else {
                        if (activity.getCodeButton.isEnabled()) {
                            activity.getCodeButton.setEnabled(false);
                        }
                        String countdownText = String.format(activity.getResources().getString(R.string.login_get_check_code_again), "" + countdown);
                        activity.getCodeButton.setText(countdownText);
                    }
                    break;

                case 1:
                    // Restored here so the next countdown starts again from 60.
                    countdown = 60;
                    if (activity.emailMode) {
                        // Re-enables the action button only when an address is present, which
                        // matches the rule in updateSubmitButton.
                        if (!TextUtils.isEmpty(activity.emailText.getText())) {
                            activity.actionButton.setEnabled(true);
                        }
                        activity.actionButton.setText(R.string.find_email_action);
                    } else {
                        activity.getCodeButton.setEnabled(true);
                        activity.getCodeButton.setText(R.string.login_get_check_code);
                    }
                    break;
            }
        }
    }

    // sends a tick every second for 60 seconds, then a reset message
    class CountdownThread extends Thread {
        /**
         * Volatile so that a cancel called from the main thread is seen by the loop running on
         * this thread.
         */
        private volatile boolean running = true;

        void cancel() {
            this.running = false;
        }

        @Override
        public void run() {
            // Sends one tick at start and another each time more than 1000 ms have passed since
            // the last one. The loop ends on cancel or after more than 60000 ms, and either way
            // the reset message below is sent.
            long startTime = System.currentTimeMillis();
            long lastTime = startTime;
            countdownHandler.sendEmptyMessage(0);
            while (running) {
                long now = System.currentTimeMillis();
                if (now - lastTime > 1000) {
                    lastTime = now;
                    countdownHandler.sendEmptyMessage(0);
                }
                if (now - startTime > 60000) {
                    break;
                }
            }
            countdownHandler.sendEmptyMessage(1);
        }
    }

    /**
     * In email mode the button is enabled only when the field has text and the button shows its
     * normal label, so typing during a countdown cannot unlock it early. In phone mode, all four
     * fields must simply be non-empty, and format checks are left to submit.
     */
    private void updateSubmitButton() {
        if (emailMode) {
            if (TextUtils.isEmpty(emailText.getText())) {
                actionButton.setEnabled(false);
            } else if (TextUtils.equals(actionButton.getText(), getResources().getString(R.string.find_email_action))) {
                actionButton.setEnabled(true);
            } else {
                actionButton.setEnabled(false);
            }
        } else {
            if (TextUtils.isEmpty(phoneText.getText()) || TextUtils.isEmpty(phoneCheckCodeText.getText()) || TextUtils.isEmpty(passwordText.getText()) || TextUtils.isEmpty(confirmPasswordText.getText())) {
                actionButton.setEnabled(false);
            } else {
                actionButton.setEnabled(true);
            }
        }
    }

    /**
     * Only the error view of the current mode is touched, because the other mode's view was never
     * bound and is null.
     */
    private void hideErrors() {
        if (emailMode) {
            emailErrorView.setVisibility(View.GONE);
        } else {
            phoneErrorView.setVisibility(View.GONE);
        }
    }
}
