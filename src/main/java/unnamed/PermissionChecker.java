package unnamed;

/**
 * The storage permission a download needs: true when granted; otherwise the callback is made the helper's
 * listener and the permission is requested (the callback then hears the answer).
 */
public class PermissionChecker {
    public static boolean checkPermissions(PermissionHelper helper, PermissionCallback callback) {
        if (helper.isGranted(PermissionHelper.STORAGE_PERMISSIONS)) {
            return true;
        }
        helper.setListener(callback);
        helper.request(PermissionHelper.STORAGE_PERMISSIONS);
        return false;
    }
}
