package com.syrivel.infrastructure.android.view.map.viewbuilder;

import android.view.ViewGroup;

/**
 * Builds the views of one map mode into a container, replacing what it held.
 */
public interface ViewBuilder {

    void buildInto(ViewGroup root);
}
