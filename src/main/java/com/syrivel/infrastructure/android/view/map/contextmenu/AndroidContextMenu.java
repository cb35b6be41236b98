package com.syrivel.infrastructure.android.view.map.contextmenu;

import android.view.View;

import com.syrivel.common.event.EventBus;
import com.syrivel.domain.menu.ContextMenu;
import com.syrivel.domain.menu.ContextMenuCommand;
import com.syrivel.infrastructure.android.view.map.contextmenu.builder.ContextMenuBuilder;
import com.syrivel.infrastructure.android.view.map.event.OnShowContextMenuRequestedEvent;

/**
 * A map context menu opened by the activity over the given view. Commands fill its builder; show
 * asks the activity, through the bus, to open the menu.
 *
 * @param <T> the type of the factory creating this menu's commands
 */
public class AndroidContextMenu<T> implements ContextMenu<T> {

    private final View view;
    private final EventBus eventBus;
    private final ContextMenuBuilder builder;
    private final T commandFactory;

    public AndroidContextMenu(View view, EventBus eventBus, ContextMenuBuilder builder, T commandFactory) {
        this.view = view;
        this.eventBus = eventBus;
        this.builder = builder;
        this.commandFactory = commandFactory;
    }

    @Override
    public T createContextMenuCommandFactory() {
        return commandFactory;
    }

    @Override
    public void executeCommand(ContextMenuCommand command) {
        command.execute();
    }

    @Override
    public void show() {
        eventBus.push(new OnShowContextMenuRequestedEvent(view, builder));
    }
}
