package com.garrinix.carbonupdater;

import android.support.v7.app.AlertDialog;

/**
 * Receives the outcome of an update check. The dialog is null when there is no update or the check
 * failed; otherwise it is created but not shown, and showing it is up to the listener.
 */
public interface UpdateDialogListener {

    void onUpdateDialogCreated(AlertDialog dialog);

    /**
     * MainActivity finishes itself when forceUpdate is true.
     */
    void onUpdateDialogDismissed(boolean forceUpdate);
}
