/*
 * Shows one flash news item passed in the launch intent and lets the user save it as an image or
 * share that image to WeChat in one of two ways. A click on any of these three buttons passes a
 * 400 fast-click guard and then goes through the inner PermissionCallback, which records the
 * pending action code and checks permissions. If permissions are granted the action runs at once;
 * otherwise onGranted later runs the recorded action. Each action renders a detached copy of the
 * share layout into a bitmap, saves it, and then shows a toast or hands the saved path to
 * WechatShareUtils.
 */
package com.brilefen.wallet.model.market.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.market.table.QWFlash;
import com.brilefen.wallet.base.BaseActivity;

import unnamed.ScreenshotSaver;
import unnamed.PermissionHelper;
import unnamed.PermissionCallbackAdapter;
import unnamed.PermissionChecker;
import unnamed.WechatShareUtils;
import unnamed.DateFormatUtils;
import unnamed.FastClickUtils;
import unnamed.ToastUtil;

public class FlashShareActivity extends BaseActivity {

    private PermissionHelper permissionHelper;
    private FlashShareActivity.PermissionCallback permissionCallback;

    private TextView timeView;
    private TextView titleView;
    private TextView msgView;
    private TextView sourceView;

    /**
     * The flash travels as a Parcelable extra under "key_flash", the same key onCreate reads back.
     */
    public static void start(Activity activity, QWFlash flash) {
        Intent intent = new Intent(activity, FlashShareActivity.class);
        intent.putExtra("key_flash", flash);
        activity.startActivity(intent);
    }

    @Override
    public void initData(Bundle bundle) {
        // onCreate fills these four views right after super.onCreate returns, and
        // createShareBitmap copies their text, so they must already be bound by then.
        timeView = (TextView) findViewById(R.id.share_content_time);
        titleView = (TextView) findViewById(R.id.share_content_title);
        msgView = (TextView) findViewById(R.id.share_content_msg);
        sourceView = (TextView) findViewById(R.id.share_content_source);

        findViewById(R.id.cancel_action).setOnClickListener(view -> onCancelClick(view));
        findViewById(R.id.share_save).setOnClickListener(view -> onSaveClick(view));
        findViewById(R.id.share_wechat).setOnClickListener(view -> onWechatClick(view));
        findViewById(R.id.share_wechat_friend).setOnClickListener(view -> onWechatFriendClick(view));
    }

    private void onCancelClick(View view) {
        finish();
    }

    private void onSaveClick(View view) {
        checkAndSave();
    }

    private void onWechatClick(View view) {
        checkAndShareWechat();
    }

    private void onWechatFriendClick(View view) {
        checkAndShareWechatFriend();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is not null-checked, so a launch that does not go through start makes the next
        // line throw.
        QWFlash flash = getIntent().getParcelableExtra("key_flash");

        titleView.setText(flash.getTitle());
        msgView.setText(flash.getText());
        // The label is the share_time_title prefix followed by the creation time formatted as
        // year-month-day and 24-hour hour:minute:second.
        String time = getString(R.string.share_time_title) + DateFormatUtils.format(flash.getCreatedTime(), "yyyy-MM-dd HH:mm:ss");
        timeView.setText(time);
        String sourceTitle = getString(R.string.share_content_source_title);
        // A tag of 1 selects one source name; every other value, including 0, selects the other.
        if (flash.getTag() == 1) {
            sourceTitle += getString(R.string.flash_bee_kuai_bao);
            sourceView.setText(sourceTitle);
        } else {
            sourceTitle += getString(R.string.flash_huo_xing);
            sourceView.setText(sourceTitle);
        }

        // The callback object lives for the whole activity, keeping the cached grant state and the
        // pending action between clicks.
        permissionHelper = PermissionHelper.create(this,
            new PermissionHelper.ActivityRequester(this));
        permissionCallback = new FlashShareActivity.PermissionCallback(
            getApplicationContext());

    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fake_anim, R.anim.slide_out_bottom);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Results are forwarded so the helper that made the request can finish it and report back
        // through the callback.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private Bitmap createShareBitmap() {

        // Inflated with no parent, so the view stays detached and is never shown; it only serves
        // as the drawing source for the image.
        View shareContentLayout = getLayoutInflater().inflate(R.layout.activity_flash_share_detail_bitmap, null);

        TextView timeBitView = shareContentLayout.findViewById(R.id.share_content_time);
        timeBitView.setText(timeView.getText());
        TextView titleBitView = shareContentLayout.findViewById(R.id.share_content_title);
        titleBitView.setText(titleView.getText());
        TextView msgBitView = shareContentLayout.findViewById(R.id.share_content_msg);
        msgBitView.setText(msgView.getText());
        TextView sourceBitView = shareContentLayout.findViewById(R.id.share_content_source);
        sourceBitView.setText(sourceView.getText());

        // Only the share_content child is captured. The root is laid out at screen width with
        // twice the screen height available, e.g. 1080 by 3840 on a 1080x1920 display.
        View shareContent = shareContentLayout.findViewById(R.id.share_content);

        // Lay out the detached view so that it can be drawn into a bitmap
        ScreenshotSaver.measureAndLayout(shareContentLayout,
            getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels * 2);

        Bitmap contentBitmap = ScreenshotSaver.captureView(shareContent);

        return contentBitmap;
    }

    private void saveShareBitmap() {
        Bitmap bitmap = createShareBitmap();

        // An empty or null path counts as a failed save, and in that case no toast is shown.
        final String saveResult = ScreenshotSaver.saveBitmap(getApplicationContext(), bitmap);

        if (!TextUtils.isEmpty(saveResult)) {
            ToastUtil.showToast(FlashShareActivity.this, R.string.share_save_bitmap_success);
        }
    }


    private void checkAndSave() {
        // When FastClickUtils reports a fast click for the 400 interval, the tap is dropped before
        // any permission work starts.
        if (FastClickUtils.isFastClick(400L)) {
            return;
        }
        // Action code 0 means save, matching the dispatch in onGranted. Passing true forces a
        // fresh permission check on every click.
        if (permissionCallback.checkPermissions(true, 0)) {
            saveShareBitmap();
        }
    }

    private void shareToWechat() {
        Bitmap bitmap = createShareBitmap();

        final String saveResult = ScreenshotSaver.saveBitmap(getApplicationContext(), bitmap);

        if (!TextUtils.isEmpty(saveResult)) {
            // Identical to the friend share apart from the code passed here, 102 versus 103.
            WechatShareUtils.shareImage(this, saveResult, 102);
        }
    }

    private void checkAndShareWechat() {
        if (FastClickUtils.isFastClick(400L)) {
            return;
        }
        // Code 1 maps back to shareToWechat in onGranted.
        if (permissionCallback.checkPermissions(true, 1)) {
            shareToWechat();
        }
    }

    private void shareToWechatFriend() {
        Bitmap bitmap = createShareBitmap();

        final String saveResult = ScreenshotSaver.saveBitmap(getApplicationContext(), bitmap);

        if (!TextUtils.isEmpty(saveResult)) {
            WechatShareUtils.shareImage(this, saveResult, 103);
        }
    }

    private void checkAndShareWechatFriend() {
        if (FastClickUtils.isFastClick(400L)) {
            return;
        }
        // Code 2 maps back to shareToWechatFriend in onGranted.
        if (permissionCallback.checkPermissions(true, 2)) {
            shareToWechatFriend();
        }
    }

    @Override
    public int getLayoutId() {
        // The layout of the visible screen; the saved image comes from a separate bitmap layout.
        return R.layout.activity_flash_share_detail;
    }

    @Override
    public int getTitleResId() {
        return 0;
    }


    /**
     * Permission callback for this activity.
     */
    class PermissionCallback extends PermissionCallbackAdapter {

        /**
         * firstCheck starts true, so the first query always performs a real check; granted caches
         * that result for queries that do not force a recheck.
         */
        boolean firstCheck;
        boolean granted;

        /**
         * Holds the action code of the latest click; before any click it is 0, the save action.
         */
        int pendingAction;

        /**
         * Default constructor.
         *
         * @param context The context.
         */
        PermissionCallback(final Context context) {
            super(context);

            firstCheck = true;
            granted = false;
        }

        @Override
        public void notifyDenied(final String[] forbidden) {
            // No toast is shown while the activity is finishing.
            if (!FlashShareActivity.this.isFinishing()) {
                ToastUtil.showToast(FlashShareActivity.this,
                    PermissionHelper.buildDeclinedMessage(FlashShareActivity.this.getApplicationContext(), forbidden));
            }
        }

        @Override
        public void onRationaleDenied(final String[] rejected) {
            if (!FlashShareActivity.this.isFinishing()) {
                ToastUtil.showToast(FlashShareActivity.this,
                    PermissionHelper.buildDeclinedMessage(FlashShareActivity.this.getApplicationContext(), rejected));
            }
        }

        @Override
        public void onShowRationale(final String[] permissions) {
            // Instead of explaining the rationale, this immediately asks again for the missing
            // permissions.
            permissionHelper.requestMissing(permissions);
        }

        @Override
        public void onGranted(String[] permissions) {

            // Runs the action recorded by the last checkPermissions call; a code other than 0, 1
            // or 2 does nothing.
            if (pendingAction == 0) {
                saveShareBitmap();
            } else if (pendingAction == 1) {
                shareToWechat();
            } else if (pendingAction == 2) {
                shareToWechatFriend();
            }
        }

        @Override
        public boolean checkPermissions() {
            // Delegates the actual check to PermissionChecker, passing the helper and this
            // callback.
            return PermissionChecker.checkPermissions(
                permissionHelper,
                this);
        }

        /**
         * With request false, every call after the first returns the cached result without
         * checking again.
         */
        @Override
        public boolean isPermissionGranted(final boolean request) {
            // First check? Check it
            if (firstCheck || request) {
                firstCheck = false;
                granted = checkPermissions();
            }

            return granted;
        }

        boolean checkPermissions(final boolean request, int action) {
            // The action is stored before checking, so a grant that arrives later still knows what
            // to run. A false result leaves the action waiting for onGranted.
            pendingAction = action;
            // First check? Check it
            if (firstCheck || request) {
                firstCheck = false;
                granted = checkPermissions();
            }

            return granted;
        }
    }
}
