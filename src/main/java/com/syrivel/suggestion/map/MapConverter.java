/*
 * Computes per-axis scale factors between a floorplan's size as reported by the map size provider
 * and the width and height stored for it in the database. resolvePListToDatabaseConversionRatio
 * fetches both sizes and divides the database size by the provider size. It returns a
 * MapConvertionRatio that multiplies provider-space coordinates into database space.
 */
package com.syrivel.suggestion.map;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.map.mapprovider.MapAreaSizeProvider;
import com.syrivel.atouch.infrastructure.map.mapprovider.MapSizeFactory;
import com.syrivel.domain.map.utils.Rect;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

public class MapConverter {

   private final Context context;

   public MapConverter(Context context) {
      this.context = context;
   }

   public MapConvertionRatio resolvePListToDatabaseConversionRatio(String floorplanForeignId) {
      Rect plistMap = resolvePListMapDimensions(floorplanForeignId);
      MapDimension rawMapDimension = resolveRawMapDimensions(floorplanForeignId);
      // For example, a database width of 2000 over a provider width of 1000 gives a ratio of 2, so
      // x = 150 converts to 300.
      float widthRatio = rawMapDimension.width / plistMap.width();
      float heightRatio = rawMapDimension.height / plistMap.height();

      return new MapConvertionRatio(widthRatio, heightRatio);
   }

   private Rect resolvePListMapDimensions(String floorplanName) {
      MapAreaSizeProvider mapAreaSizeProvider = MapSizeFactory.newProvider(context);
      return mapAreaSizeProvider.getFloorplanRect(floorplanName);
   }

   private MapDimension resolveRawMapDimensions(String floorplanForeignId) {
      // Reads the width and height columns of the row matched by the floorplan foreign id bound to
      // :floorplanForeignId.
      return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_select_map_width_height_from_floorplan)
            .addStringParam(":floorplanForeignId", floorplanForeignId)
            .applyTemplate(new SQLiteQuery.SqliteTemplate<MapDimension>() {
               @Override
               public MapDimension execute(Cursor c) throws Exception {
                  int width = c.getInt(c.getColumnIndex("width"));
                  int height = c.getInt(c.getColumnIndex("height"));
                  return new MapDimension(width, height);
               }
            }, null);
   }

   /**
    * Holds the raw integer width and height read from that database row.
    */
   private static class MapDimension {
      final int width;
      final int height;

      private MapDimension(int width, int height) {
         this.width = width;
         this.height = height;
      }
   }

}
