/*
 * Loads a floorplan's lattice points from a compiled file under the release root and exposes them
 * as a LatticePointCollection. deserialize opens the file and lets LatticesPointsDeserializer push
 * arrays into a LatticePointReader through its write callbacks. An IOException becomes
 * CannotRetreiveGeoZonesException. Nothing is cached here, so each findAll reads the file again.
 */
package com.syrivel.suggestion.geozone.repository.latticepoint;

import android.content.Context;

import com.syrivel.common.io.IOUtils;
import com.syrivel.common.util.StringArrayUtil;
import com.syrivel.common.util.file.FileUtil;
import com.syrivel.infrastructure.android.floorplan.serializing.LatticePointSerializer;
import com.syrivel.infrastructure.android.floorplan.serializing.LatticesPointsDeserializer;
import com.syrivel.suggestion.geozone.CannotRetreiveGeoZonesException;
import com.syrivel.suggestion.geozone.filter.GeoZoneFilterFactory;
import com.syrivel.suggestion.geozone.repository.GeoZoneCollection;
import com.syrivel.suggestion.geozone.repository.GeoZoneRepository;

import java.io.FileInputStream;
import java.io.IOException;

class LatticePointRepository implements GeoZoneRepository {

   private static final String LATTICE_POINT_FILE_PREFIX = "lp.";
   private static final String FILE_EXTENSION = ".compile";
   private static final String FOREIGN_IDS_TOKEN = ":foreignids";
   private final String releaseRootPath;
   private final Context context;

   public LatticePointRepository(Context context, String releaseRootPath) {
      this.releaseRootPath = releaseRootPath;
      this.context = context;
   }

   public GeoZoneCollection findAll(String floorplanForeignId) {
      return this.deserialize(floorplanForeignId);
   }

   public GeoZoneCollection findAllInArea(long range, float x, float y, String floorplantName) {
      // Loads every point for the floorplan, then keeps only non-wall booths within range of (x,
      // y).
      return this.findAll(floorplantName).filter(new GeoZoneFilterFactory().newBoothInAreaFilter(range, x, y));
   }

   /**
    * No throws clause is declared, so CannotRetreiveGeoZonesException is unchecked and reaches the
    * caller, such as the cached repository, which turns it into the empty collection.
    */
   private GeoZoneCollection deserialize(String floorplanForeignId) {
      FileInputStream input = null;
      LatticePointReader latticePointReader = new LatticePointReader();
      try {
         try {
            // For floorplan id F1 the file name is lp.F1.compile, joined to the release root by
            // FileUtil.concatFileName.
            input = new FileInputStream(FileUtil.concatFileName(this.releaseRootPath, LATTICE_POINT_FILE_PREFIX + floorplanForeignId + FILE_EXTENSION));
            LatticesPointsDeserializer.deserialize(input, latticePointReader);
         } catch (IOException e) {
            throw new CannotRetreiveGeoZonesException(e);
         }
      } finally {
         // Runs on both the success and the failure path, so the stream is closed before any
         // exception leaves this method.
         IOUtils.closeQuietly(input);
      }
      return latticePointReader.asCollection();
   }

   /**
    * Keeps only the x, y and booth id arrays from the deserializer; bias and connected points are
    * accepted and dropped. Each write returns this, so calls can be chained.
    */
   private static class LatticePointReader implements LatticePointSerializer {
      private float[] xCoords;
      private float[] yCoords;
      private String[] foreignIds;

      @Override
      public LatticePointSerializer writeX(float[] x) {
         this.xCoords = x;
         return this;
      }

      @Override
      public LatticePointSerializer writeY(float[] y) {
         this.yCoords = y;
         return this;
      }

      @Override
      public LatticePointSerializer writeBias(float[] bias) {
         return this;
      }

      @Override
      public LatticePointSerializer writeBoothID(String[] foreignId) {
         this.foreignIds = foreignId;
         return this;
      }

      @Override
      public LatticePointSerializer writeConnectedPoints(short[][] connectedPoint) {
         return this;
      }

      LatticePointCollection asCollection() {
         // Requires writeX to have run. The foreign ids go through StringArrayUtil.expandArray
         // with the x count as the target length, so the collection gets one id slot per point.
         return new LatticePointCollection(this.xCoords, this.yCoords, StringArrayUtil.expandArray(this.foreignIds, this.xCoords.length));
      }
   }
}
