// Stand-in for the Facebook SDK 3 UiLifecycleHelper: the served SDK shares only through the
// Facebook app, which no machine here has. It tracks the share handed on by FacebookDialog and
// reports its result to the callback.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {

    private FacebookDialog.PendingCall pendingCall;

    public UiLifecycleHelper(Activity activity, Object statusCallback) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void trackPendingDialogCall(FacebookDialog.PendingCall call) {
        pendingCall = call;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback callback) {
        if (pendingCall == null || pendingCall.getRequestCode() != requestCode)
            return;
        FacebookDialog.PendingCall call = pendingCall;
        pendingCall = null;
        Bundle result = data != null && data.getExtras() != null ? data.getExtras() : new Bundle();
        if (resultCode == Activity.RESULT_CANCELED)
            callback.onError(call, new Exception("Share cancelled"), result);
        else
            callback.onComplete(call, result);
    }
}
