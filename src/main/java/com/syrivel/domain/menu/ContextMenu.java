package com.syrivel.domain.menu;

/**
 * A context menu built by running commands on it, then shown. The commands come from the
 * menu's own command factory, so they act on this menu.
 *
 * @param <T> the type of the factory creating this menu's commands
 */
public interface ContextMenu<T> {

    T createContextMenuCommandFactory();

    void executeCommand(ContextMenuCommand command);

    void show();
}
