/*
 * Collects and checks the password for a new wallet, then asks the view model for a mnemonic and
 * opens the backup hint screen. A text watcher rates each change of the password field into
 * `levelView`, and that level gates submission. A missing or DANGER level brings up a dialog;
 * otherwise the trimmed password and confirmation must match. On a match, password and hint are
 * stored in fields before `generateMnemonic` runs, because the `mnemonicData` observer reads them
 * when it builds the intent. Loading and result LiveData drive the progress overlay and the error
 * text.
 */
package com.brilefen.wallet.model.wallet;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilefen.wallet.R;
import com.brilefen.wallet.base.BaseActivity;
import com.brilefen.wallet.model.wallet.viewmodel.CreateWalletViewModel;
import com.brilefen.wallet.view.PasswordLevelView;

import javax.inject.Inject;

import unnamed.AlertDialog;
import dagger.android.AndroidInjection;
import unnamed.DensityUtils;
import unnamed.DisableMenuCallback;
import unnamed.ErrorDetail;
import unnamed.PasswordEvaluator;
import unnamed.ToastUtil;
import unnamed.CreateWalletViewModelFactory;
import android.arch.lifecycle.ViewModelProviders;

public class CreateWalletActivity extends BaseActivity {

    private EditText passwordEdit;
    private EditText confirmEdit;
    private EditText hintEdit;

    private PasswordLevelView levelView;
    private ImageView showPasswordIcon;
    private View progressLayout;
    private TextView errorView;

    /**
     * False at start, so both fields begin masked. It is flipped only after the transformation
     * methods are swapped.
     */
    private boolean passwordVisible;
    /**
     * Held between submission and the asynchronous mnemonic callback that puts them into the next
     * intent.
     */
    private String password;
    private String hint;

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_create_wallte;
    }

    @Override
    public int getTitleResId() {
        return R.string.create_wallet_title;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        passwordEdit = findViewById(R.id.id_password_edittext);
        confirmEdit = findViewById(R.id.confirm_password_edittext);
        hintEdit = findViewById(R.id.hint_password_edittext);
        // Only the two password fields lose long press; the hint field keeps it.
        disableLongClick(passwordEdit);
        disableLongClick(confirmEdit);

        levelView = findViewById(R.id.show_pd_strong);
        levelView.setOnClickListener(this::onLevelClick);
        progressLayout = findViewById(R.id.progress_layout);
        ViewCompat.setElevation(progressLayout, DensityUtils.dpToPx(3.0F));
        findViewById(R.id.new_account_action)
                .setOnClickListener(this::onNextClick);
        findViewById(R.id.re_take)
                .setOnClickListener(this::onBackClick);

        showPasswordIcon = findViewById(R.id.show_pd);
        showPasswordIcon.setOnClickListener(this::onShowPasswordClick);

        errorView = findViewById(R.id.error_layout);

        // Only the first password field is rated; the confirmation field is not watched.
        passwordEdit.addTextChangedListener(new PasswordTextWatcher());
    }

    private void onLevelClick(View view) {
        showLevelDialog();
    }

    private void onNextClick(View view) {
        submitPassword();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onShowPasswordClick(View view) {
        togglePasswordVisibility();
    }

    @Inject
    public CreateWalletViewModelFactory factory;

    CreateWalletViewModel viewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Fills `factory` before the view model is requested below.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        viewModel = ViewModelProviders.of(this, factory).get(CreateWalletViewModel.class);
        viewModel.getResultLiveData().observe(this, this::onCreateError);
        viewModel.getLoadingLiveData().observe(this, this::setProgressVisible);
        // The mnemonic arrives asynchronously after `generateMnemonic` and triggers the move to
        // the backup hint screen.
        viewModel.mnemonicData().observe(this, this::openBackupHint);
    }

    private void onCreateError(ErrorDetail error) {
        showCreateFailure();
    }

    private void togglePasswordVisibility() {
        // Swaps both fields together, so the password and its confirmation are always masked or
        // shown alike.
        if (passwordVisible) {
            showPasswordIcon.setImageResource(R.drawable.hide_password);
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            confirmEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            showPasswordIcon.setImageResource(R.drawable.show_password);
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            confirmEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        if (!TextUtils.isEmpty(passwordEdit.getText())) {
            //after set the HideReturnsTransformationMethod,need to reset edittext cursor
            passwordEdit.setSelection(passwordEdit.getText().length());
        }
        if (!TextUtils.isEmpty(confirmEdit.getText())) {
            confirmEdit.setSelection(confirmEdit.getText().length());
        }
        passwordVisible = !passwordVisible;
    }

    public class PasswordTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s)) {
                // A null level is what `submitPassword` treats like DANGER, so an empty field
                // blocks submission.
                levelView.setLevel(null);
                return;
            }
            // Trimmed here the same way `submitPassword` trims, so the rating reflects the value
            // that will be submitted.
            String password = s.toString().trim();
            levelView.setLevel(PasswordEvaluator.evaluate(password));
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * DANGER and LOW open a dialog, MID and STRONG show a toast, and a null level does nothing.
     */
    private void showLevelDialog() {
        PasswordLevelView.Level level = levelView.getLevel();
        if (level == PasswordLevelView.Level.DANGER) {
            AlertDialog dialog = new AlertDialog(this);
            dialog.setTitle(R.string.password_low_title);
            dialog.setMessage(R.string.password_easy_message);
            dialog.setPositiveButton(R.string.ok, view -> dismissDangerDialog(dialog, view));
            dialog.show();
        } else if (level == PasswordLevelView.Level.LOW) {
            AlertDialog dialog = new AlertDialog(this);
            dialog.setTitle(R.string.password_medium_title);
            dialog.setMessage(R.string.password_easy_message);
            dialog.setPositiveButton(R.string.ok, view -> dismissLowDialog(dialog, view));
            dialog.show();
        } else if (level == PasswordLevelView.Level.MID) {
            ToastUtil.showToast(this,R.string.password_high_title);
        } else if (level == PasswordLevelView.Level.STRONG) {
            ToastUtil.showToast(this,R.string.password_high_good_title);
        }
    }

    private static void dismissDangerDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    private static void dismissLowDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    private void submitPassword() {
        PasswordLevelView.Level level = levelView.getLevel();
        // Strength is checked before the match, so a weak password is refused even when both
        // fields agree.
        if (level == null || level == PasswordLevelView.Level.DANGER) {
            AlertDialog dialog = new AlertDialog(this);
            dialog.setTitle(R.string.password_low_title);
            dialog.setMessage(R.string.password_easy_message);
            dialog.setPositiveButton(R.string.ok, view -> dismissDialog(dialog, view));
            dialog.show();
        } else {
            // Both values are trimmed, so "abc " and "abc" count as equal.
            String pwd = passwordEdit.getText().toString().trim();
            String pwdConfirm = confirmEdit.getText().toString().trim();
            if (!pwd.equals(pwdConfirm)) {
                showError(getString(R.string.create_password_not_equals));
                return;
            }
            // The hint may be empty; no check is made on it.
            String pwdHint = hintEdit.getText().toString().trim();
            savePasswords(pwd, pwdHint);
        }
    }

    private static void dismissDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * The fields must be set before `generateMnemonic`, because `openBackupHint` reads them when
     * the mnemonic arrives.
     */
    private void savePasswords(String pwd, String pwdHint) {
        this.password = pwd;
        this.hint = pwdHint;
        viewModel.generateMnemonic();
    }

    private void openBackupHint(String mnemonic) {
        Intent intent = new Intent(this, BackupPhraseHintActivity.class);
        intent.putExtra("key_mnemonic", mnemonic);
        intent.putExtra("key_password", password);
        intent.putExtra("key_password_hint", hint);
        startActivity(intent);
    }

    private void showCreateFailure() {
        // Hides the overlay first, since a failure can arrive while loading is shown.
        setProgressVisible(false);
        showError(getString(R.string.create_password_fail));
    }

    private void setProgressVisible(boolean visible) {
        if (visible) {
            progressLayout.setVisibility(View.VISIBLE);
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }

    private void showError(String message) {
        errorView.setVisibility(View.VISIBLE);
        errorView.setText(message);
    }

    private void disableLongClick(EditText edittext) {
        // Long press is turned off on every version. The custom insertion action mode callback
        // only exists from API 23, so it is set only there.
        edittext.setLongClickable(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            edittext.setCustomInsertionActionModeCallback(new DisableMenuCallback());
        }
    }
}
