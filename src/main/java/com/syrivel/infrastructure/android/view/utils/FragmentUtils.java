/*
 * Lets code that is not a fragment start an activity for a result, or request permissions, and get
 * the answer through a callback. Each call stores the callback in a static field of a fragment
 * that has no view, adds that fragment to the activity and sends the request from it. The
 * fragment's result hook passes the answer to the callback and marks the fragment removable, and
 * the fragment's next onResume removes it. The callbacks are static, so a second call made before
 * the first result arrives replaces the first callback.
 */
package com.syrivel.infrastructure.android.view.utils;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

public class FragmentUtils {


    ///////////////////////////////////////////
    //   Activity result
    ///////////////////////////////////////////

    public interface ActivityResultCallback {
        void onInit();
        void onResult(int requestCode, int resultCode, Intent data);
    }
    /**
     * init must come before addFragment so the callback is already set when the result comes back;
     * the request code is passed through unchanged and comes back in onResult.
     */
    public static void startActivityForResult(FragmentActivity context, Intent intent, int requestCode, ActivityResultCallback callback) {
        ActivityForResultFragment.init(callback);
        // addFragment has already attached the fragment synchronously, so it can start the
        // activity at once; an unattached support fragment would throw here.
        addFragment(context, new ActivityForResultFragment()).startActivityForResult(intent, requestCode);
    }

    ///////////////////////////////////////////
    //   Request Permissions Result
    ///////////////////////////////////////////

    public interface RequestPermissionsResultCallback {
        void onResult(int requestCode, String permissions[], int[] grantResults);
    }

    public static void requestPermissionsResult(FragmentActivity context, String[] permissions, int requestCode, RequestPermissionsResultCallback callback) {
        RequestPermissionsFragment.init(callback);
        addFragment(context, new RequestPermissionsFragment()).requestPermissions(permissions, requestCode);
    }


    ///////////////////////////////////////////
    //   Fragments
    ///////////////////////////////////////////
    private static Fragment addFragment(FragmentActivity context, Fragment fragment) {
        FragmentManager fm = context.getSupportFragmentManager();
        // The tag is the class's simple name, so repeated calls add several fragments under the
        // same tag. commitAllowingStateLoss lets the add go through even after the activity's
        // state has been saved.
        fm.beginTransaction().add(fragment, fragment.getClass().getSimpleName()).commitAllowingStateLoss();
        fm.executePendingTransactions(); // Avoids to launch the intent before proceeding the init
        return fragment;
    }

    private static void removeFragment(FragmentActivity context, Fragment fragment) {
        FragmentManager fm = context.getSupportFragmentManager();
        // Removal is skipped when the activity's fragment manager is already destroyed.
        if(!fm.isDestroyed()) {
            fm.beginTransaction().remove(fragment).commit();
        }
    }



    /**
     * Fragment with no view that exists only to receive onActivityResult for the request it
     * started and pass that result on.
     */
    public static class ActivityForResultFragment extends Fragment {
        /**
         * One callback is shared by every instance; the latest init wins.
         */
        private static ActivityResultCallback callback;
        /**
         * Set when the result arrives and read on the next onResume, because the result is
         * delivered before the fragment resumes; removal is left until that point.
         */
        private static boolean canRemoveFragment;

        public static void init(ActivityResultCallback callback) {
            ActivityForResultFragment.callback       = callback;
            // onInit runs right away, before the fragment is added and before the activity is
            // started.
            ActivityForResultFragment.callback.onInit();
            // Reset so that a flag left over from an earlier request cannot remove the new
            // fragment on its first resume.
            ActivityForResultFragment.canRemoveFragment = false;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            callback.onResult(requestCode, resultCode, data);
            canRemoveFragment = true;
        }

        @Override
        public void onResume() {
            super.onResume();
            if (canRemoveFragment) {
                removeFragment((FragmentActivity)getActivity(), ActivityForResultFragment.this);
                canRemoveFragment = false;
            }
        }
    }

    /**
     * Same add, forward and remove-on-resume cycle as ActivityForResultFragment, for permission
     * results; it has no onInit hook.
     */
    public static class RequestPermissionsFragment extends android.support.v4.app.Fragment {
        private static RequestPermissionsResultCallback callback;
        private static boolean canRemoveFragment;

        public static void init(RequestPermissionsResultCallback callback) {
            RequestPermissionsFragment.callback = callback;
            RequestPermissionsFragment.canRemoveFragment = false;
        }
        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            callback.onResult(requestCode, permissions, grantResults);
            canRemoveFragment = true;
        }

        @Override
        public void onResume() {
            super.onResume();
            if (canRemoveFragment) {
                removeFragment((FragmentActivity)getActivity(), RequestPermissionsFragment.this);
                canRemoveFragment = false;
            }
        }
    }



}
