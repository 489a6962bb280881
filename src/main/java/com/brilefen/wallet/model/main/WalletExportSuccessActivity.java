/*
 * Shows an exported secret, received under "key_password", and lets the user copy it to the
 * clipboard. The "key_type" extra selects the texts: 101, which is also the default when the extra
 * is missing, switches the title, page name and tips to keystore wording. Any other value keeps
 * the layout's texts and the private key title from getTitleResId. An HD flag shows an extra hint,
 * and the window is marked secure when it is created.
 */
package com.brilefen.wallet.model.main;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brilefen.wallet.R;
import com.brilefen.wallet.base.BaseActivity;

import unnamed.ToastUtil;

public class WalletExportSuccessActivity extends BaseActivity {
    private String password;
    private int exportType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_export_wallet_success;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        password = getIntent().getStringExtra("key_password");
        // The default of 101 means an intent without "key_type" is treated as a keystore export.
        exportType = getIntent().getIntExtra("key_type", 101);
        TextView passwordText = findViewById(R.id.export_password_text);
        passwordText.setText(password);
        // Lets long values such as a keystore scroll inside the text view.
        passwordText.setMovementMethod(ScrollingMovementMethod.getInstance());

        findViewById(R.id.re_take).setOnClickListener((View v) -> {
            onBackClick(v);
        });

        findViewById(R.id.copy_action).setOnClickListener((View v) -> {
            onCopyClick(v);
        });

        // type 101 is a keystore export, otherwise a private key
        if (exportType == 101) {
            ((TextView) findViewById(R.id.export_title)).setText(R.string.wallet_edit_export_ks);
            // The page name is set here as well, because getTitleResId always returns the private
            // key title.
            setPageName(getString(R.string.wallet_edit_export_ks));
            ((TextView) findViewById(R.id.phrase_title)).setText(R.string.wallet_export_keystore);
            ((TextView) findViewById(R.id.phrase_tip)).setText(R.string.wallet_export_success_phrase_ky_tip);
            ((TextView) findViewById(R.id.offline_tip)).setText(R.string.wallet_export_success_offline_ky_tip);
        }

        // Defaults to false, so the HD hint stays hidden unless the caller sets the flag.
        boolean isHDWallet = getIntent().getBooleanExtra("key_is_hd", false);
        if (isHDWallet) {
            findViewById(R.id.export_hd_pk_hint).setVisibility(View.VISIBLE);
        }

    }

    private void onCopyClick(View v) {
        copyToClipboard();
    }

    private void onBackClick(View v) {
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // keep the exported secret out of screenshots and the recent apps preview
        final Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
    }

    private void copyToClipboard() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Without a clipboard service nothing is copied and no success toast appears.
        if (clipboard != null) {
            // The clip label follows the export type; for example, type 102 labels the clip with
            // the private key string.
            ClipData clip = ClipData.newPlainText(getString(exportType == 101
                    ? R.string.wallet_export_keystore : R.string.wallet_export_private_key), password);
            clipboard.setPrimaryClip(clip);
            ToastUtil.showToast(this, R.string.copy_success);
        }
    }

    @Override
    public int getTitleResId() {
        return R.string.wallet_edit_export_pk;
    }

}
