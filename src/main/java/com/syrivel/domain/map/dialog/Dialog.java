package com.syrivel.domain.map.dialog;

/**
 * A dialog built by MapDialogBuilder; nothing appears until show is called.
 */
public interface Dialog {

    void show();
}
