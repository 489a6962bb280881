/*
 * Runs a single screen for three flows: phone login, email login and a two-step phone signup.
 * Which tab is showing is recorded in the selected state of the tab labels, and submit,
 * updateSubmitState, updateErrorVisibility and onLoginResult all branch on that state. Requests go
 * to LoginViewModel, and its results come back through LiveData observers registered in onCreate.
 * A 200 response ends the screen with RESULT_OK. Signup first asks for a code, which starts a
 * 60-second countdown (CountdownThread posting to CountdownHandler). It then checks the code,
 * which sets signMode and reveals the email and password form. Both country pickers start on GB
 * and follow the IP-based country until the user picks one.
 */
package com.brilefen.wallet.model.main;

import android.animation.Animator;
import android.app.Activity;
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
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.brilefen.wallet.R;
import com.brilefen.wallet.base.BaseActivity;
import com.brilefen.wallet.model.main.viewmodel.LoginViewModel;

import java.lang.ref.SoftReference;
import java.util.regex.Pattern;

import dagger.android.AndroidInjection;
import javax.inject.Inject;
import unnamed.Analytics;
import unnamed.Country;
import unnamed.CountryManager;
import unnamed.DensityUtils;
import unnamed.NetworkConfig;
import unnamed.NetworkUtils;
import unnamed.LoginViewModelFactory;
import unnamed.TokenPopupWindow;
import unnamed.ToastUtil;
import unnamed.UserSession;
import android.arch.lifecycle.ViewModelProviders;

/**
 * Login and register on the same screen.
 */
public class LoginActivity extends BaseActivity {

    /**
     * Request code used both by start() and when opening the password-recovery screen;
     * onActivityResult depends on it to pass a successful recovery back to this screen's caller.
     */
    static final int REQUEST_ID = 2013;

    /**
     * Filled in by AndroidInjection.inject at the top of onCreate; it has to be set before
     * ViewModelProviders builds the view model there.
     */
    @Inject
    public LoginViewModelFactory viewModelFactory;
    private LoginViewModel viewModel;
    private CountdownHandler countdownHandler;
    private CountdownThread countdownThread;
    /**
     * Last country code reported by the view model's IP lookup, stored even when no matching
     * Country exists; it is handed to phone password recovery and stays null until the lookup
     * reports.
     */
    private String countryCode;
    private View phoneLoginTabText;
    private View phoneLoginTabLine;
    private View phoneLoginLayout;
    private EditText phoneNumberText;
    private EditText phonePasswordText;
    /**
     * True while the phone password is shown as plain text; the toggle reads it before flipping
     * it.
     */
    private boolean phonePasswordVisible;
    private ImageView phoneShowPasswordButton;
    private TokenPopupWindow phoneCountryPopup;
    /**
     * Country whose dial code is prefixed to the phone login number, both for validation and for
     * building the username.
     */
    private Country phoneCountry;
    private ImageView phoneCountryImage;
    private TextView phoneCountryText;
    /**
     * Set once the user picks a phone country by hand; from then on selectCountryByCode no longer
     * overwrites phoneCountry.
     */
    private boolean phoneCountryChanged;
    private TextView phoneErrorView;
    private ImageView signShowPasswordButton;

    // Email tab widgets
    private View emailLoginTabText;
    private View emailLoginTabLine;
    private View emailLoginLayout;
    private EditText emailNameText;
    private EditText emailPasswordText;
    private boolean emailPasswordVisible;
    private ImageView emailShowPasswordButton;

    // Sign up tab widgets
    private View signTabText;
    private View signTabLine;
    private View signLayout;
    private View signNextLayout;
    private EditText signNameText;
    private EditText signCheckText;
    private TextView signGetCodeButton;
    private TextView signErrorView;
    private TextView signNextErrorView;
    private EditText signRedeemText;
    private ImageView signCountryImage;
    private TextView signCountryText;
    private TokenPopupWindow signCountryPopup;
    private Country signCountry;
    /**
     * Set once the user picks a signup country by hand, so later IP results leave signCountry
     * alone.
     */
    private boolean signCountryChanged;
    private EditText signEmailText;
    private EditText signPasswordText;
    private EditText signConfirmText;
    private boolean signPasswordVisible;
    /**
     * False during signup step one (phone plus verification code) and true once the code is
     * accepted; nothing in this class sets it back to false, so the signup tab keeps showing step
     * two afterwards.
     */
    private boolean signMode;

    private TextView emailErrorView;

    /**
     * Overlay shown while a request is pending; every result callback hides it before handling the
     * response.
     */
    private View progressLayout;

    /**
     * One action button shared by all tabs; its label and enabled state are recomputed on every
     * tab or step change.
     */
    private TextView submitButton;


    /**
     * The caller gets RESULT_OK only after a successful login, signup or password recovery;
     * otherwise it gets whatever result the activity leaves by default.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivityForResult(intent, REQUEST_ID);
    }

    /**
     * Resolves a drawable named "country_" plus the lower-cased code, so code "GB" looks up
     * "country_gb"; getIdentifier returns 0 when no such drawable exists.
     */
    public static int getCountryFlagId(Context context, Country country) {
        int resId = context.getResources().getIdentifier("country_" + country.getCode().toLowerCase(),
                "drawable", context.getPackageName());
        return resId;
    }

    private void onBackClick(View target) {
        finish();
    }

    /**
     * Binds every widget and click handler. Each text field gets its own LoginTextWatcher, so
     * typing hides the current error and re-evaluates the submit button.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        findViewById(R.id.re_take).setOnClickListener(v -> onBackClick(v));

        submitButton = findViewById(R.id.login_sign_action);
        submitButton.setOnClickListener(v -> onSubmitClick(v));
        // Starts disabled; only updateSubmitState enables it, once the active tab's required
        // fields are non-empty.
        submitButton.setEnabled(false);

        phoneLoginTabText = findViewById(R.id.login_login_text);
        phoneLoginTabLine = findViewById(R.id.login_login_line);
        phoneLoginLayout = findViewById(R.id.login_login_layout);
        findViewById(R.id.login_login_btn).setOnClickListener(v -> onPhoneTabClick(v));
        emailLoginTabText = findViewById(R.id.login_login_email_text);
        emailLoginTabLine = findViewById(R.id.login_login_email_line);
        emailLoginLayout = findViewById(R.id.login_email_layout);
        findViewById(R.id.login_login_email_btn).setOnClickListener(v -> onEmailTabClick(v));
        signTabText = findViewById(R.id.login_sign_text);
        signTabLine = findViewById(R.id.login_sign_line);
        signLayout = findViewById(R.id.login_sign_layout);
        signNextLayout = findViewById(R.id.login_sign_next_layout);
        findViewById(R.id.login_sign_btn).setOnClickListener(v -> onSignTabClick(v));
        progressLayout = findViewById(R.id.progress_layout);
        // Elevation of 3 dp, converted to pixels, so the overlay draws above sibling views with
        // lower elevation.
        ViewCompat.setElevation(progressLayout, DensityUtils.dpToPx(3.0F));

        phoneNumberText = findViewById(R.id.login_login_name_text);
        phoneNumberText.addTextChangedListener(new LoginTextWatcher(this));
        phonePasswordText = findViewById(R.id.login_password_text);
        phonePasswordText.addTextChangedListener(new LoginTextWatcher(this));
        phoneErrorView = findViewById(R.id.login_error_layout);
        findViewById(R.id.pd_lose_text).setOnClickListener(v -> onForgotPhonePasswordClick(v));
        phoneCountryImage = findViewById(R.id.login_login_country_img);
        phoneCountryText = findViewById(R.id.login_login_country_text);
        findViewById(R.id.login_login_country).setOnClickListener(v -> showPhoneCountryPicker(v));
        phoneShowPasswordButton = findViewById(R.id.login_show_pd);
        phoneShowPasswordButton.setOnClickListener(v -> onPhonePasswordToggle(v));

        emailNameText = findViewById(R.id.login_email_name_text);
        emailNameText.addTextChangedListener(new LoginTextWatcher(this));
        emailPasswordText = findViewById(R.id.login_email_password_text);
        emailPasswordText.addTextChangedListener(new LoginTextWatcher(this));
        emailShowPasswordButton = findViewById(R.id.login_email_show_pd);
        emailShowPasswordButton.setOnClickListener(v -> onEmailPasswordToggle(v));
        emailErrorView = findViewById(R.id.login_email_error_layout);
        findViewById(R.id.pd_email_lose_text).setOnClickListener(v -> onForgotEmailPasswordClick(v));

        signNameText = findViewById(R.id.login_sign_name_text);
        signNameText.addTextChangedListener(new LoginTextWatcher(this));
        signCheckText = findViewById(R.id.login_sign_check_text);
        signCheckText.addTextChangedListener(new LoginTextWatcher(this));
        signGetCodeButton = findViewById(R.id.login_sign_get_code);
        signGetCodeButton.setOnClickListener(v -> onGetCodeClick(v));
        signErrorView = findViewById(R.id.login_sign_error_layout);
        signRedeemText = findViewById(R.id.login_sign_redeem_text);
        signCountryImage = findViewById(R.id.login_sign_country_img);
        signCountryText = findViewById(R.id.login_sign_country_text);
        findViewById(R.id.login_sign_country).setOnClickListener(v -> showSignCountryPicker(v));
        signEmailText = findViewById(R.id.login_sign_email);
        signEmailText.addTextChangedListener(new LoginTextWatcher(this));
        signPasswordText = findViewById(R.id.login_sign_pd_text);
        signPasswordText.addTextChangedListener(new LoginTextWatcher(this));
        signConfirmText = findViewById(R.id.login_sign_confrim_text);
        signConfirmText.addTextChangedListener(new LoginTextWatcher(this));
        signShowPasswordButton = findViewById(R.id.login_sign_show_pd);
        signShowPasswordButton.setOnClickListener(v -> onSignPasswordToggle(v));
        signNextErrorView = findViewById(R.id.sign_next_error_layout);

        // Makes phone login the initial tab; this also sets the button label and computes its
        // enabled state.
        showPhoneLogin();
    }

    private void onSubmitClick(View v) {
        submit();
    }

    private void onPhoneTabClick(View v) {
        showPhoneLogin();
    }

    private void onEmailTabClick(View v) {
        showEmailLogin();
    }

    private void onSignTabClick(View v) {
        showSignTab();
    }

    private void onForgotPhonePasswordClick(View v) {
        openFindPasswordByPhone();
    }

    private void onPhonePasswordToggle(View v) {
        togglePhonePasswordVisibility();
    }

    private void onEmailPasswordToggle(View v) {
        toggleEmailPasswordVisibility();
    }

    private void onForgotEmailPasswordClick(View v) {
        openFindPasswordByEmail();
    }

    private void onGetCodeClick(View v) {
        requestSignCode();
    }

    private void onSignPasswordToggle(View v) {
        toggleSignPasswordVisibility();
    }

    /**
     * Injection comes before super.onCreate so viewModelFactory is ready. The lines after
     * super.onCreate use the widget fields, so those must already be bound when it returns.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);

        // Created on the main thread, so messages posted from CountdownThread are handled there
        // and may update views.
        countdownHandler = new CountdownHandler(this);

        // Both pickers share one default country; the following lines dereference the result, so
        // the country list must contain code GB.
        phoneCountry = signCountry = CountryManager.getCountries(getApplicationContext()).findByCode("GB");
        phoneCountryImage.setImageResource(getFlagResId(phoneCountry));
        phoneCountryText.setText("+" + phoneCountry.getDialCode());
        signCountryImage.setImageResource(getFlagResId(signCountry));
        signCountryText.setText("+" + signCountry.getDialCode());

        viewModel = ViewModelProviders.of(this, viewModelFactory)
                .get(LoginViewModel.class);

        // Each observer is tied to this activity's lifecycle and forwards one result type to its
        // handler; the IP lookup started just below reports through the first observer.
        viewModel.getCountryCode().observe(this, s -> LoginActivity.this.selectCountryByCode(s));
        viewModel.getVerifyCodeResult().observe(this, i -> LoginActivity.this.onCodeSentResult(i));
        viewModel.getVerifyChecked().observe(this, b -> LoginActivity.this.onSignNextResult(b));
        viewModel.getSignUpResult().observe(this, r -> LoginActivity.this.onSignUpResult(r));
        viewModel.getLoginResult().observe(this, r -> LoginActivity.this.onLoginResult(r));
        viewModel.fetchCountryByIp();
        // setText fires the phone field's watcher, so the submit button state is recalculated for
        // the prefilled number.
        String phone = UserSession.getPhone(getApplicationContext());
        phoneNumberText.setText(phone);
    }

    /**
     * Stops the countdown loop and drops queued countdown messages. A cancelled thread still posts
     * one WHAT_TIME_OUT as it exits, and the handler ignores it once the activity is gone or
     * finishing.
     */
    @Override
    public void onDestroy() {
        hideKeyboard(phoneNumberText);
        if (countdownThread != null) {
            countdownThread.cancel();
        }
        countdownHandler.removeMessages(CountdownHandler.WHAT_NUMBER);
        countdownHandler.removeMessages(CountdownHandler.WHAT_TIME_OUT);
        super.onDestroy();
    }

    /**
     * Applies the IP-derived country only to pickers the user has not changed. countryCode is
     * stored before the lookup, so recovery still receives it when the code is unknown; an unknown
     * code leaves both pickers as they are.
     */
    private void selectCountryByCode(String countryCode) {
        this.countryCode = countryCode;
        Country country = CountryManager.getCountries(getApplicationContext()).findByCode(countryCode);
        if (country == null) {
            return;
        }

        if (!phoneCountryChanged) {
            phoneCountry = country;
            phoneCountryImage.setImageResource(getFlagResId(phoneCountry));
            phoneCountryText.setText("+" + phoneCountry.getDialCode());
        }
        if (!signCountryChanged) {
            signCountry = country;
            signCountryImage.setImageResource(getFlagResId(signCountry));
            signCountryText.setText("+" + signCountry.getDialCode());
        }
    }

    /**
     * On 200, starts a fresh countdown and cancels any running one first. A cancelled thread still
     * posts WHAT_TIME_OUT when it exits, which resets the shared counter to 60 and re-enables the
     * button. Any other code shows its mapped message under signup step one.
     */
    private void onCodeSentResult(int responseCode) {
        showProgress(false);
        if (responseCode == 200) {
            if (countdownThread != null) {
                countdownThread.cancel();
            }
            countdownThread = new CountdownThread();
            countdownThread.start();
        } else {
            showError(signErrorView, NetworkConfig.getErrorMessage(getApplicationContext(), responseCode));
        }
    }

    /**
     * An accepted code switches to step two: both layouts swap and the button is relabelled and
     * disabled until the email and both password fields have text. A rejected code keeps step one
     * and shows an error.
     */
    private void onSignNextResult(boolean resultChecked) {
        showProgress(false);
        if (resultChecked) {
            signMode = true;
            signNextLayout.setVisibility(View.VISIBLE);
            signLayout.setVisibility(View.GONE);
            submitButton.setText(R.string.login_sign);
            submitButton.setEnabled(false);
        } else {
            showError(signErrorView,
                getResources().getString(R.string.verify_code_error));
        }
    }

    /**
     * Success closes the screen with RESULT_OK and then records the signup event; failures show
     * the mapped message in the step-two error view.
     */
    private void onSignUpResult(int responseCode) {
        showProgress(false);
        if (responseCode == 200) {
            setResult(Activity.RESULT_OK);
            finish();
            Analytics.trackSignUp(getApplicationContext());
        } else {
            showError(signNextErrorView,
                NetworkConfig.getErrorMessage(getApplicationContext(), responseCode));
        }
    }

    /**
     * The error view is picked by the tab that is selected when the result arrives. If the user
     * switched to the signup tab meanwhile, the phone view receives the message.
     */
    private void onLoginResult(int responseCode) {
        showProgress(false);
        if (responseCode == 200) {
            setResult(Activity.RESULT_OK);
            finish();
            Analytics.trackLogin(getApplicationContext());
        } else {
            if (emailLoginTabText.isSelected()) {
                showError(emailErrorView,
                        NetworkConfig.getErrorMessage(getApplicationContext(), responseCode));
            } else {
                showError(phoneErrorView,
                        NetworkConfig.getErrorMessage(getApplicationContext(), responseCode));
            }

        }
    }

    /**
     * Dispatches on the selected tab, then on signMode for signup. Each branch validates locally,
     * checks connectivity, shows the overlay and calls the view model; the matching observer hides
     * the overlay again.
     */
    private void submit() {
        if (phoneLoginTabText.isSelected()) {
            String phone = phoneNumberText.getText().toString();
            // Validates "+" plus dial code plus the entry, e.g. dial code 44 and "123" give
            // "+44123". The region argument is the dial code digits, and the leading plus lets the
            // parser read the country from the number itself.
            if (!isValidPhoneNumber("+" + phoneCountry.getDialCode() + phone, "" + phoneCountry.getDialCode())) {
                showError(phoneErrorView,
                    getResources().getString(R.string.phone_number_error));
                phoneNumberText.requestFocus();
                return;
            }

            if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                ToastUtil.showToast(this, R.string.network_error);
                return;
            }
            // Clears cookies that the persistent cookie jar saved in shared preferences before
            // starting a new login.
            new SharedPrefsCookiePersistor(getApplication().getApplicationContext()).clear();
            showProgress(true);
            // The username is dial code and number joined without a plus, e.g. 44 and "123" give
            // "44123". The bare number is passed separately, and only the password is trimmed.
            String username = phoneCountry.getDialCode() + phone;
            String password = phonePasswordText.getText().toString().trim();
            viewModel.login(phone, username, password);
        } else if (emailLoginTabText.isSelected()) {
            String email = emailNameText.getText().toString().trim();
            if (!isValidEmail(email)) {
                showError(emailErrorView,
                        getResources().getString(R.string.email_address_error));
                emailNameText.requestFocus();
                return;
            }
            if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                ToastUtil.showToast(this, R.string.network_error);
                return;
            }
            // Same cookie clearing as the phone branch, done after the email check passes.
            new SharedPrefsCookiePersistor(getApplication().getApplicationContext()).clear();
            showProgress(true);
            String password = emailPasswordText.getText().toString().trim();
            viewModel.loginWithEmail(email, password);
        } else if (!signMode) {
            String phone = signNameText.getText().toString();
            if (!isValidPhoneNumber("+" + signCountry.getDialCode() + phone, "" + signCountry.getDialCode())) {
                showError(signErrorView,
                    getResources().getString(R.string.phone_number_error));
                signNameText.requestFocus();
                return;
            }
            if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                ToastUtil.showToast(this, R.string.network_error);
                return;
            }
            showProgress(true);
            String code = signCheckText.getText().toString().trim();
            viewModel.checkVerifyCode(code);
        } else {
            String email = signEmailText.getText().toString().trim();
            if (!isValidEmail(email)) {
                showError(signNextErrorView,
                        getString(R.string.email_address_error));
                signEmailText.requestFocus();
                return;
            }
            String password = signPasswordText.getText().toString().trim();
            // Fewer than four characters after trimming is rejected: " abc " trims to "abc" and
            // fails, while "abcd" passes.
            if (password.length() < 4) {
                showError(signNextErrorView,
                        getString(R.string.password_easy));
                return;
            }
            String confirm = signConfirmText.getText().toString().trim();
            // The confirmation is trimmed as well, so "abcd " and "abcd" count as equal.
            if (!password.equals(confirm)) {
                showError(signNextErrorView,
                        getString(R.string.create_password_not_equals));
                return;
            }
            if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                ToastUtil.showToast(this, R.string.network_error);
                return;
            }
            String phone = signNameText.getText().toString();
            // Sends the dial code and number joined without a plus, plus the upper-cased country
            // code; the redeem code becomes an empty string when its field is empty.
            String fullPhone = signCountry.getDialCode() + phone;
            String country = signCountry.getCode().toUpperCase();
            String redeem = TextUtils.isEmpty(signRedeemText.getText()) ? "" :
                    signRedeemText.getText().toString();
            showProgress(true);
            viewModel.signUp(phone, fullPhone, email, password, country, redeem);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_layout;
    }

    @Override
    public int getTitleResId() {
        return R.string.login_layout_title;
    }

    /**
     * Selects the phone tab and hides the email tab and both signup layouts. The selected flag set
     * here is what the other methods read to know the active tab.
     */
    private void showPhoneLogin() {
        phoneLoginTabText.setSelected(true);
        phoneLoginTabLine.setVisibility(View.VISIBLE);
        phoneLoginLayout.setVisibility(View.VISIBLE);
        emailLoginTabText.setSelected(false);
        emailLoginTabLine.setVisibility(View.INVISIBLE);
        emailLoginLayout.setVisibility(View.GONE);
        signTabText.setSelected(false);
        signTabLine.setVisibility(View.INVISIBLE);
        signLayout.setVisibility(View.GONE);
        signNextLayout.setVisibility(View.GONE);
        submitButton.setText(R.string.login_login);
        updateSubmitState();
    }

    private void showEmailLogin() {
        phoneLoginTabText.setSelected(false);
        phoneLoginTabLine.setVisibility(View.INVISIBLE);
        phoneLoginLayout.setVisibility(View.GONE);
        emailLoginTabText.setSelected(true);
        emailLoginTabLine.setVisibility(View.VISIBLE);
        emailLoginLayout.setVisibility(View.VISIBLE);
        signTabText.setSelected(false);
        signTabLine.setVisibility(View.INVISIBLE);
        signLayout.setVisibility(View.GONE);
        signNextLayout.setVisibility(View.GONE);
        submitButton.setText(R.string.login_login);
        updateSubmitState();
    }

    /**
     * Shows the signup step that signMode names, so returning to this tab after the code was
     * accepted goes straight back to step two.
     */
    private void showSignTab() {
        phoneLoginTabText.setSelected(false);
        phoneLoginTabLine.setVisibility(View.INVISIBLE);
        phoneLoginLayout.setVisibility(View.GONE);
        emailLoginTabText.setSelected(false);
        emailLoginTabLine.setVisibility(View.INVISIBLE);
        emailLoginLayout.setVisibility(View.GONE);
        signTabText.setSelected(true);
        signTabLine.setVisibility(View.VISIBLE);
        if (!signMode) {
            submitButton.setText(R.string.login_next);
            signLayout.setVisibility(View.VISIBLE);
            signNextLayout.setVisibility(View.GONE);
        } else {
            submitButton.setText(R.string.login_sign);
            signLayout.setVisibility(View.GONE);
            signNextLayout.setVisibility(View.VISIBLE);
        }
        updateSubmitState();
    }

    /**
     * Passes the IP-derived code, which may still be null; the recovery result returns under
     * REQUEST_ID.
     */
    private void openFindPasswordByPhone() {
        Intent intent = new Intent(this, FindPasswordActivity.class);
        intent.putExtra("key_country", countryCode);
        startActivityForResult(intent, REQUEST_ID);
    }

    /**
     * Opens the same recovery screen in email mode through the "key_current_type" extra.
     */
    private void openFindPasswordByEmail() {
        Intent intent = new Intent(this, FindPasswordActivity.class);
        intent.putExtra("key_current_type", "email");
        startActivityForResult(intent, REQUEST_ID);
    }

    /**
     * An empty entry and an invalid number give the same error. On success, the code is requested
     * for the dial code and number joined without a plus, e.g. "44123", and the response arrives
     * in onCodeSentResult.
     */
    private void requestSignCode() {
        if (TextUtils.isEmpty(signNameText.getText())) {
            showError(signErrorView,
                getResources().getString(R.string.phone_number_error));
            return;
        }
        String phone = signNameText.getText().toString();
        if (!isValidPhoneNumber("+" + signCountry.getDialCode() + phone, "" +
                signCountry.getDialCode())) {
            showError(signErrorView,
                getResources().getString(R.string.phone_number_error));
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtil.showToast(this, R.string.network_error);
            return;
        }
        new SharedPrefsCookiePersistor(getApplication().getApplicationContext()).clear();

        showProgress(true);
        viewModel.sendSignUpVerifyCode(signCountry.getDialCode() + phone);
    }

    /**
     * The flag holds the state before the click: true switches to masked text with the hide icon,
     * false to plain text with the show icon. It is flipped last, so the next click reverses the
     * change. The cursor is moved to the end only when the field has focus and text.
     */
    private void togglePhonePasswordVisibility() {
        if (phonePasswordVisible) {
            phoneShowPasswordButton.setImageResource(R.drawable.hide_password);
            phonePasswordText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            phoneShowPasswordButton.setImageResource(R.drawable.show_password);
            phonePasswordText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        if (phonePasswordText.hasFocus() && !TextUtils.isEmpty(phonePasswordText.getText())) {
            phonePasswordText.setSelection(phonePasswordText.getText().length());
        }

        phonePasswordVisible = !phonePasswordVisible;
    }

    private void toggleEmailPasswordVisibility() {
        if (emailPasswordVisible) {
            emailShowPasswordButton.setImageResource(R.drawable.hide_password);
            emailPasswordText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            emailShowPasswordButton.setImageResource(R.drawable.show_password);
            emailPasswordText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        if (emailPasswordText.hasFocus() && !TextUtils.isEmpty(emailPasswordText.getText())) {
            emailPasswordText.setSelection(emailPasswordText.getText().length());
        }

        emailPasswordVisible = !emailPasswordVisible;
    }

    /**
     * One flag and one button control both the password and the confirmation field; the cursor
     * goes to the end of whichever of the two has focus and is non-empty.
     */
    private void toggleSignPasswordVisibility() {
        if (signPasswordVisible) {
            signShowPasswordButton.setImageResource(R.drawable.hide_password);
            signPasswordText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            signConfirmText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            signShowPasswordButton.setImageResource(R.drawable.show_password);
            signPasswordText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            signConfirmText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        if (signPasswordText.hasFocus() && !TextUtils.isEmpty(signPasswordText.getText())) {
            signPasswordText.setSelection(signPasswordText.getText().length());
        } else if (signConfirmText.hasFocus() && !TextUtils.isEmpty(signConfirmText.getText())) {
            signConfirmText.setSelection(signConfirmText.getText().length());
        }

        signPasswordVisible = !signPasswordVisible;
    }

    /**
     * Enables the button only when every field needed by the current tab or step is non-empty.
     * Content checks wait for submit, so in step two, email and password without a confirmation
     * keep it disabled.
     */
    private void updateSubmitState() {
        if (phoneLoginTabText.isSelected()) {
            if (!TextUtils.isEmpty(phoneNumberText.getText()) &&
                    !TextUtils.isEmpty(phonePasswordText.getText())) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        } else if (emailLoginTabText.isSelected()) {
            if (!TextUtils.isEmpty(emailPasswordText.getText()) &&
                    !TextUtils.isEmpty(emailNameText.getText())) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        } else {
            // signup tab
            if (!signMode) {
                if (!TextUtils.isEmpty(signNameText.getText()) &&
                        !TextUtils.isEmpty(signCheckText.getText())) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
            } else {
                if (!TextUtils.isEmpty(signEmailText.getText()) &&
                        !TextUtils.isEmpty(signPasswordText.getText()) &&
                        !TextUtils.isEmpty(signConfirmText.getText())) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
            }
        }
    }

    /**
     * Hides only the error view of the visible tab or step; LoginTextWatcher calls it on every
     * text change.
     */
    private void updateErrorVisibility() {
        if (phoneLoginTabText.isSelected()) {
            phoneErrorView.setVisibility(View.GONE);
        } else if (emailLoginTabText.isSelected()) {
            emailErrorView.setVisibility(View.GONE);
        } else {
            if (!signMode) {
                signErrorView.setVisibility(View.GONE);
            } else {
                signNextErrorView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the message, then pulses the view: it grows to 110% over 100 ms, and onAnimationEnd
     * shrinks it back over another 100 ms.
     */
    private void showError(final TextView textView, String msg) {
        textView.setVisibility(View.VISIBLE);
        textView.setText(msg);
        textView.animate()
                .scaleX(1.1f)
                .scaleY(1.1f)
                .setDuration(100)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The listener is cleared here because a ViewPropertyAnimator keeps its
                        // listener for later animations; left in place, the end of this shrink
                        // would start another grow.
                        textView.animate()
                                .scaleX(1.0f)
                                .scaleY(1.0f)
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
     * The popup and its adapter are built on first use and reused after that. When the keyboard
     * appears to be open, it is hidden and the popup is shown 100 ms later; otherwise the popup is
     * shown at once.
     */
    private void showPhoneCountryPicker(View view) {
        hideKeyboard(phoneNumberText);

        if (phoneCountryPopup == null) {
            phoneCountryPopup = new TokenPopupWindow(this);
            phoneCountryPopup.setAdapter(new CountryAdapter(CountryManager.getCountries(getApplicationContext())));
            phoneCountryPopup.setOnItemSelectedListener((position, item) -> onPhoneCountrySelected(position, item));
        }

        boolean openKeyboard = isKeyboardShown();
        if (openKeyboard) {
            hideKeyboard(signNameText);
            phoneNumberText.postDelayed(() -> onPhoneCountryItemClick(view), 100);
        } else {
            phoneCountryPopup.show(view);
        }
    }

    /**
     * A manual choice sets phoneCountryChanged, so later IP results do not replace it.
     */
    private void onPhoneCountrySelected(int position, Object item) {
        Country country = (Country) item;
        phoneCountryImage.setImageResource(getFlagResId(country));
        phoneCountryText.setText("+" + country.getDialCode());
        phoneCountry = country;
        phoneCountryChanged = true;
    }

    private void onPhoneCountryItemClick(View view) {
        phoneCountryPopup.show(view);
    }

    /**
     * Same lazy popup and keyboard handling as the phone picker, applied to the signup country.
     */
    private void showSignCountryPicker(View view) {
        if (signCountryPopup == null) {
            signCountryPopup = new TokenPopupWindow(this);
            signCountryPopup.setAdapter(new CountryAdapter(CountryManager.getCountries(getApplicationContext())));
            signCountryPopup.setOnItemSelectedListener((position, item) -> onSignCountrySelected(position, item));
        }

        boolean openKeyboard = isKeyboardShown();
        if (openKeyboard) {
            hideKeyboard(signNameText);
            signNameText.postDelayed(() -> onSignCountryItemClick(view), 100);
        } else {
            signCountryPopup.show(view);
        }
    }

    /**
     * A manual choice sets signCountryChanged, so later IP results do not replace it.
     */
    private void onSignCountrySelected(int position, Object item) {
        Country country = (Country) item;
        signCountryImage.setImageResource(getFlagResId(country));
        signCountryText.setText("+" + country.getDialCode());
        signCountry = country;
        signCountryChanged = true;
    }

    private void onSignCountryItemClick(View view) {
        signCountryPopup.show(view);
    }

    /**
     * Treats the keyboard as open when the visible frame's bottom sits above two-thirds of the
     * decor height. For example, a height of 1800 gives a threshold of 1200: a bottom of 1000
     * returns true and 1800 returns false. The multiplication happens before the integer division.
     */
    private boolean isKeyboardShown() {
        int decorHeight = getWindow().getDecorView().getHeight();
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return decorHeight * 2 / 3 > rect.bottom;
    }

    /**
     * Any exception is printed and swallowed, so a failed hide never stops the caller.
     */
    private void hideKeyboard(EditText editText) {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showProgress(boolean show) {
        progressLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Parses and then checks validity with libphonenumber. Input that cannot be parsed yields
     * false instead of an exception.
     */
    public static boolean isValidPhoneNumber(String rawNumber, String regionCode) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        PhoneNumber number;
        try {
            number = phoneUtil.parse(rawNumber, regionCode);
            return phoneUtil.isValidNumber(number);
        } catch (NumberParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean isValidEmail(String source) {
        String pattern = "[\\w\\~\\-\\.]+@[\\w\\~\\-]+(\\.[\\w\\~\\-]+)+";
        return Pattern.matches(pattern, source.trim());
    }

    /**
     * Same lookup as getCountryFlagId, using this activity's own resources.
     */
    private int getFlagResId(Country country) {
        int resId = getResources().getIdentifier("country_" + country.getCode().toLowerCase(),
                "drawable", getPackageName());
        return resId;
    }

    /**
     * A successful recovery is passed on as RESULT_OK and closes this screen, the same outcome as
     * a login.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_ID && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * Reaches the activity through a SoftReference and does nothing once that reference is cleared
     * or the activity is finishing.
     */
    static class LoginTextWatcher implements TextWatcher {

        private SoftReference<LoginActivity> activityRef;

        LoginTextWatcher(LoginActivity activity) {
            this.activityRef = new SoftReference<>(activity);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        /**
         * Clears the error as soon as the text changes; afterTextChanged then recomputes the
         * button for the same edit.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            LoginActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            activity.updateErrorVisibility();
        }

        @Override
        public void afterTextChanged(Editable s) {
            LoginActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            activity.updateSubmitState();
        }
    }

    /**
     * Caches a country row's flag and code views; it is stored as the row's tag for reuse.
     */
    static class ViewHolder {
        private ImageView flagImage;
        private TextView codeText;

        private ViewHolder() {
        }
    }

    /**
     * Feeds the country list to a picker popup. The item id is simply the position, and getItem
     * returns the Country that the selection listeners cast back.
     */
    public static class CountryAdapter extends BaseAdapter {

        private CountryManager.CountryList countries;

        CountryAdapter(CountryManager.CountryList countries) {
            this.countries = countries;
        }

        @Override
        public int getCount() {
            return countries.size();
        }

        @Override
        public Object getItem(int position) {
            return countries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView and its holder when given one. The flag and "+dial code" are set on
         * every call because a reused row still shows the previous position's country.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.spinner_item, null);
                holder = new ViewHolder();
                holder.flagImage = convertView.findViewById(R.id.iv);
                holder.codeText = convertView.findViewById(R.id.tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.flagImage.setImageResource(
                    getCountryFlagId(parent.getContext(), countries.get(position)));
            holder.codeText.setText("+" + countries.get(position).getDialCode());
            return convertView;
        }
    }

    /**
     * Runs countdown ticks on the main thread. number starts at 60 and is only changed here: each
     * WHAT_NUMBER lowers it before display, and WHAT_TIME_OUT puts it back to 60 and restores the
     * button.
     */
    static class CountdownHandler extends Handler {

        private static final int WHAT_NUMBER = 0;
        private static final int WHAT_TIME_OUT = 1;

        private SoftReference<LoginActivity> activityRef;
        private int number = 60;

        CountdownHandler(LoginActivity activity) {
            this.activityRef = new SoftReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LoginActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            switch (msg.what) {
                case WHAT_NUMBER:
                    // The first tick disables the get-code button, so it cannot be pressed while
                    // the countdown runs.
                    if (activity.signGetCodeButton.isEnabled()) {
                        activity.signGetCodeButton.setEnabled(false);
                    }
                    number--;
                    // The first tick turns 60 into 59, so the label starts at 59 and drops by one
                    // per tick.
                    String str = String.format(
                            activity.getResources().getString(R.string.login_get_check_code_again),
                            "" + number);
                    activity.signGetCodeButton.setText(str);
                    break;

                case WHAT_TIME_OUT:
                    number = 60;
                    activity.signGetCodeButton.setEnabled(true);
                    activity.signGetCodeButton.setText(R.string.login_get_check_code);
                    break;
            }
        }
    }

    /**
     * Inner class, so it posts through the enclosing activity's countdownHandler. It only posts
     * messages and never touches views itself.
     */
    class CountdownThread extends Thread {

        /**
         * Volatile, so cancel() called on the main thread is seen by the polling loop.
         */
        private volatile boolean running = true;

        void cancel() {
            running = false;
        }

        @Override
        public void run() {
            // Posts one tick at once, then another each time more than 1000 ms have passed since
            // the last tick, and leaves the loop after more than 60,000 ms or on cancel. About 60
            // ticks fit in a full run. WHAT_TIME_OUT is posted on both kinds of exit.
            long startTime = System.currentTimeMillis();

            countdownHandler.sendEmptyMessage(CountdownHandler.WHAT_NUMBER);
            long currTime = startTime;
            while (running) {
                long temp = System.currentTimeMillis();
                // The base time moves to the moment of the tick, so any delay past 1000 ms carries
                // into the next interval rather than being made up.
                if ((temp - currTime) > 1000) {
                    countdownHandler.sendEmptyMessage(CountdownHandler.WHAT_NUMBER);
                    // update the base time
                    currTime = temp;
                }
                if ((temp - startTime) > 1000 * 60) {
                    break;
                }
            }

            countdownHandler.sendEmptyMessage(CountdownHandler.WHAT_TIME_OUT);
        }
    }
}
