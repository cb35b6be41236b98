package com.syrivel.domain.map.builder;

import com.syrivel.domain.map.dialog.Dialog;
import com.syrivel.domain.map.dialog.ProgressDialog;
import com.syrivel.domain.map.dialog.result.DismissDialogHandler;
import com.syrivel.domain.map.dialog.result.OkCancelDialogHandler;

/**
 * Creates the dialogs of the map screen. Each call returns a new dialog, not yet shown.
 */
public interface MapDialogBuilder {

    Dialog createShowMapInfoDialog();

    Dialog createLayerSelectionDialog();

    Dialog createSwitchMapDialog();

    Dialog createViewExhibitorDialog(int exhibitorID);

    ProgressDialog createRetrieveLocationProgressDialog(DismissDialogHandler handler);

    Dialog createSmartRouteInstructionAlert(OkCancelDialogHandler resultHandler);
}
