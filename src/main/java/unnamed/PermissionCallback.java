/*
 * Listener for the outcomes PermissionHelper reports for a permission request and its result.
 */
package unnamed;

public interface PermissionCallback {
    void onShowRationale(String[] permissions);

    void onGranted(String[] permissions);

    void onAlreadyGranted(String[] permissions);

    void onDenied(boolean showRationale, String[] permissions);

    void onRationaleDenied(String[] permissions);
}
