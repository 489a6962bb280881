package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.brilefen.wallet.R;

/**
 * Small toolkit to show a toast.
 *
 */
public class ToastUtil {

    /**
     * Holds the last toast so each new one cancels it instead of queuing behind it.
     */
    private static Toast currentToast;

    /**
     * Create a toast in the context
     * @param context Context of the toast window.
     * @param message Toast message.
     * @param duration Toast duration.
     * @return the new toast
     */
    public static Toast createToast(Context context, String message, int duration) {
        Toast toast = new Toast(context);
        toast.setDuration(duration);
        ViewGroup layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.my_toast_layout, null, false);
        toast.setView(layout);
        // The inflated toast layout must contain a TextView with this id, otherwise setText fails
        // with a NullPointerException.
        TextView textView = layout.findViewById(com.dapp.R.id.text);
        textView.setText(message);
        return toast;
    }

    /**
     * Hide the original toast and replace it by this
     */
    private static Toast replaceToastByRes(Context context, int resId, int duration) {
        if (currentToast != null) {
            currentToast.cancel();
            currentToast = null;
        }
        // The string is resolved with the caller's context, but the toast is built on the
        // application context so it holds no reference to an Activity.
        Context applicationContext = context.getApplicationContext();
        currentToast = createToast(applicationContext, context.getString(resId), duration);
        return currentToast;
    }

    /**
     * Same replace-then-create steps as replaceToastByRes, for literal text.
     */
    private static Toast replaceToastByText(Context context, String text, int duration) {
        if (currentToast != null) {
            currentToast.cancel();
            currentToast = null;
        }
        Context applicationContext = context.getApplicationContext();
        currentToast = createToast(applicationContext, text, duration);
        return currentToast;
    }
    /**
     * Show a toast on the view,for a short time.
     * @param context Context of this toast.
     * @param resId Resource ID of the toast string.
     */
    public static void showToast(Context context, int resId) {
        replaceToastByRes(context, resId,  Toast.LENGTH_SHORT).show();
    }

    /**
     * Show a toast on the view,for a short time.
     * @param context Context of this toast.
     * @param message Toast message.
     */
    public static void showToast(Context context, String message) {
        replaceToastByText(context, message,  Toast.LENGTH_SHORT).show();
    }
}
