/*
 * Default PermissionCallback whose callbacks do nothing, except onDenied, which forwards to
 * notifyDenied.
 */
package unnamed;

import android.content.Context;

import java.lang.ref.WeakReference;

public class PermissionCallbackAdapter implements PermissionCallback {

    /**
     * Held weakly so the adapter does not keep the context alive; getContext returns null once the
     * context is collected.
     */
    private WeakReference<Context> contextRef;

    public PermissionCallbackAdapter(Context context) {
        contextRef = new WeakReference<>(context);
    }

    @Override
    public void onShowRationale(String[] permissions) {

    }

    @Override
    public void onGranted(String[] permissions) {

    }

    @Override
    public void onAlreadyGranted(String[] permissions) {

    }

    @Override
    public void onDenied(boolean showRationale, String[] permissions) {
        // notifyDenied is empty in this class, so a denial has no visible effect here.
        notifyDenied(permissions);
    }

    @Override
    public void onRationaleDenied(String[] permissions) {

    }

    public boolean isPermissionGranted(boolean check) {
        throw new RuntimeException();
    }

    public boolean checkPermissions() {
        throw new RuntimeException();
    }

    public Context getContext() {
        return contextRef.get();
    }

    public void notifyDenied(String[] permissions) {
    }
}
