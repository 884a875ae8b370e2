// Stand-in for the Facebook SDK 3 share dialog: the served SDK shares only through the Facebook
// app, which no machine here has. present() hands the share on as an ACTION_SEND Intent.
package com.facebook.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The builder puts the name in as subject, and the name and link joined by a space as text;
 * present() opens that through a chooser under one fixed request code, which each returned
 * PendingCall carries.
 */
public class FacebookDialog {

    private static final int REQUEST_CODE = 0xface;

    private final Activity activity;
    private final Intent intent;

    private FacebookDialog(Activity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    public PendingCall present() {
        activity.startActivityForResult(Intent.createChooser(intent, "Facebook"), REQUEST_CODE);
        return new PendingCall(REQUEST_CODE);
    }

    public interface Callback {
        void onError(PendingCall pendingCall, Exception error, Bundle data);

        void onComplete(PendingCall pendingCall, Bundle data);
    }

    public static class PendingCall {
        private final int requestCode;

        PendingCall(int requestCode) {
            this.requestCode = requestCode;
        }

        public int getRequestCode() {
            return requestCode;
        }
    }

    public static class ShareDialogBuilder {
        private final Activity activity;
        private String link = "";
        private String name = "";
        private String picture;
        private String applicationName;

        public ShareDialogBuilder(Activity activity) {
            this.activity = activity;
        }

        public ShareDialogBuilder setLink(String link) {
            this.link = link;
            return this;
        }

        public ShareDialogBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public ShareDialogBuilder setPicture(String picture) {
            this.picture = picture;
            return this;
        }

        public ShareDialogBuilder setApplicationName(String applicationName) {
            this.applicationName = applicationName;
            return this;
        }

        public FacebookDialog build() {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, name);
            intent.putExtra(Intent.EXTRA_TEXT, name + " " + link);
            if (picture != null)
                intent.putExtra("picture", picture);
            if (applicationName != null)
                intent.putExtra("application_name", applicationName);
            return new FacebookDialog(activity, intent);
        }
    }
}
