package com.syrivel.domain.map.dialog.result;

/**
 * Called when a progress dialog goes away, whether dismissed by the user or by the code.
 */
public interface DismissDialogHandler {

    void onDismiss();
}
