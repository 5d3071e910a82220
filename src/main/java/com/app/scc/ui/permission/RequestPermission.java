/*
 * Each instance serves one permission list and one request code. requestPermission starts the
 * flow. For a fragment listener, the flow only completes when the fragment passes its result to
 * onRequestPermissionsResult.
 */
package com.app.scc.ui.permission;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions and reports granted/denied to the listener with the request code.
 * A Fragment listener is asked through the fragment, which forwards its own
 * onRequestPermissionsResult here. Any other listener is asked through the activity's result
 * registry, so the answer reaches it without the activity forwarding anything.
 */
public class RequestPermission {

    private final FragmentActivity activity;
    private final OnRequestPermission listener;
    private final List<String> permissions;
    private final int requestCode;
    private ActivityResultLauncher<String[]> launcher;

    public RequestPermission(FragmentActivity activity, OnRequestPermission listener, List<String> permissions, int requestCode) {
        this.activity = activity;
        this.listener = listener;
        this.permissions = permissions;
        this.requestCode = requestCode;
    }

    public void requestPermission() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // On API 33 and later, a storage-read request is checked and asked as
            // READ_MEDIA_IMAGES instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
                permission = Manifest.permission.READ_MEDIA_IMAGES;
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                // On API 29 and later, write-storage is skipped entirely: it is neither checked
                // nor requested.
                continue;
            }
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // When nothing is missing, no dialog appears; the granted callback fires at once, before
        // this method returns, for either kind of listener.
        if (missing.isEmpty()) {
            listener.onPermissionGrantedClick(requestCode);
            return;
        }
        String[] request = missing.toArray(new String[0]);
        if (listener instanceof Fragment) {
            ((Fragment) listener).requestPermissions(request, requestCode);
        } else {
            // The key includes the request code, so instances with different codes register
            // separately. The callback reads the launcher field, which is assigned here before
            // launch is called.
            launcher = activity.getActivityResultRegistry().register("RequestPermission" + requestCode,
                    new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                        // Unregistering first frees the key for a later request with the same
                        // code.
                        launcher.unregister();
                        // An empty map counts as denied, and so does any false entry. For example,
                        // CAMERA true with READ_MEDIA_IMAGES false reports denied.
                        deliver(!result.isEmpty() && !result.containsValue(false));
                    });
            launcher.launch(request);
        }
    }

    /**
     * Called by the listener fragment with the result it received.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other codes are ignored, so a fragment can forward every result to each of
        // its instances.
        if (requestCode != this.requestCode) {
            return;
        }
        // An empty result array counts as denied; otherwise every entry must be granted.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        deliver(granted);
    }

    private void deliver(boolean granted) {
        if (granted) {
            listener.onPermissionGrantedClick(requestCode);
        } else {
            listener.onPermissionDeniedClick(requestCode);
        }
    }
}
