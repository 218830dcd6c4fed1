/*
 * Opens the lock app's store listing when the install button is pressed, falls back to a web URL
 * if nothing handles the market link, then logs a download event on the activity's tracker.
 */
package com.brivanix.localtheme100.applocktheme.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;

class InstallClickListener implements View.OnClickListener {
    final CheckAppLockActivity activity;

    InstallClickListener(CheckAppLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Uri uri = Uri.parse("market://details?id=com.brivanix.app.lock.applock&referrer=utm_source%3DApplockTheme55");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // Keeps the store out of this task's history and opens it as a separate document task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            activity.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=com.brivanix.app.lock.applock&referrer=utm_source%3DApplockTheme55")));
        }
        // Reached after either the market link or the web fallback.
        activity.tracker.send(new HitBuilders.EventBuilder().setCategory("显示下载界面")
                .setAction("下载AppLock")
                .build());
    }
}
