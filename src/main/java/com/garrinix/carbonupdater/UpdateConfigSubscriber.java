/*
 * Receives update check results as an RxJava subscriber and decides whether a dialog is built. An
 * available update goes to the dialog manager, which builds the dialog and reports it; no update
 * or an error reports null to the listener instead.
 */
package com.garrinix.carbonupdater;

import rx.Subscriber;

final class UpdateConfigSubscriber extends Subscriber<UpdateConfig>{

    private final UpdateDialogManager dialogManager;

    private final UpdateDialogListener listener;

    UpdateConfigSubscriber(UpdateDialogManager dialogManager, UpdateDialogListener listener) {
        this.dialogManager = dialogManager;
        this.listener = listener;
    }

    /**
     * Completion needs no action, because each result is handled in onNext.
     */
    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        if (listener != null) {
            listener.onUpdateDialogCreated(null);
        }
    }

    @Override
    public void onNext(UpdateConfig updateConfig) {
        if (updateConfig.isUpdateAvailable()) {
            dialogManager.createAndNotify(updateConfig);
        } else {
            if (listener != null) {
                listener.onUpdateDialogCreated(null);
            }
        }
    }
}
