/*
 * Receiver registered by the home screen; the intent's action alone decides which web pages
 * reload.
 */
package com.bj.soft.hreader.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Login and payment reload the user page; a new reading preference reloads the find and gold
 * pages.
 */
final class LoginReceiver extends BroadcastReceiver {
    private final QReaderHomeActivity activity;

    LoginReceiver(QReaderHomeActivity activity, byte unused) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The check.sex action reloads find and gold; every other action delivered here, whatever
        // it is, reloads the user page.
        if ("com.reader.tiantianaikan.check.sex".equals(intent.getAction())) {
            QReaderHomeActivity.refreshFindPage(activity);
            QReaderHomeActivity.refreshGoldPage(activity);
        } else {
            QReaderHomeActivity.refreshUserPage(activity);
        }
    }
}
