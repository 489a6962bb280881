/*
 * Requests Android runtime permissions for an activity and reports the outcomes to a
 * PermissionCallback. request drops granted permissions first. It then tells the listener a
 * rationale is due, asks the RequestCallback for the system prompt, or reports that nothing is
 * missing. Both requesters use request code 1, which onRequestPermissionsResult checks, so the
 * caller must forward the system result there. The static string helpers build a declined message
 * naming camera and storage permissions.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

import com.brilefen.wallet.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {
    /**
     * STORAGE_PERMISSIONS and CAMERA_PERMISSIONS feed describePermissions through containsStorage
     * and containsCamera; the location and phone groups are not read in this class.
     */
    public static final String[] STORAGE_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};
    public static final String[] LOCATION_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    public static final String[] PHONE_STATE_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE};

    private RequestCallback callback;
    /**
     * Null until setListener; every notification checks for null first.
     */
    private PermissionCallback listener;
    private Activity activity;

    /**
     * Records whether the last doRequest took the rationale path, and is passed to onDenied with
     * the result.
     */
    private boolean showRationale = true;

    private PermissionHelper(Activity activity, RequestCallback callback, PermissionCallback listener) {
        this.activity = activity;
        this.callback = callback;
        this.listener = listener;
    }

    public static PermissionHelper create(Activity activity, RequestCallback requester) {
        return new PermissionHelper(activity, requester, null);
    }

    /**
     * Filtering first means doRequest sees only missing permissions. Example: request([CAMERA])
     * with camera already granted filters to an empty array, so the listener gets onAlreadyGranted
     * with an empty array.
     */
    public PermissionHelper request(@NonNull String[] permissions) {
        doRequest(filterNotGranted(activity, permissions));
        return this;
    }

    /**
     * Skips the rationale check and the listener, and passes even an empty array to the requester.
     */
    public void requestMissing(String[] permissions) {
        permissions = filterNotGranted(activity, permissions);
        callback.requestPermissions(permissions);
    }

    /**
     * True when every permission is granted, and also for an empty array.
     */
    public boolean isGranted(String[] permissions) {
        return !anyNotGranted(activity, permissions);
    }

    public void setListener(PermissionCallback listener) {
        this.listener = listener;
    }

    private void doRequest(@NonNull String[] permissions) {
        if (anyNotGranted(activity, permissions)) {
            // If any missing permission needs a rationale, only the listener is told and no system
            // prompt is shown; the caller must request again afterwards.
            if (anyShouldShowRationale(activity, permissions)) {
                showRationale = true;
                if (listener != null) listener.onShowRationale(permissions);
            } else {
                showRationale = false;
                callback.requestPermissions(permissions);
            }
        } else {
            if (listener != null) listener.onAlreadyGranted(permissions);
        }
    }

    private static boolean isNotGranted(Context context, @NonNull String permission) {
        boolean granted = ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        return !granted;
    }

    /**
     * Stops at the first permission that is not granted.
     */
    public static boolean anyNotGranted(Context context, @NonNull String[] permissions) {
        for (String step : permissions) {
            if (isNotGranted(context, step)) {
                return true;
            }
        }
        return false;
    }

    private static boolean shouldShowRationale(Activity activity, @NonNull String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    private static boolean anyShouldShowRationale(Activity activity, @NonNull String[] permissions) {
        for (String step : permissions) {
            if (shouldShowRationale(activity, step)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps the input order of the permissions that are not granted.
     */
    private static String[] filterNotGranted(Activity activity, @NonNull String[] permissions) {
        List<String> list = new ArrayList<>();
        for (String step : permissions) {
            if (isNotGranted(activity, step)) {
                list.add(step);
            }
        }
        String[] array = new String[list.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = list.get(i);
        }
        return array;
    }

    private static String[] filterRationale(Activity activity, @NonNull String[] permissions) {
        List<String> list = new ArrayList<>();
        for (String step : permissions) {
            if (shouldShowRationale(activity, step)) {
                list.add(step);
            }
        }
        String[] array = new String[list.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = list.get(i);
        }
        return array;
    }

    private static String[] filterNoRationale(Activity activity, @NonNull String[] permissions) {
        List<String> list = new ArrayList<>();
        for (String step : permissions) {
            if (!shouldShowRationale(activity, step)) {
                list.add(step);
            }
        }
        String[] array = new String[list.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = list.get(i);
        }
        return array;
    }

    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Results for other request codes are ignored; 1 is the code both requesters send.
        if (requestCode != 1) return;
        if (allGranted(grantResults)) {
            if (listener != null) {
                listener.onGranted(permissions);
            }
        } else {
            // Grant state is re-read from the activity rather than taken from grantResults.
            // Permissions that now show a rationale go to onRationaleDenied. If none does, all
            // remaining ones go to onDenied with the flag from request time. Example: camera and
            // storage requested, camera refused with rationale, gives onRationaleDenied([CAMERA]).
            String[] notGranted = filterNotGranted(activity, permissions);
            if (anyShouldShowRationale(activity, notGranted)) {
                String[] rationaleDenied = filterRationale(activity, notGranted);
                if (listener != null) listener.onRationaleDenied(rationaleDenied);
            } else {
                String[] denied = filterNoRationale(activity, notGranted);
                if (listener != null) listener.onDenied(showRationale, denied);
            }
        }
    }

    private boolean allGranted(int[] grantResults) {
        // An empty result array counts as not granted; any entry other than PERMISSION_GRANTED (0)
        // fails the check.
        if (grantResults.length < 1) {
            return false;
        }
        boolean all = true;
        for (int step : grantResults) {
            if (step != 0) {
                all = false;
                break;
            }
        }
        return all;
    }

    /**
     * True as soon as any element of the first array equals one in the second.
     */
    private static boolean containsAny(String[] sets, String[] subs) {
        for (String sub : sets) {
            for (String step : subs) {
                if (sub.equals(step)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean containsCamera(String[] permissions) {
        return containsAny(permissions, CAMERA_PERMISSIONS);
    }

    private static boolean containsStorage(String[] permissions) {
        return containsAny(permissions, STORAGE_PERMISSIONS);
    }

    /**
     * Joins the camera and storage labels with a separator; other permissions add nothing, so a
     * location-only array yields an empty description.
     */
    private static String describePermissions(Context context, String[] permissions) {
        StringBuilder builder = new StringBuilder();
        boolean any = false;
        if (containsCamera(permissions)) {
            any = true;
            builder.append(context.getResources().getString(R.string.permission_camera));
        }
        if (containsStorage(permissions)) {
            if (any) builder.append("、");
            builder.append(context.getResources().getString(R.string.permission_storage));
        }
        return builder.toString();
    }

    public static String buildDeclinedMessage(Context context, String[] permissions) {
        String text = context.getResources().getString(R.string.permission_declined);
        // Fills the single placeholder of permission_declined with the description.
        return String.format(text, describePermissions(context, permissions));
    }

    public static class ActivityRequester implements RequestCallback {
        private Activity activity;

        public ActivityRequester(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void requestPermissions(String[] permissions) {
            // Code 1 must match the check in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(activity, permissions, 1);
        }
    }

    public static class FragmentRequester implements RequestCallback {
        private Fragment fragment;

        public FragmentRequester(Fragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void requestPermissions(String[] permissions) {
            fragment.requestPermissions(permissions, 1);
        }
    }

    public interface RequestCallback {
        void requestPermissions(String[] permissions);
    }
}
