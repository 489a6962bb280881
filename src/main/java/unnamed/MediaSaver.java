/*
 * Registers image files with the system media store. insertImage writes a MediaStore row that
 * describes an existing file, and scanFile asks the media scanner to index a path.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.location.Location;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.brilefen.wallet.MainApplication;

import java.io.File;

public class MediaSaver {

    private static final Uri IMAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    public static Uri insertImage(ContentResolver resolver, long dateTaken, String mimeType, int orientation, File source, Location location) {
        String filePath = source.getPath();
        String fileName = source.getName();
        String title;
        long fileSize = source.length();
        // The title drops only the last extension, so photo.v2.png becomes photo.v2. A name
        // without a dot is used whole.
        if (!TextUtils.isEmpty(fileName) && fileName.lastIndexOf(".") != -1) {
            title = fileName.substring(0, fileName.lastIndexOf("."));
        } else {
            title = fileName;
        }
        // Nine is the initial capacity: the seven fixed columns plus latitude and longitude.
        ContentValues values = new ContentValues(9);
        values.put(MediaStore.Images.ImageColumns.TITLE, title);
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, dateTaken);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, orientation);
        values.put(MediaStore.Images.ImageColumns.DATA, filePath);
        values.put(MediaStore.Images.ImageColumns.SIZE, fileSize);
        // Location is optional; without it no coordinates are stored.
        if (location != null) {
            values.put(MediaStore.Images.ImageColumns.LATITUDE, location.getLatitude());
            values.put(MediaStore.Images.ImageColumns.LONGITUDE, location.getLongitude());
        }
        // Any exception from the insert is swallowed and reported as a null Uri, the same result
        // the resolver gives when it cannot insert.
        try {
            return resolver.insert(IMAGE_URI, values);
        } catch (Exception e) {
            return null;
        }
    }

    public static void scanFile(String filePath) {
        // Empty or null paths are ignored.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        // Uses the application instance as context and passes no MIME types or listener, so the
        // caller is never told when the scan ends.
        MediaScannerConnection.scanFile(MainApplication.getInstance(), new String[]{file.getAbsolutePath()}, null, null);
    }
}
