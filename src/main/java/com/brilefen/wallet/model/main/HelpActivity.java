/*
 * Shows a support screen with three contact routes: an email compose screen, a support link opened
 * through UrlUtils, and a chat app launch. The chat route first copies a fixed account text to the
 * clipboard, then asks for confirmation before opening the app. Each route has its own fallback
 * when no matching app is found: a dialog for email and a toast for the chat app.
 */
package com.brilefen.wallet.model.main;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.brilefen.wallet.R;
import com.brilefen.wallet.base.BaseActivity;

import java.util.List;

import unnamed.AlertDialog;
import unnamed.ToastUtil;
import unnamed.UrlUtils;

public class HelpActivity extends BaseActivity {

    private void onBackClick(View v) {
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_help_layout;
    }

    @Override
    public int getTitleResId() {
        return R.string.user_info_title;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        findViewById(R.id.re_take).setOnClickListener(this::onBackClick);
        findViewById(R.id.help_email).setOnClickListener(this::onEmailClick);
        findViewById(R.id.help_telegram).setOnClickListener(this::onTelegramClick);
        findViewById(R.id.help_weichat).setOnClickListener(this::onWeChatClick);
    }

    private void onEmailClick(View v) {
        sendEmail();
    }

    private void onTelegramClick(View v) {
        openUrl("https://t.me/example_support");
    }

    private void onWeChatClick(View v) {
        showWeChatCopyDialog();
    }

    private void sendEmail() {
        // A SENDTO intent with mailto data resolves only to apps that handle that scheme, and the
        // resolveActivity check keeps startActivity from failing when there is no such app.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        emailIntent.setData(Uri.parse("mailto:help@contact.example"));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.send_email_title));
        if (emailIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(emailIntent);
        } else {
            // With no email app installed, a one-button dialog explains this and is dismissed by
            // that button.
            AlertDialog dialog = new AlertDialog(this);
            dialog.setTitle(R.string.no_email_title);
            dialog.setMessage(R.string.no_email_message);
            dialog.setPositiveButton(R.string.ok, v -> dismissEmailDialog(dialog, v));
            dialog.show();
        }
    }

    private static void dismissEmailDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    private void showWeChatCopyDialog() {
        // The text is copied before the dialog appears, so it stays on the clipboard even if the
        // user cancels.
        copyWalletAddress();

        AlertDialog dialog = new AlertDialog(this);
        dialog.setMessage(R.string.help_weichat_copy_message);
        dialog.setNegativeButton(R.string.cancel, v -> dismissWeChatDialog(dialog, v));
        dialog.setPositiveButton(R.string.ok, v -> onWeChatCopyConfirmed(dialog, v));
        dialog.show();
    }

    private static void dismissWeChatDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    private void onWeChatCopyConfirmed(AlertDialog dialog, View v) {
        dialog.dismiss();
        openWeChat();
    }

    private void openUrl(String url) {
        UrlUtils.openLink(this, url);
    }

    private void copyWalletAddress() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // The service may be unavailable, in which case nothing is copied and the dialog still
        // opens.
        if (clipboard != null) {
            ClipData clip = ClipData.newPlainText(getString(R.string.wallet_copy_address_label), "exampleaccount");
            clipboard.setPrimaryClip(clip);
        }
    }

    private void openWeChat() {
        // Lists every launcher entry on the device and matches by a substring of the package name
        // instead of starting one fixed component.
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        boolean flag = false;
        PackageManager packageManager = getApplicationContext().getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        if (list != null) {
            // The loop does not break, so every matching launcher activity is started, and the
            // flag records whether there was at least one.
            for (ResolveInfo resolveInfo : list) {
                String packageName = resolveInfo.activityInfo.packageName;
                String className = resolveInfo.activityInfo.name;
                if (packageName.contains("com.tencent.mm")) {
                    ComponentName componetName = new ComponentName(packageName, className);
                    Intent weChatAppIntent = new Intent();
                    weChatAppIntent.setComponent(componetName);
                    weChatAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(weChatAppIntent);
                    flag = true;
                }
            }
        }
        // The toast appears only when no matching launcher entry was found.
        if (!flag) {
            ToastUtil.showToast(this, R.string.help_open_wechat_fail);
        }
    }
}
