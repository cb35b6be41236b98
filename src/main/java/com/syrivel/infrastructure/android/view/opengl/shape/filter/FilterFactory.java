package com.syrivel.infrastructure.android.view.opengl.shape.filter;

public class FilterFactory {

    /**
     * @return a new filter with every meta point type hidden
     */
    public static MetaPointFilter createMetaPointFilter() {
        return new MetaPointFilter();
    }
}
