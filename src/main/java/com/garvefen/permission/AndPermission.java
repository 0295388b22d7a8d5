/*
 * One AndPermission instance collects the permissions and the two callbacks through its chained
 * setters, and start then decides the outcome. When a permission is missing, start gives the
 * instance itself to a RequestFragment. The fragment's onCreate asks for the whole array, and its
 * answer comes back to deliver after the fragment removes itself. The granted callback receives
 * every requested permission, and the denied one receives only those refused.
 */
package com.garvefen.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permissions: AndPermission.with(activity).runtime().permission(...).onGranted(..)
 * .onDenied(..).start(). Held permissions are granted at once; otherwise a headless fragment asks the
 * system and hands the answer to onGranted, or to onDenied with the refused ones.
 */
public class AndPermission {
    private final Activity activity;
    private String[] permissions;
    private Action<List<String>> granted;
    private Action<List<String>> denied;

    private AndPermission(Activity activity) {
        this.activity = activity;
    }

    public static AndPermission with(Activity activity) {
        return new AndPermission(activity);
    }

    public AndPermission runtime() {
        return this;
    }

    /**
     * Must be called before start, which loops over this array.
     */
    public AndPermission permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public AndPermission onGranted(Action<List<String>> granted) {
        this.granted = granted;
        return this;
    }

    public AndPermission onDenied(Action<List<String>> denied) {
        this.denied = denied;
        return this;
    }

    public void start() {
        for (String permission : permissions) {
            // Stops at the first permission not yet held, and the fragment then asks for the whole
            // array; with A held and B missing, both A and B go to the system prompt.
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                RequestFragment fragment = new RequestFragment();
                fragment.request = this;
                activity.getFragmentManager().beginTransaction().add(fragment, RequestFragment.TAG).commitNow();
                return;
            }
        }
        // Reached when every permission is already held or the array is empty; the granted
        // callback then runs at once, without a fragment.
        deliver(new ArrayList<String>());
    }

    private void deliver(List<String> refused) {
        // When the callback for this outcome is null, the result is dropped.
        if (refused.isEmpty()) {
            if (granted != null) {
                granted.onAction(Arrays.asList(permissions));
            }
        } else if (denied != null) {
            denied.onAction(refused);
        }
    }

    public static class RequestFragment extends Fragment {
        public static final String TAG = "AndPermission";
        private static final int CODE = 0x5e;
        private AndPermission request;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (request == null) {
                // Recreated by the system without its request: nothing to ask.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(request.permissions, CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            List<String> refused = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    refused.add(permissions[i]);
                }
            }
            // Removed with commitAllowingStateLoss, which does not throw when the activity's state
            // has already been saved.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            request.deliver(refused);
        }
    }
}
