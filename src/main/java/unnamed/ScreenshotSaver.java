/*
 * Captures a view into a bitmap and saves it as a PNG in the public DCIM folder, then registers
 * the file through MediaSaver. measureAndLayout gives a view a size before captureView draws it,
 * and saveBitmap names the file from the current time.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ScreenshotSaver {
    private static final String brand = Build.BRAND;
    public static final boolean isMeizu = brand.equals("Meizu");
    /**
     * Devices whose brand matches isMeizu save directly in DCIM; all others save in DCIM/Camera.
     */
    private static boolean useDcimRoot = isMeizu;

    private static String getSaveDirectory() {
        String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator;
        if (useDcimRoot) {
            return root;
        }
        return root + "Camera" + File.separator;
    }

    private static String buildFileName(long timeInMillis) {
        // The name has second precision, so a second save within the same second finds the file
        // already there and returns no path.
        DateFormat formatter = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        Date date = new Date(timeInMillis);
        return formatter.format(date);
    }

    private static String buildFilePath(String fileName) {
        return getSaveDirectory() + fileName + ".png";
    }

    /**
     * Returns the saved file path, or an empty string if nothing was saved.
     */
    public static String saveBitmap(Context context, Bitmap b) {
        String savedPath = "";
        String dateFormat = buildFileName(System.currentTimeMillis());
        String jpegName = buildFilePath(dateFormat);
        File dirs = new File(jpegName).getParentFile();
        if (!dirs.exists()) {
            dirs.mkdirs();
        }
        File test = new File(jpegName);
        FileOutputStream fos = null;
        // An existing file is never overwritten.
        if (!test.exists()) {
            try {
                // Nothing is written unless external storage is mounted; the method then returns
                // no path.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    fos = new FileOutputStream(test);
                    // PNG is lossless, so the quality value 100 is ignored.
                    b.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                    fos.close();
                    // Registers the file with the current time, orientation 0 and no location; the
                    // returned Uri is not used.
                    MediaSaver.insertImage(context.getContentResolver(), System.currentTimeMillis(), "image/png", 0, new File(jpegName), null);
                    MediaSaver.scanFile(jpegName);
                    savedPath = jpegName;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return savedPath;
    }

    public static void measureAndLayout(View v, int w, int h) {
        // The first layout sets the bounds. The EXACTLY measure then fixes the measured size, and
        // the second layout applies it, so getWidth and getHeight are set before captureView reads
        // them.
        v.layout(0, 0, w, h);
        // exactly
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY);
        v.measure(widthMeasureSpec, heightMeasureSpec);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
    }

    public static Bitmap captureView(View v) {
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache(true);
        // Uses the view's current width and height; Bitmap.createBitmap throws if either is zero.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        Drawable d = v.getBackground();
        // Without a background the canvas is filled white, so transparent areas come out white.
        if (d != null) {
            d.draw(c);
        } else {
            c.drawColor(Color.WHITE);
        }
        v.draw(c);
        return bitmap;
    }
}
