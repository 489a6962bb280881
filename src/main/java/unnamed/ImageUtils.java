/*
 * Decodes image files into ARGB_8888 bitmaps whose longer side matches a requested length,
 * optionally rotated by the EXIF orientation, and encodes bitmaps as JPEG bytes.
 * decodeSampledBitmap first reads only the image bounds, picks a power-of-two sample size,
 * decodes, and then hands the result to scaleBitmap, which uses transformBitmap to scale and
 * rotate. transformBitmap recycles its input whenever it produces a new bitmap, so the input
 * bitmap must not be used after that call.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class ImageUtils {
    /**
     * Log tag passed to LogUtils when decoding runs out of memory.
     */
    private static final String TAG = "adm";

    private ImageUtils() {
    }

    public static byte[] toJpegBytes(Bitmap bitmap) {
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        // Quality 95 of 100; the stream lives in memory, so closing it is not needed.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, bao);
        return bao.toByteArray();
    }

    /**
     * 以ARGB_8888格式decode图片文件,可按exif的角度调整图片方向
     *
     * @param path            需要decode的图片文件路径
     * @param length          decode出的图片的边长
     * @param scaleToRightDpi 是否读取exif中的角度并据此旋转图片
     * @return 返回的图片, decode失败或内存不足时返回null
     */
    public static Bitmap decodeSampledBitmap(String path, int length, boolean scaleToRightDpi) {
        if (length < 10 || length > 5000) {
            throw new IllegalArgumentException("length must between [10,5000],but value is:" + length);
        }
        Bitmap bitmap;
        int orientation = 0;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Bounds-only pass: fills outWidth and outHeight without allocating pixels, and an
            // unreadable file leaves them at -1, which the next check turns into null.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            if (options.mCancel || options.outWidth == -1 || options.outHeight == -1) {
                return null;
            }
            // Example: a 4000x3000 file with length 1000 gets sample size 4 and decodes to
            // 1000x750, whose scale of 1.0 lets scaleBitmap return it unchanged.
            options.inSampleSize = calculateInSampleSize(options, length, true);
            options.inJustDecodeBounds = false;
            //不启用抖动
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmap = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            LogUtils.error(TAG, e);
            return null;
        }
        if (scaleToRightDpi) {
            // A missing or unreadable EXIF block leaves orientation at 0, so the image is only
            // scaled.
            try {
                ExifInterface exifInterface = new ExifInterface(path);
                orientation = ExifUtils.toDegrees(exifInterface
                        .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
            } catch (IOException e) {
            }
        }
        return scaleBitmap(bitmap, length, orientation);
    }

    /**
     * 将bitmap的边长适当调整为给定大小
     *
     * @param bitmap      原始图片
     * @param length      调整后的边长
     * @param orientation 旋转角度，0表示不旋转
     * @return 返回调整后的bitmap, 如果输入的bitmap为null返回null
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int length, int orientation) {
        if (length < 10 || length > 5000) {
            throw new IllegalArgumentException("length must between [10,5000],but value is:" + length);
        }
        if (bitmap == null) {
            return null;
        }
        float scale;
        // The scale comes from the longer side: a 1500x1000 bitmap with length 1000 gets scale
        // 0.667 and becomes about 1000x667.
        if (bitmap.getWidth() >= bitmap.getHeight()) {
            scale = ((float) length) / bitmap.getWidth();
        } else {
            scale = ((float) length) / bitmap.getHeight();
        }
        // A scale within 1% of 1 with no rotation counts as already the right size, and the same
        // instance is returned.
        if (Math.abs(scale - 1.0F) < 0.01F && orientation == 0) {
            return bitmap;
        } else {
            return transformBitmap(bitmap, scale, scale, orientation);
        }
    }

    /**
     * 修改图片的大小和角度
     *
     * @param bitmap      需要修改大小的原始数据,生成新图片时原图会被释放
     * @param scaleW      宽调整scale
     * @param scaleH      高调整scale
     * @param orientation 旋转角度，0表示不旋转
     * @return 返回调整后的bitmap，当bitmap为null，返回null
     */
    public static Bitmap transformBitmap(Bitmap bitmap, float scaleW, float scaleH, int orientation) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scaleW, scaleH);
        // With a 90 or 270 degree rotation the output width and height are swapped relative to the
        // scaled size.
        if (orientation != 0) {
            matrix.postRotate(orientation);
        }
        // The last argument turns on filtering, which smooths the scaled pixels.
        Bitmap resultBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can return the same instance when no change is needed; recycling only a
        // distinct source keeps the returned bitmap usable.
        if (resultBitmap != bitmap) {
            bitmap.recycle();
        }
        return resultBitmap;
    }

    /**
     * calculate inSampleSize
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int length, boolean scaleToBig) {
        int inSampleSize = 1;
        // With scaleToBig the longer side drives the sample size, otherwise the shorter side does.
        int longSide = options.outWidth;
        if (scaleToBig && (options.outWidth < options.outHeight)) {
            longSide = options.outHeight;
        } else if (!scaleToBig && (options.outWidth > options.outHeight)) {
            longSide = options.outHeight;
        }
        // Halves while the side is at least twice length, so the decoded side never drops below
        // length: 3000 with length 1000 stops at sample size 2 and side 1500.
        while ((longSide / length) >= 2) {
            inSampleSize <<= 1;
            longSide = longSide >> 1;
        }
        return inSampleSize;
    }

}
