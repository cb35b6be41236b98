/*
 * Reads four extras from a search result and pushes a search-location-selected event. With a
 * profile URL, the event is sent from a user data query callback and carries a SharedLocation.
 * Without one, the position is resolved from the geozone directly and sent with no shared
 * location.
 */
package com.syrivel.infrastructure.android.view.map.handler;

import android.content.Context;
import android.content.Intent;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.domain.geolocalization.peoplefinder.SharedLocationConverter;
import com.syrivel.atouch.domain.geolocalization.peoplefinder.SharedLocationFactory;
import com.syrivel.atouch.domain.geolocalization.peoplefinder.SharedLocationUtils;
import com.syrivel.common.event.EventBus;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.entity.userdata.SharedLocationData;
import com.syrivel.domain.entity.userdata.annotation.DataField;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.event.EventFactory;
import com.syrivel.domain.map.utils.MapPositionResolver;
import com.syrivel.domain.map.utils.PositionResolver;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.dataprovider.query.UserDataQuery;

/**
 * This search result handler pushes a search location selected event for the geozone carried by the
 * {@link Intent}. If the result carries a shared profile URL, the shared location is first loaded from the user
 * data and converted into a position.
 *
 */
class SearchIntentResultHandler implements IntentResultHandler {
    private Context context;
    private Intent data;

    SearchIntentResultHandler(Context context, Intent data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public void handle(EventBus eventBus, EventFactory eventFactory) {
        // Extras are read by fixed keys, and an absent extra comes back as null.
        String geoZoneName = data.getStringExtra("GEOZONE_NAME");
        String geoZoneForeignID = data.getStringExtra("GEOZONE_FOREIGN_ID");
        String photoName = data.getStringExtra("SHARED_LOCATION_PHOTO");
        String profileURL = data.getStringExtra("SHARED_PROFILE_URL");

        MapPosition location;
        // A profile URL marks the result as a shared location rather than a plain geozone.
        if (StringUtils.isNotNullAndNotEmpty(profileURL)) {
            // The geozone foreign id serves as the user data ID filter. The event is pushed only
            // from the strategy's success callback.
            UserDataQuery.newQuery(context)
                    .filter(DataField.ColumnType.ID, geoZoneForeignID)
                    .execute(
                            createResultStrategy(eventBus, eventFactory, geoZoneName, photoName, profileURL),
                            SharedLocationData.FACTORY);
        } else {
            PositionResolver positionResolver = new MapPositionResolver(context);
            location = positionResolver.newPositionFromGeozone(geoZoneForeignID, geoZoneName);
            // A null shared location marks this as a plain geozone selection.
            eventBus.push(eventFactory.newSearchLocationSelectedEvent(location, null, false));
        }
    }

    /**
     * The bus, factory and extras are captured so the callback can use them whenever the query
     * reports back. On success, the stored SharedLocationData is converted to a MapPosition,
     * wrapped with the name, photo and URL, and pushed.
     */
    private UserDataProvider.ResultStrategy createResultStrategy(final EventBus eventBus, final EventFactory eventFactory,
                                                                 final String geoZoneName,
                                                                 final String photoName, final String profileURL) {
        return new UserDataProvider.ResultStrategy<SharedLocationData>() {
            @Override
            public void onSuccess(SharedLocationData entity) {
                SharedLocationFactory sharedLocationFactory = SharedLocationUtils.newFactory();
                SharedLocationConverter sharedLocationConverter = sharedLocationFactory.newConverter(context);
                MapPosition mapPosition = sharedLocationConverter.fromData(entity);
                SharedLocation sharedLocation = new SharedLocation(mapPosition, geoZoneName, photoName, profileURL);
                eventBus.push(eventFactory.newSearchLocationSelectedEvent(mapPosition, sharedLocation, false));
            }

            @Override
            public void onFail() {
            }
        };
    }
}
