package com.syrivel.infrastructure.android.dataprovider;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.domain.entity.Marker;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the map markers of the show database (table marker: id, name, image, lookup_key,
 * type 'image' or 'icon', show_label, priority, and the position: floorplan, x, y, plus the
 * foreign id of the marker zone, geozone_foreignid).
 */
public class MarkerDataProvider {

    private static final String MARKER_COLUMNS =
            "id, name, image, lookup_key, type, show_label, priority, floorplan, x, y, geozone_foreignid";
    private static final String SELECT_MARKERS_OF_FLOORPLAN =
            "SELECT " + MARKER_COLUMNS + " FROM marker WHERE floorplan = :floorplan ORDER BY priority DESC";
    private static final String SELECT_MARKER_BY_GEOZONE =
            "SELECT " + MARKER_COLUMNS + " FROM marker WHERE geozone_foreignid = :foreignid";
    private static final String SELECT_IMAGE_MARKERS =
            "SELECT " + MARKER_COLUMNS + " FROM marker WHERE lower(type) = 'image'";

    private static final SQLiteQuery.SqliteTemplate<Marker> MARKER_TEMPLATE = new SQLiteQuery.SqliteTemplate<Marker>() {
        @Override
        public Marker execute(Cursor cursor) {
            return new Marker(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                    "icon".equalsIgnoreCase(cursor.getString(4)) ? Marker.Type.ICON : Marker.Type.IMAGE,
                    cursor.getInt(5) != 0, cursor.getInt(6));
        }
    };

    private final Context context;

    public MarkerDataProvider(Context context) {
        this.context = context;
    }

    /**
     * The markers of the floor plan with their positions. Keyed by identity, so two markers at one
     * place are both kept: the map hides the one of lower priority.
     */
    public Map<MapPosition, Marker> getMarkers(final String floorplanID) {
        final Map<MapPosition, Marker> markers = new IdentityHashMap<MapPosition, Marker>();
        SQLiteQueryFactory.buildShowDataQuery(context, SELECT_MARKERS_OF_FLOORPLAN)
                .addStringParam(":floorplan", floorplanID)
                .list(new SQLiteQuery.SqliteTemplate<Void>() {
                    @Override
                    public Void execute(Cursor cursor) throws Exception {
                        Marker marker = MARKER_TEMPLATE.execute(cursor);
                        MapPosition position = MapPosition.newPosition(cursor.getFloat(8), cursor.getFloat(9),
                                cursor.getString(7), marker.getName(), cursor.getString(10));
                        markers.put(position, marker);
                        return null;
                    }
                });
        return markers;
    }

    /**
     * @return the marker of the zone, or null when the zone has none
     */
    public Marker getMarkerByGeozoneID(String geozoneForeignID) {
        return SQLiteQueryFactory.buildShowDataQuery(context, SELECT_MARKER_BY_GEOZONE)
                .addStringParam(":foreignid", geozoneForeignID)
                .applyTemplate(MARKER_TEMPLATE, null);
    }

    /**
     * Every marker drawn as an image, whatever its floor plan.
     */
    public List<Marker> findAllImageMarkers() {
        return SQLiteQueryFactory.buildShowDataQuery(context, SELECT_IMAGE_MARKERS).list(MARKER_TEMPLATE);
    }
}
