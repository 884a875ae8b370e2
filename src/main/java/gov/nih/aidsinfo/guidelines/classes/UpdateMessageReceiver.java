package gov.nih.aidsinfo.guidelines.classes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import gov.nih.aidsinfo.guidelines.R;

/**
 * Tells the user of the screen it is registered for that SyncService found the API ahead of the
 * app (UPDATE_MESSAGE_INTENT): FORCE_UPDATE means the app must be updated, WARNING_UPDATE that it
 * should be. The screen registers it in onResume and unregisters it in onPause.
 */
public class UpdateMessageReceiver extends BroadcastReceiver {

    private final Activity activity;

    public UpdateMessageReceiver(Activity activity) {
        this.activity = activity;
    }

    public void register() {
        LocalBroadcastManager.getInstance(activity).registerReceiver(this, new IntentFilter("UPDATE_MESSAGE_INTENT"));
    }

    public void unregister() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean force = "FORCE_UPDATE".equals(intent.getStringExtra("UPDATE_MESSAGE_EXTRA"));
        new AlertDialog.Builder(activity)
                .setTitle("App Update")
                .setMessage(force ? "This version of the app is out of date: you must update the app to get the latest guidelines."
                        : "A new version of the app is available: you should update the app.")
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}
