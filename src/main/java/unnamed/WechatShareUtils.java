/*
 * Shares an image file through an ACTION_SEND intent aimed at a fixed package's share screens.
 * shareImage picks the screen and grants read access to the URI. imageUri tries a media-store
 * lookup, then a media-store insert, then a plain file URI, ignoring failures of the first two.
 */
package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.brilefen.wallet.R;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Hands a saved image to WeChat: 102 a chat, 103 the moments.
 */
public class WechatShareUtils {

    public static void shareImage(Activity activity, String path, int target) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Target 103 opens the timeline screen; any other value, 102 included, opens the
        // image-share screen.
        intent.setComponent(new ComponentName("com.tencent.mm",
                target == 103 ? "com.tencent.mm.ui.tools.ShareToTimeLineUI" : "com.tencent.mm.ui.tools.ShareImgUI"));
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, imageUri(activity, path));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // When no installed activity matches the component, a toast is shown, since startActivity
        // would throw ActivityNotFoundException.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            ToastUtil.showToast(activity, R.string.help_open_wechat_fail);
            return;
        }
        activity.startActivity(intent);
    }

    /** The media store's content URI of the saved image, added to the media store when it is not listed. */
    private static Uri imageUri(Activity activity, String path) {
        try (Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?", new String[]{path}, null)) {
            // A path with no media-store row, or a failed query, falls through to the insert.
            if (cursor != null && cursor.moveToFirst()) {
                return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
            }
        } catch (RuntimeException ignored) {
        }
        try {
            // Adds the file to the media store as a new image titled with its file name; a null or
            // failing result falls back to a file URI.
            String inserted = MediaStore.Images.Media.insertImage(activity.getContentResolver(), path,
                    new File(path).getName(), null);
            if (inserted != null) {
                return Uri.parse(inserted);
            }
        } catch (FileNotFoundException | RuntimeException ignored) {
        }
        return Uri.fromFile(new File(path));
    }
}
