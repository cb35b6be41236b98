package com.syrivel.atouch.infrastructure.map.mapprovider;

import android.content.Context;

public class MapSizeFactory {

    /**
     * @return a provider reading the sizes from the compiled floorplan files
     */
    public static MapAreaSizeProvider newProvider(Context context) {
        return new CompiledFloorplanSizeProvider(context);
    }
}
