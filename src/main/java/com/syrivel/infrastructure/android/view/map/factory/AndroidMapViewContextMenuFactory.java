/*
 * Builds the two map context menus, the exhibitor list and the booth click menu. Each call makes a
 * fresh ContextMenuBuilder and hands that same builder to a command factory, which fills it, and
 * to an AndroidContextMenu, which pushes it on the bus when shown. Because both share the builder,
 * the items the commands add before show are the ones the activity puts in the menu. The root view
 * gives the context for strings and is also the view the menu opens over.
 */
package com.syrivel.infrastructure.android.view.map.factory;

import android.view.ViewGroup;

import com.syrivel.android.R;
import com.syrivel.common.event.EventBus;
import com.syrivel.domain.map.factory.MapViewBoothContextMenuCommandFactory;
import com.syrivel.domain.map.factory.MapViewContextMenuFactory;
import com.syrivel.domain.map.factory.MapViewExhibitorContextMenuCommandFactory;
import com.syrivel.domain.menu.ContextMenu;
import com.syrivel.infrastructure.android.view.map.contextmenu.AndroidBoothContextMenuCommandFactory;
import com.syrivel.infrastructure.android.view.map.contextmenu.AndroidContextMenu;
import com.syrivel.infrastructure.android.view.map.contextmenu.AndroidExhibitorContextMenuCommandFactory;
import com.syrivel.infrastructure.android.view.map.contextmenu.builder.ContextMenuBuilder;

/**
 * Context menus opened by the map activity over the map views. Each call gives a new, empty menu.
 */
public class AndroidMapViewContextMenuFactory implements MapViewContextMenuFactory {

    /**
     * View the menus open over; its context also supplies the caption text and the booth command
     * factory's context.
     */
    private final ViewGroup root;
    private final EventBus eventBus;

    /**
     * The menus are opened through the bus; the event factory is not needed for that.
     */
    public AndroidMapViewContextMenuFactory(ViewGroup root, EventBus eventBus, ViewEventFactory viewEventFactory) {
        this.root = root;
        this.eventBus = eventBus;
    }

    @Override
    public ContextMenu<MapViewExhibitorContextMenuCommandFactory> createExhibitorContextMenu() {
        ContextMenuBuilder builder = new ContextMenuBuilder();
        // Only the exhibitor menu gets a caption here; the booth menu is built with none.
        builder.setCaption(root.getContext().getString(R.string.map_booth_caption_many_exhibitors));
        MapViewExhibitorContextMenuCommandFactory commandFactory = new AndroidExhibitorContextMenuCommandFactory(builder);
        return new AndroidContextMenu<MapViewExhibitorContextMenuCommandFactory>(root, eventBus, builder, commandFactory);
    }

    @Override
    public ContextMenu<MapViewBoothContextMenuCommandFactory> createOnBoothClickContextMenu() {
        ContextMenuBuilder builder = new ContextMenuBuilder();
        // Unlike the exhibitor one, this command factory also receives the context along with the
        // builder.
        MapViewBoothContextMenuCommandFactory commandFactory = new AndroidBoothContextMenuCommandFactory(root.getContext(), builder);
        return new AndroidContextMenu<MapViewBoothContextMenuCommandFactory>(root, eventBus, builder, commandFactory);
    }
}
