/*
 * Lists the floorplan names in a simple alert titled with the app name.
 */
package com.syrivel.infrastructure.android.view.map.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.domain.map.dialog.Dialog;
import com.syrivel.infrastructure.android.floorplan.AndroidFloorplanProvider;

/**
 * Tells which floorplans the map holds, one name per line.
 */
public class ShowMapInfoDialog implements Dialog {

    private static final String LINE_SEPARATOR = "\n";

    private final Context context;

    public ShowMapInfoDialog(Context context) {
        this.context = context;
    }

    @Override
    public void show() {
        // The names are read on every show, so the list reflects the provider at that moment.
        String[] floorplanNames = new AndroidFloorplanProvider(context).getFloorplanNames();
        // Example: the names Hall A and Hall B become a message with Hall A on the first line and
        // Hall B on the second; an empty array gives an empty message.
        DialogBuilderFactory.newAlertDialogBuilder(context)
                .setTitle(R.string.app_name)
                .setMessage(TextUtils.join(LINE_SEPARATOR, floorplanNames))
                .setPositiveButton(android.R.string.ok, null)
                .setCancelable(true)
                .create()
                .show();
    }
}
