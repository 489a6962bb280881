/*
 * Checks the flash-news page of the market tab with the app set to Chinese. The first load must
 * show ten flashes, from flash-01 to flash-10, and loading more must append four more. Each row
 * that starts a new calendar day must get a header from the list's first item decoration. The
 * share test opens a flash's share screen and saves the drawn image to the camera folder after
 * storage permission is granted. It then sends the image to a component registered to accept image
 * shares.
 */
package com.brilefen.wallet.market;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.market.table.QWFlash;
import com.brilefen.wallet.model.main.MainActivity;
import com.brilefen.wallet.model.market.MarketChildFlashFragment;
import com.brilefen.wallet.model.market.detail.FlashShareActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.AppPrefs;

import static com.brilefen.wallet.TestUi.*;
import static com.brilefen.wallet.market.MarketScreens.*;
import static com.brilefen.wallet.market.MarketScreens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FlashTest {

    @Before
    public void chinese() {
        // The page tab is found by its Chinese title, so the language must be set before
        // MainActivity opens.
        AppPrefs.setLanguage(app(), "zh");
    }

    @SuppressWarnings("unchecked")
    private static List<QWFlash> flashes(RecyclerView list) {
        return ((BaseQuickAdapter<QWFlash, ?>) list.getAdapter()).getData();
    }

    private static String day(long time) {
        // Days are compared as yyyyMMdd strings in the default time zone, so two flashes share a
        // header only when these strings match.
        return new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date(time));
    }

    @Test
    public void flashesNewestFirstLoadMoreUnderDayHeaders() throws Exception {
        MainActivity main = openMarket();
        MarketChildFlashFragment page = page(main, "快讯", MarketChildFlashFragment.class);
        RecyclerView list = list(page.getView(), R.id.flash_context_recycler);
        await(() -> count(list) == 10);
        assertEquals("flash-01", flashes(list).get(0).getFlashId());
        assertEquals("flash-10", flashes(list).get(9).getFlashId());

        ((SmartRefreshLayout) page.getView().findViewById(R.id.flash_load_more_layout)).autoLoadMore();
        await(() -> count(list) == 14);
        assertEquals("flash-14", flashes(list).get(13).getFlashId());

        // The day headers are taken to be the decoration at index 0. A visible row must get a top
        // offset exactly when it is row 0 or its day differs from the row above. For example, if
        // rows 0 and 1 fall on the same day, row 0 has an offset and row 1 has none.
        RecyclerView.ItemDecoration headers = list.getItemDecorationAt(0);
        // Laid out first so the visible children and their adapter positions are current.
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            int position = list.getChildAdapterPosition(child);
            Rect offsets = new Rect();
            headers.getItemOffsets(offsets, child, list, new RecyclerView.State());
            boolean newDay = position == 0 || !day(flashes(list).get(position).getCreatedTime())
                    .equals(day(flashes(list).get(position - 1).getCreatedTime()));
            assertEquals("header above row " + position, newDay, offsets.top > 0);
        }
    }

    @Test
    public void shareDrawsTheFlashSavesItAndHandsItToWeChat() throws Exception {
        MainActivity main = openMarket();
        MarketChildFlashFragment page = page(main, "快讯", MarketChildFlashFragment.class);
        RecyclerView list = list(page.getView(), R.id.flash_context_recycler);
        await(() -> count(list) == 10);
        tapRow(list, 0, R.id.holder_share);
        FlashShareActivity share = open(FlashShareActivity.class, next(FlashShareActivity.class));
        assertEquals(flashes(list).get(0).getTitle(), text(share.getWindow().getDecorView(), R.id.share_content_title));

        // External storage is marked mounted and the public camera folder is created, because the
        // saved image is expected to land there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        camera.mkdirs();
        tap(share.findViewById(R.id.share_save));
        // The save first requests storage permission. No system dialog answers under Robolectric,
        // so the test grants the permission and calls onRequestPermissionsResult itself. A new int
        // array holds zeros, and 0 is PERMISSION_GRANTED.
        ShadowActivity.PermissionsRequest asked = shadowOf(share).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        shadowOf(app()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        share.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        ShadowLooper.idleMainLooper();
        assertEquals(share.getString(R.string.share_save_bitmap_success), toast());
        // Exactly one image file must be in the camera folder after the save.
        assertEquals(1, camera.listFiles().length);

        ComponentName weChat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(weChat);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(weChat,
                new android.content.IntentFilter(Intent.ACTION_SEND, "image/*"));
        Thread.sleep(1100); // the image file is named by the second it is saved in
        tap(share.findViewById(R.id.share_wechat));
        // The share must start an ACTION_SEND aimed at that component, with a Uri for the image in
        // EXTRA_STREAM.
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(weChat, sent.getComponent());
        assertTrue(sent.getParcelableExtra(Intent.EXTRA_STREAM) instanceof Uri);
    }
}
