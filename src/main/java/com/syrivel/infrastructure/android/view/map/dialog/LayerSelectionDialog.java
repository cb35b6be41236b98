package com.syrivel.infrastructure.android.view.map.dialog;

import android.content.Context;

import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.common.event.EventBus;
import com.syrivel.domain.map.dialog.Dialog;
import com.syrivel.infrastructure.android.view.map.factory.ViewEventFactory;
import com.syrivel.infrastructure.android.view.map.layer.Layer;
import com.syrivel.infrastructure.android.view.map.layer.LayersListView;

import java.util.List;

/**
 * Lets the user show or hide each map layer. Every change goes to the listener at once; OK only
 * closes the dialog.
 */
public class LayerSelectionDialog implements Dialog {

    private final Context context;
    private final List<Layer> layers;
    private final LayersListView.LayersChangedListener listener;

    /**
     * The listener announces the changes; the bus and factory are not needed by the dialog
     * itself.
     */
    public LayerSelectionDialog(EventBus eventBus, ViewEventFactory eventFactory, Context context, List<Layer> layers,
                                LayersListView.LayersChangedListener listener) {
        this.context = context;
        this.layers = layers;
        this.listener = listener;
    }

    @Override
    public void show() {
        DialogBuilderFactory.newAlertDialogBuilder(context)
                .setView(new LayersListView(context, layers, listener))
                .setPositiveButton(android.R.string.ok, null)
                .setCancelable(true)
                .create()
                .show();
    }
}
