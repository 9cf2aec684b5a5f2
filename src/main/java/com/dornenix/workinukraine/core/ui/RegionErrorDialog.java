package com.dornenix.workinukraine.core.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * Tells the user that an input holds no valid value. Closing the dialog returns the focus to that
 * input so it can be corrected.
 */
public class RegionErrorDialog {
    private Activity activity;

    public RegionErrorDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(final View anchor, int messageResId) {
        new AlertDialog.Builder(activity)
                .setMessage(messageResId)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        anchor.requestFocus();
                    }
                })
                .show();
    }
}
