package com.syrivel.infrastructure.android.view.utils;

/**
 * Passed along with a request to open a dialog activity, by whoever wants its result. The map
 * activity receives the result itself in onActivityResult.
 */
public interface DialogResultHandler {
}
