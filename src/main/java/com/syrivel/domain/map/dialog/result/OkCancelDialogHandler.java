package com.syrivel.domain.map.dialog.result;

/**
 * Receives the button the user chose in an OK / Cancel dialog.
 */
public interface OkCancelDialogHandler {

    void onOk();

    void onCancel();
}
