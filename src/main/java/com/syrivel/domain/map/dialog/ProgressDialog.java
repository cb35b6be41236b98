package com.syrivel.domain.map.dialog;

/**
 * A dialog shown while something runs, closed by dismiss once it is done.
 */
public interface ProgressDialog extends Dialog {

    void dismiss();
}
