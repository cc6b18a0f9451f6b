// Stand-in for the YouTube Android Player API's YouTubeInitializationResult (on no registry).
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    SUCCESS, INTERNAL_ERROR, SERVICE_MISSING;

    /** The person can mend SERVICE_MISSING by installing the YouTube app. */
    public boolean isUserRecoverableError() {
        return this == SERVICE_MISSING;
    }

    public Dialog getErrorDialog(Activity activity, int requestCode) {
        // requestCode is ignored here, unlike the library's dialog, which uses it for the activity
        // result.
        return new AlertDialog.Builder(activity).setMessage("The YouTube app is needed to play videos.").create();
    }
}
