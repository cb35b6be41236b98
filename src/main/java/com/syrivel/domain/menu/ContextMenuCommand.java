package com.syrivel.domain.menu;

/**
 * One change to the context menu it was created for (caption, item, handler).
 */
public interface ContextMenuCommand {

    void execute();
}
