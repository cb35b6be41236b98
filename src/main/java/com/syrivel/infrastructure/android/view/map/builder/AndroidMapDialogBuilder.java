/*
 * Builds the map screen's dialogs for Android from the context, event factory, event bus and meta
 * point service passed to the constructor. Info, layer selection, loading and OK/Cancel requests
 * return dialog views. The switch-map and view-exhibitor requests return anonymous dialogs whose
 * show() only pushes an event or navigates. The layer selection dialog keeps layer visibility in
 * step with the layer type IDs kept in SherpaPreferences: stored IDs set each layer's starting
 * visibility, and every toggle pushes an event and rewrites the stored ID list.
 */
package com.syrivel.infrastructure.android.view.map.builder;

import android.content.Context;
import android.content.Intent;

import com.syrivel.android.R;
import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.gui.LocationSelectionActivity;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.common.event.Event;
import com.syrivel.common.event.EventBus;
import com.syrivel.domain.map.builder.MapDialogBuilder;
import com.syrivel.domain.map.dialog.Dialog;
import com.syrivel.domain.map.dialog.ProgressDialog;
import com.syrivel.domain.map.dialog.result.DismissDialogHandler;
import com.syrivel.domain.map.dialog.result.OkCancelDialogHandler;
import com.syrivel.infrastructure.android.intent.MapIntentFactory;
import com.syrivel.infrastructure.android.service.NavigationService;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.syrivel.infrastructure.android.view.map.dialog.LayerSelectionDialog;
import com.syrivel.infrastructure.android.view.map.dialog.LoadingDialog;
import com.syrivel.infrastructure.android.view.map.dialog.OkCancelDialog;
import com.syrivel.infrastructure.android.view.map.dialog.ShowMapInfoDialog;
import com.syrivel.infrastructure.android.view.map.factory.ViewEventFactory;
import com.syrivel.infrastructure.android.view.map.layer.Layer;
import com.syrivel.infrastructure.android.view.map.layer.LayersListView;
import com.syrivel.infrastructure.android.view.map.utils.MetaPointService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;

public class AndroidMapDialogBuilder implements MapDialogBuilder {
    private Context context;
    private ViewEventFactory eventFactory;
    private EventBus eventBus;
    private MetaPointService metaPointService;

    public AndroidMapDialogBuilder(Context context, ViewEventFactory eventFactory, EventBus eventBus, MetaPointService metaPointService) {
        this.context = context;
        this.eventFactory = eventFactory;
        this.eventBus = eventBus;
        this.metaPointService = metaPointService;
    }

    private Intent createSearchBoothDialogIntent(String customHintText, String defaultText) {
        Intent intent = new Intent(context, LocationSelectionActivity.class);

        if (StringUtils.isNotNullAndNotEmpty(customHintText)) {
            intent.putExtra("INTENT_KEY_CUSTOM_HINT_TEXT", customHintText);
        }

        if (StringUtils.isAllStringNotNullAndNotEmpty(defaultText)) {
            intent.putExtra("INTENT_KEY_DEFAULT_SEARCH", defaultText);
        }

        return intent;
    }

    @Override
    public Dialog createShowMapInfoDialog() {
        return new ShowMapInfoDialog(context);
    }

    @Override
    public Dialog createLayerSelectionDialog() {
        List<Layer> layers = metaPointService.buildMetaPointsLayersList();

        SherpaPreferences sherpaPreferences = SherpaPreferences.open(context);
        // A layer starts visible only when its type ID is in this stored array, so an empty stored
        // array makes every layer start hidden.
        Short[] savedLayersID = sherpaPreferences.getStoreLayersFilterID();

        for (Layer layer : layers) {
            layer.setVisible(ArrayUtils.contains(savedLayersID, layer.getTypeID()));
        }

        LayerSelectionDialog layerSelectionDialog = new LayerSelectionDialog(eventBus, eventFactory, context, layers, new LayersListView.LayersChangedListener() {
            @Override
            public void onLayerChange(Layer layer) {
                // The event type follows the layer's new state: becoming visible or becoming
                // invisible, keyed by the layer type ID.
                Event<?> layerChangedEvent;
                if (layer.isVisible()) {
                    layerChangedEvent = eventFactory.createOnMetapointBecameVisibleEvent(layer.getTypeID());
                } else {
                    layerChangedEvent = eventFactory.createOnMetapointBecameInvisibleEvent(layer.getTypeID());
                }

                eventBus.push(layerChangedEvent);

                // Preferences are read again on every change, not taken from the array read when
                // the dialog was built, so changes made earlier in the same dialog are kept.
                SherpaPreferences prefs = SherpaPreferences.open(context);
                // The array is copied into an ArrayList because the list from Arrays.asList has a
                // fixed size and rejects add and remove.
                List<Short> savedLayersID = new ArrayList<Short>(Arrays.asList(prefs.getStoreLayersFilterID()));

                if (!layer.isVisible()) {
                    // Boxing to Short makes this call remove(Object), which removes by value; a
                    // primitive short would widen to the remove(int) index overload.
                    savedLayersID.remove(Short.valueOf(layer.getTypeID()));
                } else {
                    // The contains check keeps the stored list free of duplicate IDs when a layer
                    // is shown again.
                    if (!savedLayersID.contains(layer.getTypeID())) {
                        savedLayersID.add(layer.getTypeID());
                    }
                }

                // The whole list is written back as an array, replacing the stored filter.
                prefs.storeLayersFilterID(savedLayersID.toArray(new Short[0]));
            }
        });
        return layerSelectionDialog;
    }

    @Override
    public Dialog createSwitchMapDialog() {
        // Shows no view; show() asks for a switch to the map list by pushing an event that carries
        // the broadcast intent from MapIntentFactory.
        return new Dialog() {
            @Override
            public void show() {
                Event<?> switchActivityEvent = eventFactory.createSwitchActivityEvent(
                        MapIntentFactory.buildGoToMapListBroadcastIntent(context));
                eventBus.push(switchActivityEvent);
            }
        };
    }

    @Override
    public Dialog createViewExhibitorDialog(final int exhibitorID) {
        return new Dialog() {
            @Override
            public void show() {
                // The statistic is sent before navigating, tagged with the map source and the
                // exhibitor ID as a string.
                StatisticSender.send(context, EventStatType.VIEW_EXHIBITOR_FROM_MAP, "Map", String.valueOf(exhibitorID));
                NavigationService.gotoExhibitor(context, exhibitorID);
            }
        };
    }

    @Override
    public ProgressDialog createRetrieveLocationProgressDialog(DismissDialogHandler handler) {
        // The handler passed in is given to the loading dialog together with the geolocation
        // lookup message.
        return new LoadingDialog(context, context.getString(R.string.geolocation_lookup_dialog_content), handler);
    }

    @Override
    public Dialog createSmartRouteInstructionAlert(OkCancelDialogHandler resultHandler) {
        return new OkCancelDialog(context, R.string.map_smart_route_instruction_message_title, R.string.map_smart_route_instruction_message, resultHandler);
    }
}
