/*
 * Builds the update prompt from an UpdateConfig and hands the created, unshown AlertDialog to the
 * listener. One builder, made in the constructor, is reused by every call. A forced update gives a
 * non-cancelable dialog with a single update button. Otherwise the dialog has yes and no buttons.
 * Either positive button opens the app's store page. Dismissing the dialog reports the force flag
 * back to the listener.
 */
package com.garrinix.carbonupdater;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.StyleRes;
import android.support.v7.app.AlertDialog;
import android.util.Log;

final class UpdateDialogManager {

    private static final String TAG = UpdateDialogManager.class.getSimpleName();

    private final AlertDialog.Builder builder;

    private final Context context;

    private final UpdateDialogListener listener;

    private static final String PLAY_STORE_DEEP_LINK = "market://details?id=";
    private static final String PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=";

    UpdateDialogManager(Context context, @StyleRes int dialogThemeResId, UpdateDialogListener listener) {
        this.context = context;
        this.listener = listener;
        // Title, message and buttons are applied to this shared builder on each createAndNotify
        // call.
        this.builder = new AlertDialog.Builder(context, dialogThemeResId);
    }

    void createAndNotify(final UpdateConfig updateConfig) {
        builder.setTitle(updateConfig.getTitle())
                .setMessage(updateConfig.getMessage())
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // AlertDialog buttons dismiss the dialog after their click handler, so
                        // this also runs after the update or yes button opens the store.
                        listener.onUpdateDialogDismissed(updateConfig.isForceUpdate());
                        Log.d(TAG, "onDismiss update dialog");
                    }
                });
        if (updateConfig.isForceUpdate()) {
            // Without cancel, back and outside touches cannot close the dialog, so the update
            // button is the only way out.
            builder.setCancelable(false)
                    .setPositiveButton(context.getString(R.string.carbon_updater_update), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openPlayStore(context);
                            Log.d(TAG, "onClick positive button force");
                        }
                    });
        } else {
            // A null click listener still closes the dialog, which then reports through the
            // dismiss listener.
            builder.setNegativeButton(context.getString(R.string.carbon_updater_no), null)
                    .setPositiveButton(context.getString(R.string.carbon_updater_yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openPlayStore(context);
                            Log.d(TAG, "onClick positive button recommended");
                        }
                    });
        }
        if (listener != null) {
            listener.onUpdateDialogCreated(builder.create());
        } else {
            Log.d(TAG, "notifyCheckFinished listener is null");
        }
    }

    /**
     * Tries the store app's market scheme first; when no installed activity handles it,
     * startActivity throws ActivityNotFoundException and the https page is opened in whatever
     * handles web links.
     */
    private void openPlayStore(Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(PLAY_STORE_DEEP_LINK + context.getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(PLAY_STORE_URL + context.getPackageName())));
        }
    }

}
