/*
 * Resolves the origin and destination of a way-finding result into map positions and pushes one
 * way-finding-selected event. Each endpoint is read from four prefixed extras and handed to a
 * private PositionResolver. The resolver takes its position from one of three sources: the stored
 * position when the label equals the "my position" button text, a geozone lookup when there is no
 * profile URL, or a user data query for a shared location. If either query fails, no event is
 * pushed.
 */
package com.syrivel.infrastructure.android.view.map.handler;

import android.content.Context;
import android.content.Intent;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.domain.geolocalization.peoplefinder.SharedLocationConverter;
import com.syrivel.atouch.domain.geolocalization.peoplefinder.SharedLocationFactory;
import com.syrivel.atouch.domain.geolocalization.peoplefinder.SharedLocationUtils;
import com.syrivel.common.event.EventBus;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.entity.userdata.SharedLocationData;
import com.syrivel.domain.entity.userdata.annotation.DataField;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.coordinate.MapPositionPersistentStorage;
import com.syrivel.domain.map.event.EventFactory;
import com.syrivel.domain.map.utils.MapPositionResolver;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.dataprovider.query.UserDataQuery;

public class WayFindingIntentResultHandler implements IntentResultHandler {
    private Context context;
    private Intent data;

    WayFindingIntentResultHandler(Context context, Intent data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public void handle(final EventBus eventBus, final EventFactory eventFactory) {

        // The ORIGIN_ and DESTINATION_ keys carry the same four fields as a search result. Absent
        // extras are null.
        final String originName = data.getStringExtra("ORIGIN_NAME");
        final String originForeignId = data.getStringExtra("ORIGIN_FOREIGN_ID");
        final String originPhotoName = data.getStringExtra("ORIGIN_SHARED_LOCATION_PHOTO");
        final String originProfileURL = data.getStringExtra("ORIGIN_SHARED_PROFILE_URL");
        final String destinationName = data.getStringExtra("DESTINATION_NAME");
        final String destinationForeignId = data.getStringExtra("DESTINATION_FOREIGN_ID");
        final String destinationPhotoName = data.getStringExtra("DESTINATION_SHARED_LOCATION_PHOTO");
        final String destinationProfileURL = data.getStringExtra("DESTINATION_SHARED_PROFILE_URL");

        // One MapPositionResolver is shared by both endpoint resolvers.
        MapPositionResolver positionResolver = new MapPositionResolver(context);

        final PositionResolver startPositionResolver = new PositionResolver(context, positionResolver, originName,
                originForeignId, originProfileURL, originPhotoName);
        final PositionResolver destinationPositionResolver = new PositionResolver(context, positionResolver,
                destinationName,
                destinationForeignId, destinationProfileURL, destinationPhotoName);

        // Resolve the start first, then the destination, and push the way finding event once both are known
        startPositionResolver.process(context, new PositionResolver.ResolverResult() {
            // The destination is resolved only once the start is known. That is why start is
            // final: the nested callback captures it.
            @Override
            public void onResult(final MapPosition start, final SharedLocation startShareLocation) {
                destinationPositionResolver.process(context, new PositionResolver.ResolverResult() {
                    @Override
                    public void onResult(MapPosition destination, SharedLocation sharedLocation) {
                        // The event holds only one SharedLocation. The destination's is used, and
                        // the start's only when the destination has none. For example, a shared
                        // start with a plain geozone destination sends the start's shared
                        // location.
                        SharedLocation location = sharedLocation == null ? startShareLocation : sharedLocation;
                        eventBus.push(eventFactory.newOnWayFindingSelected(start, destination, location,
                                false));
                    }
                });
            }
        });

    }

    /**
     * Holds one endpoint's extras and reports its position through ResolverResult. The
     * SharedLocation argument is non-null only on the user data path.
     */
    private static class PositionResolver {
        private Context context;
        private MapPositionResolver positionResolver;
        private String labelName;
        private String foreignID;
        private String profileURL;
        private String photoName;

        public PositionResolver(Context context, MapPositionResolver positionResolver, String labelName,
                                String foreignID, String profileURL, String photoName) {
            this.context = context;
            this.positionResolver = positionResolver;
            this.labelName = labelName;
            this.foreignID = foreignID;
            this.profileURL = profileURL;
            this.photoName = photoName;
        }

        void process(final Context context, final ResolverResult resultCall) {

            // labelName is the receiver here, so a missing NAME extra throws NullPointerException.
            // The match is against the localized button string, so it depends on the current
            // resources.
            if (labelName.equals(context.getString(R.string.map_wayfinding_my_position_button))) {
                // The "my position" endpoint uses the position held in
                // MapPositionPersistentStorage, with no shared location.
                resultCall.onResult(MapPositionPersistentStorage.loadAsMapPosition(context), null);

            } else if (StringUtils.isNullOrEmpty(profileURL)) {
                // A geozone endpoint resolves at once, and the callback runs before process
                // returns.
                resultCall.onResult(positionResolver.newPositionFromGeozone(foreignID, labelName), null);

            } else {
                // A shared endpoint is looked up in user data by its foreign id. The callback
                // fires only from the success path.
                UserDataQuery.newQuery(context)
                        .filter(DataField.ColumnType.ID, foreignID)
                        .execute(createResultStrategy(labelName, photoName, profileURL, resultCall),
                                SharedLocationData.FACTORY);
            }
        }

        private UserDataProvider.ResultStrategy createResultStrategy(final String geoZoneName,
                                                                     final String photoName, final String profileURL,
                                                                     final ResolverResult resultCall) {
            return new UserDataProvider.ResultStrategy<SharedLocationData>() {
                @Override
                public void onSuccess(SharedLocationData entity) {
                    SharedLocationFactory sharedLocationFactory = SharedLocationUtils.newFactory();
                    // This uses the field context set in the constructor. In this file it is the
                    // same handler context that is passed to process.
                    SharedLocationConverter sharedLocationConverter = sharedLocationFactory.newConverter(context);
                    MapPosition mapPosition = sharedLocationConverter.fromData(entity);
                    SharedLocation sharedLocation = new SharedLocation(mapPosition, geoZoneName, photoName, profileURL);
                    resultCall.onResult(mapPosition, sharedLocation);
                }

                @Override
                public void onFail() {
                }
            };
        }

        /**
         * Receives an endpoint's position plus its SharedLocation, which is null unless the
         * endpoint came from a user data query.
         */
        interface ResolverResult {
            void onResult(MapPosition position, SharedLocation sharedLocation);
        }
    }
}
