/*
 * Shares the user's position as a booth. The held map position is resolved to a booth foreign ID
 * and looked up in local booth data; the booth's ID is then sent in the request under
 * BOOTH_ID_KEY, or the request is cancelled when no booth matches.
 */
package com.syrivel.atouch.domain.geolocalization.peoplefinder.boothlocation;

import android.content.Context;

import com.syrivel.atouch.domain.geolocalization.peoplefinder.ShareRequestAggregate;
import com.syrivel.atouch.domain.geolocalization.peoplefinder.SharedUserLocation;
import com.syrivel.domain.entity.Booth;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.utils.MapPositionResolver;
import com.syrivel.domain.map.utils.PositionResolver;
import com.syrivel.infrastructure.android.dataprovider.BoothDataProvider;

public class BoothIDSharedLocation implements SharedUserLocation {

    /**
     * Request argument names used by share; every request that is sent carries both.
     */
    public static final String BOOTH_ID_KEY = "booth_id";
    public static final String GEOLOC_KEY = "geoloc";
    private MapPosition position;

    public BoothIDSharedLocation(MapPosition position) {
        this.position = position;
    }

    @Override
    public void share(Context context, ShareRequestAggregate shareRequestAggregate) {
        PositionResolver positionResolver = new MapPositionResolver(context);
        String shareBoothForeignID = positionResolver.boothForeignIDFromLocation(position);

        BoothDataProvider boothDataProvider = new BoothDataProvider(context);
        Booth booth = boothDataProvider.getBoothByForeignID(shareBoothForeignID);

        // A position that resolves to no known booth cancels the request, so nothing is sent.
        if (booth == null) {
            shareRequestAggregate.cancel();
        } else if (booth != null) {
            // Arguments are chained on the aggregate, with send() last; GEOLOC_KEY always gets an
            // empty value, so the booth ID is the only location data added here.
            shareRequestAggregate.putArg(BOOTH_ID_KEY, String.valueOf(booth.getId())).putArg(GEOLOC_KEY, "").send();
        }
    }
}
