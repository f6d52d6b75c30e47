/*
 * Holds one update check result: whether an update exists, whether it is mandatory, and the dialog
 * title and message, read through package-private getters.
 */
package com.garrinix.carbonupdater;

final class UpdateConfig {
    private boolean updateAvailable;

    private boolean forceUpdate;

    private String title;

    private String message;

    boolean isUpdateAvailable() {
        return updateAvailable;
    }

    boolean isForceUpdate() {
        return forceUpdate;
    }

    String getTitle() {
        return title;
    }

    String getMessage() {
        return message;
    }

    /**
     * Title and message are printed inside single quotes, so a null shows as 'null'.
     */
    @Override
    public String toString() {
        return "UpdateConfig{" +
                "updateAvailable=" + updateAvailable +
                ", forceUpdate=" + forceUpdate +
                ", title='" + title + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}
