/*
 * Loads hall configurations and the API key from the local database, using SQL held in string
 * resources. Each resolve method binds one parameter, then maps the result row into a
 * TelmeNoHallConfiguration through the builder using the same twelve columns, so a new column must
 * be added to both mappings. Nothing is cached here; ConfigurationProviderFactory adds the
 * altitude cache on top.
 */
package com.syrivel.android.geolocation.telmeno.configuration;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.geolocation.telmeno.R;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

class DatabaseConfigurationProvider implements TelmeNoConfigurationProvider {

    /**
     * Each constant must match a result column name in both configuration queries, because
     * getColumnIndex returns -1 for a missing name instead of failing at the lookup.
     */
    private static final String FLOORPLAN_NAME_COLUMN = "floorplan_name";
    private static final String ALTITUDE_COLUMN = "altitude";
    private static final String PIXEL_PER_METER_COLUMN = "pixels_per_meter";
    private static final String LAT_X_COLUMN = "lat_x";
    private static final String LAT_Y_COLUMN = "lat_y";
    private static final String LON_X_COLUMN = "lon_x";
    private static final String LON_Y_COLUMN = "lon_y";
    private static final String OFFSET_X_COLUMN = "offset_x";
    private static final String OFFSET_Y_COLUMN = "offset_y";
    private static final String IMAGE_WIDTH_COLUMN = "image_width";
    private static final String IMAGE_HEIGHT_COLUMN = "image_height";
    private static final String CLOCKWISE_ROTATION_DEGREES = "clockwise_rotation_degrees";

    /**
     * Held for the provider's whole lifetime, because every method builds a fresh query from it.
     */
    private Context context;

    DatabaseConfigurationProvider(Context context) {
        this.context = context;
    }

    @Override
    public TelmeNoHallConfiguration resolveConfigurationFromAltitude(Double altitude) {
        SQLiteQuery query = SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_get_pole_star_config);
        // Because altitude.doubleValue() is called here, a null altitude throws before any query
        // runs.
        return query
                .addParam(":altitude", altitude.doubleValue())
                .applyTemplate(new SQLiteQuery.SqliteTemplate<TelmeNoHallConfiguration>() {
                    @Override
                    public TelmeNoHallConfiguration execute(Cursor cursor) throws Exception {
                        // Only the row the cursor is on is mapped, so when several halls could
                        // match an altitude, the SQL behind the resource decides which one is
                        // returned.
                        TelmeNoHallConfigurationBuilder configurationBuilder = new TelmeNoHallConfigurationBuilder();
                        // Each value is boxed from cursor.getDouble, so none of the builder's
                        // fields is left null. setBearingClockwiseRotation returns void, which is
                        // why it has to close the chain.
                        configurationBuilder
                                .setFloorplanName(cursor.getString(cursor.getColumnIndex(FLOORPLAN_NAME_COLUMN)))
                                .setAltitude(cursor.getDouble(cursor.getColumnIndex(ALTITUDE_COLUMN)))
                                .setLatX(cursor.getDouble(cursor.getColumnIndex(LAT_X_COLUMN)))
                                .setLatY(cursor.getDouble(cursor.getColumnIndex(LAT_Y_COLUMN)))
                                .setLonX(cursor.getDouble(cursor.getColumnIndex(LON_X_COLUMN)))
                                .setLonY(cursor.getDouble(cursor.getColumnIndex(LON_Y_COLUMN)))
                                .setOffsetX(cursor.getDouble(cursor.getColumnIndex(OFFSET_X_COLUMN)))
                                .setOffsetY(cursor.getDouble(cursor.getColumnIndex(OFFSET_Y_COLUMN)))
                                .setOriginalImageHeight(cursor.getDouble(cursor.getColumnIndex(IMAGE_HEIGHT_COLUMN)))
                                .setOriginalImageWidth(cursor.getDouble(cursor.getColumnIndex(IMAGE_WIDTH_COLUMN)))
                                .setPixelsPerMeter(cursor.getDouble(cursor.getColumnIndex(PIXEL_PER_METER_COLUMN)))
                                .setBearingClockwiseRotation(cursor.getDouble(cursor.getColumnIndex(CLOCKWISE_ROTATION_DEGREES)));
                        // build copies the builder's fields at this moment; the builder is local
                        // to this execute call, so each query gets a fresh one.
                        return configurationBuilder.build();
                    }
                }, null);
    }

    @Override
    public TelmeNoHallConfiguration resolveConfigurationFromFloorplan(String floorplanName) {
        SQLiteQuery query = SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_get_telmeno_config_floorplan);
        // Same mapping as the altitude lookup, but keyed by the floorplan name bound as a string
        // parameter.
        return query
                .addStringParam(":floorplan", floorplanName)
                .applyTemplate(new SQLiteQuery.SqliteTemplate<TelmeNoHallConfiguration>() {
                    @Override
                    public TelmeNoHallConfiguration execute(Cursor cursor) throws Exception {
                        TelmeNoHallConfigurationBuilder configurationBuilder = new TelmeNoHallConfigurationBuilder();
                        // The setters name their target fields, so calling the height setter
                        // before the width setter does not matter; only the column constant passed
                        // to each setter decides where a value ends up.
                        configurationBuilder
                                .setFloorplanName(cursor.getString(cursor.getColumnIndex(FLOORPLAN_NAME_COLUMN)))
                                .setAltitude(cursor.getDouble(cursor.getColumnIndex(ALTITUDE_COLUMN)))
                                .setLatX(cursor.getDouble(cursor.getColumnIndex(LAT_X_COLUMN)))
                                .setLatY(cursor.getDouble(cursor.getColumnIndex(LAT_Y_COLUMN)))
                                .setLonX(cursor.getDouble(cursor.getColumnIndex(LON_X_COLUMN)))
                                .setLonY(cursor.getDouble(cursor.getColumnIndex(LON_Y_COLUMN)))
                                .setOffsetX(cursor.getDouble(cursor.getColumnIndex(OFFSET_X_COLUMN)))
                                .setOffsetY(cursor.getDouble(cursor.getColumnIndex(OFFSET_Y_COLUMN)))
                                .setOriginalImageHeight(cursor.getDouble(cursor.getColumnIndex(IMAGE_HEIGHT_COLUMN)))
                                .setOriginalImageWidth(cursor.getDouble(cursor.getColumnIndex(IMAGE_WIDTH_COLUMN)))
                                .setPixelsPerMeter(cursor.getDouble(cursor.getColumnIndex(PIXEL_PER_METER_COLUMN)))
                                .setBearingClockwiseRotation(cursor.getDouble(cursor.getColumnIndex(CLOCKWISE_ROTATION_DEGREES)));
                        return configurationBuilder.build();
                    }
                }, null);
    }

    @Override
    public String resolveAPIKey() {
        SQLiteQuery query = SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_get_telmeno_api_key);
        // Each call runs the sql_req_get_telmeno_api_key query again, because the key is not kept
        // between calls.
        return query.execForString("");
    }

}
