/*
 * Tracks the single selected booth on the map and marks it with a non-scaling overlay image at the
 * centre of the booth's polygon bounds. A selection can come from a map coordinate, a shape index
 * or a foreign booth id, and all three lead into selectBooth(Integer). The selection is saved to
 * and restored from an IBundle as an int, with -1 meaning none. setShapeProvider must be called
 * before any select call, because every lookup goes through the provider.
 */
package com.syrivel.infrastructure.android.view.map;

import com.syrivel.android.R;
import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.domain.map.utils.PointF;
import com.syrivel.infrastructure.android.view.map.shapeprovider.AllMapShapesProvider;
import com.syrivel.infrastructure.android.view.opengl.GLPointF;
import com.syrivel.infrastructure.android.view.opengl.shape.OpenGLShape;
import com.syrivel.infrastructure.android.view.opengl.shape.ShapeFactory;

public class BoothSelector {


  /**
   * Null when nothing is selected; getSelectedBooth turns that into NO_BOOTH_SELECTED.
   */
  private Integer lastSelectIndex;
  private AllMapShapesProvider shapeProvider;
  private ShapeFactory factory;

  public BoothSelector(ShapeFactory factory) {
    this.factory = factory;
  }

  private OpenGLShape selectedBoothOverlayOpenGLShape;

  public boolean selectBoothAt(GLPointF mapCoordinate) {

    final Integer shapeIndex = shapeProvider.getBootShapeByPos(mapCoordinate.getX(), mapCoordinate.getY());
    selectBooth(shapeIndex);
    return shapeIndex != null;
  }

  public void selectBooth(Integer shapeIndex) {
    // Example: with booth 3 selected, selectBooth(5) removes 3's overlay, adds one at 5's centre
    // and stores 5. Calling selectBooth(3) while 3 is selected changes nothing. selectBooth(null)
    // clears the selection. selectBooth(-1) leaves the current selection as it is.
    if (shapeIndex == null || (shapeIndex != null && !shapeIndex.equals(lastSelectIndex) && !shapeIndex.equals(NO_BOOTH_SELECTED))) {
      deselectBooth(lastSelectIndex);
      lastSelectIndex = null;
    }
    if (shapeIndex != null && !shapeIndex.equals(NO_BOOTH_SELECTED)) {
      if (!shapeIndex.equals(lastSelectIndex)) {// if booth is not the same... else this is a reset
        final PointF center = new PointF(shapeProvider.getPolygonBounds(shapeIndex).centerX(), shapeProvider.getPolygonBounds(shapeIndex).centerY());
        selectedBoothOverlayOpenGLShape = factory.createNotScalableImage(R.drawable.nav_here_m, center);
        shapeProvider.addOtherShape(selectedBoothOverlayOpenGLShape);
      }
      lastSelectIndex = shapeIndex;
    }
  }

  public void selectBooth(String selectedBoothID) {
    Integer shapeIndex = shapeProvider.getShapeByForeignID(selectedBoothID);
    selectBooth(shapeIndex);
  }

  private void deselectBooth(Integer bootIndex) {
    if (selectedBoothOverlayOpenGLShape != null) {
      shapeProvider.removeOtherShape(selectedBoothOverlayOpenGLShape);
      selectedBoothOverlayOpenGLShape = null;
    }
  }

  /**
   * Clearing first makes selectBooth treat the saved index as new, so it recreates the overlay.
   */
  public void resetOnResume() {
    Integer indexToSelect = lastSelectIndex;
    reset();
    selectBooth(indexToSelect);

  }

  public static final String SELECTED_BOOTH_BUNDLE_KEY = "SELECTED_BOOTH_BUNDLE_KEY";

  public void saveState(IBundle outState) {
    // Stores -1 when nothing is selected; restoring -1 later leaves the selection unchanged.
    outState.putInt(SELECTED_BOOTH_BUNDLE_KEY, getSelectedBooth());
  }

  public void restoreState(IBundle savedInstanceState) {
    if (savedInstanceState.containKey(SELECTED_BOOTH_BUNDLE_KEY)) {
      Integer savedSelectedBooth = savedInstanceState.getInt(SELECTED_BOOTH_BUNDLE_KEY);
      selectBooth(savedSelectedBooth);
    }
  }

  public void reset() {
    deselectBooth(lastSelectIndex);
    lastSelectIndex = null;
  }



  public Integer getSelectedBooth() {
    return lastSelectIndex == null ? NO_BOOTH_SELECTED : lastSelectIndex;
  }

  public void setShapeProvider(AllMapShapesProvider shapeProvider) {
    this.shapeProvider = shapeProvider;
  }


  public static final Integer NO_BOOTH_SELECTED = -1;

  public void clearSelect() {
    reset();
  }
}
