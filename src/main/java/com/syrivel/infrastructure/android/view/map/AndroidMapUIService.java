/*
 * Android implementation of the map service, bound to one Activity. It lazily creates and then
 * reuses a data provider factory, a floorplan provider and a location serializer, held in the
 * fields at the end of the class. Position resolvers, path query factories and the meta-point
 * service are built anew on each call. Several methods go through getFloorplanProvider, so they
 * all share the one cached provider.
 */
package com.syrivel.infrastructure.android.view.map;

import android.app.Activity;

import com.syrivel.domain.map.builder.MapCoordinateBuilder;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.factory.MapDataProviderFactory;
import com.syrivel.domain.map.provider.FloorplanProvider;
import com.syrivel.domain.map.route.query.PathQuery;
import com.syrivel.domain.map.route.query.PathQueryFactory;
import com.syrivel.domain.map.service.MapUIService;
import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.domain.map.utils.MapPositionResolver;
import com.syrivel.domain.map.utils.PositionResolver;
import com.syrivel.infrastructure.android.floorplan.AndroidFloorplanProvider;
import com.syrivel.infrastructure.android.utils.SerializerFactory;
import com.syrivel.infrastructure.android.view.map.factory.AndroidMapDataProviderFactory;
import com.syrivel.infrastructure.android.view.map.layer.Layer;
import com.syrivel.infrastructure.android.view.map.utils.MetaPointService;

import java.util.List;

import org.apache.commons.lang.ArrayUtils;

public class AndroidMapUIService implements MapUIService {

  private Activity owner;

  public AndroidMapUIService(Activity owner) {
    this.owner = owner;
  }

  @Override
  public MapDataProviderFactory getProviderFactory() {
    // Created on the first request and reused for the life of this service object.
    if (androidMapDataProviderFactory == null) {
      androidMapDataProviderFactory = new AndroidMapDataProviderFactory(owner);
    }

    return androidMapDataProviderFactory;
  }

  @Override
  public FloorplanProvider getFloorplanProvider() {
    if (currentFloorplanProvider == null) {
      currentFloorplanProvider = new AndroidFloorplanProvider(owner);
    }
    return currentFloorplanProvider;
  }

  @Override
   public IBundle getPersistentStorage() {
    if (locationSerializer == null) {
      // Built with the application context, so the stored serializer does not keep a reference to
      // the Activity itself.
      locationSerializer = SerializerFactory.createLocationSerializer(owner.getApplicationContext());
    }
    return locationSerializer;
  }

  @Override
  public String getDefaultFloorplanBundleKey() {
    return DEFAULT_FLOORPLAN_SAVED_KEY;
  }

  @Override
  public boolean floorplanExist(String floorPlanID) {
    FloorplanProvider provider = getFloorplanProvider();
    // ArrayUtils.contains compares names with equals and returns false when the names array is
    // null.
    return ArrayUtils.contains(provider.getFloorplanNames(), floorPlanID);
  }

  @Override
  public MapCoordinateBuilder createCoordinateBuilder() {
    return new MapCoordinateBuilder(getFloorplanProvider());
  }

  @Override
  public boolean availableMetaPointIsEmpty() {
    // The meta-point layer list is rebuilt on every call, so the answer reflects current data
    // rather than a cached result.
    MetaPointService metaPointService = new MetaPointService(owner.getBaseContext());
    List<Layer> metaLayers = metaPointService.buildMetaPointsLayersList();

    return metaLayers.isEmpty();
  }

  @Override
  public PathQuery createNewWayFindingQuery(MapPosition startPos, MapPosition endPos) {
    // The query factory shares the cached floorplan provider but gets a fresh position resolver
    // each time.
    PathQueryFactory queryFactory = new PathQueryFactory(getFloorplanProvider(), new MapPositionResolver(owner));
    return queryFactory.createWayFindingQuery(startPos, endPos);
  }

  @Override
  public MapPosition resolveBoothPosition(String boothId) {
    // Each of the three resolve methods creates a new MapPositionResolver on the Activity and
    // delegates to it.
    PositionResolver positionResolver = new MapPositionResolver(owner);
    return positionResolver.newPositionFromBooth(boothId);
  }

  @Override
  public MapPosition resolveGeozonePosition(String geozoneID) {
    PositionResolver positionResolver = new MapPositionResolver(owner);
    return positionResolver.newPositionFromGeozone(geozoneID);
  }

  @Override
  public MapPosition resolveGeozonePosition(String geozoneID, String name) {
    PositionResolver positionResolver = new MapPositionResolver(owner);
    return positionResolver.newPositionFromGeozone(geozoneID, name);
  }


  public static final String DEFAULT_FLOORPLAN_SAVED_KEY = "default.floorplan.id";

  /**
   * Filled lazily by the getters above; each stays null until its first use.
   */
  private AndroidFloorplanProvider currentFloorplanProvider;
  private AndroidMapDataProviderFactory androidMapDataProviderFactory;
  private IBundle locationSerializer;
}
