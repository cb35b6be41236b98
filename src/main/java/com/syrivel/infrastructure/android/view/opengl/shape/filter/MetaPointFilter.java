package com.syrivel.infrastructure.android.view.opengl.shape.filter;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The meta point types (map layers) currently shown. Every type starts hidden. Changed from the
 * UI thread and read by the render thread.
 */
public class MetaPointFilter {

    private final Set<Short> visibleTypes = Collections.newSetFromMap(new ConcurrentHashMap<Short, Boolean>());

    MetaPointFilter() {
    }

    public void showMetaPoint(short metaPointType) {
        visibleTypes.add(metaPointType);
    }

    public void hideMetaPoint(short metaPointType) {
        visibleTypes.remove(metaPointType);
    }

    public boolean isMetaPointVisible(short metaPointType) {
        return visibleTypes.contains(metaPointType);
    }
}
