package com.platform.sdk.tools.dialog;

/**
 * Told which of BTDialog's buttons was pressed.
 */
public interface DialogListener {
    void onNegativeClicked();

    void onPositiveClicked();
}
