/*
 * Holds lattice points as three parallel arrays of x, y and foreign id. Filtering runs in two
 * passes: filterIndexes hands each point to the filter through one reused LatticePoint and records
 * the accepted indexes, then filterGeoZones copies those positions into fresh arrays for a new
 * collection.
 */
package com.syrivel.suggestion.geozone.repository.latticepoint;

import com.syrivel.common.util.StringUtil;
import com.syrivel.suggestion.geozone.filter.GeoZoneFilter;
import com.syrivel.suggestion.geozone.repository.GeoZone;
import com.syrivel.suggestion.geozone.repository.GeoZoneCollection;

import java.util.ArrayList;
import java.util.Iterator;

class LatticePointCollection implements GeoZoneCollection {
   /**
    * xCoords sets the point count; yCoords must be at least as long, while foreignIds may be
    * shorter.
    */
   private final float[] xCoords;
   private final float[] yCoords;
   private final String[] foreignIds;

   LatticePointCollection(float[] xCoords, float[] yCoords, String[] foreignIds) {
      this.xCoords = xCoords;
      this.yCoords = yCoords;
      this.foreignIds = foreignIds;
   }

   @Override
   public GeoZoneCollection filter(GeoZoneFilter filter) {
      ArrayList<Integer> indexes = this.filterIndexes(filter);
      return this.filterGeoZones(indexes);
   }

   @Override
   public String[] getForeignIds() {
      // Returns the backing array itself, so a caller that writes into it changes this collection.
      return this.foreignIds;
   }

   private GeoZoneCollection filterGeoZones(ArrayList<Integer> indexes) {
      float[] xCoords = new float[indexes.size()];
      float[] yCoords = new float[indexes.size()];
      String[] foreignIds = new String[indexes.size()];

      Iterator<Integer> it = indexes.iterator();
      // Entries keep their original order; for indexes [0, 2] the new arrays have length 2 and
      // hold the values from positions 0 and 2.
      for (int i = 0; i < indexes.size(); i++) {
         Integer next = it.next();
         xCoords[i] = this.xCoords[next];
         yCoords[i] = this.yCoords[next];
         foreignIds[i] = this.foreignIds[next];
      }

      return new LatticePointCollection(xCoords, yCoords, foreignIds);
   }

   private ArrayList<Integer> filterIndexes(GeoZoneFilter filter) {
      ArrayList<Integer> indexes = new ArrayList<Integer>();
      // One mutable point is refilled for every index, so a filter must not keep the GeoZone it is
      // given past its accept call.
      LatticePoint point = new LatticePoint();
      for (int i = 0; i < this.xCoords.length; i++) {
         this.populateLatticePoint(point, i);
         if (filter.accept(point))
            indexes.add(i);
      }
      return indexes;
   }

   private void populateLatticePoint(LatticePoint point, int i) {
      point.x = this.xCoords[i];
      point.y = this.yCoords[i];
      // An index beyond the foreign id array gets an empty foreign id instead of throwing.
      if (i < this.foreignIds.length) {
         point.foreignId = this.foreignIds[i];
      } else {
         point.foreignId = StringUtil.EMPTY_STRING;
      }
   }

   private static class LatticePoint implements GeoZone {
      float x;
      float y;
      String foreignId;

      @Override
      public float getX() {
         return this.x;
      }

      @Override
      public float getY() {
         return this.y;
      }

      @Override
      public String getForeignId() {
         return this.foreignId;
      }
   }

}
