/*
 * Turns shared location data that names a booth by ID into a map position labelled with the
 * sharing person's full name, or a null position when the local booth data has no booth with that
 * ID.
 */
package com.syrivel.atouch.domain.geolocalization.peoplefinder.boothlocation;

import android.content.Context;

import com.syrivel.atouch.domain.geolocalization.peoplefinder.SharedLocationConverter;
import com.syrivel.domain.entity.Booth;
import com.syrivel.domain.entity.userdata.SharedLocationData;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.utils.MapPositionResolver;
import com.syrivel.domain.map.utils.PositionResolver;
import com.syrivel.infrastructure.android.dataprovider.BoothDataProvider;

public class BoothIDSharedConverter implements SharedLocationConverter {

    private Context context;

    public BoothIDSharedConverter(Context context) {
        this.context = context;
    }

    @Override
    public MapPosition fromData(SharedLocationData sharedLocationData) {
        PositionResolver positionResolver = new MapPositionResolver(context);
        BoothDataProvider boothDataProvider = new BoothDataProvider(context);

        // The numeric booth ID is turned into text for the lookup, but the resolved position is
        // built from the booth's foreign ID, not from this ID.
        Booth booth = boothDataProvider.getBoothByID(String.valueOf(sharedLocationData.getBoothID()));
        if (booth != null) {
            String foreignID = booth.getForeignID();
            String name = sharedLocationData.getFullName();

            // cloneWithNewName keeps the booth's position and replaces its name with the person's
            // full name.
            return positionResolver.newPositionFromBooth(foreignID).cloneWithNewName(name);
        } else {
            return MapPosition.newNullPosition();
        }
    }
}
