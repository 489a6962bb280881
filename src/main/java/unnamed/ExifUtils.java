package unnamed;

import android.media.ExifInterface;

/** EXIF helpers for ImageUtils. */
public final class ExifUtils {

    private ExifUtils() {
    }

    /** The clockwise rotation in degrees that an EXIF orientation value asks for. */
    public static int toDegrees(int orientation) {
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }
}
