/*
 * An immutable pair of scale factors: convertX multiplies x by the width ratio, and convertY
 * multiplies y by the height ratio.
 */
package com.syrivel.suggestion.map;

public class MapConvertionRatio {

   private final float widthRatio;
   private final float heightRatio;

   public MapConvertionRatio(float widthRatio, float heightRatio) {
      this.widthRatio = widthRatio;
      this.heightRatio = heightRatio;
   }

   public float convertX(float rawWidth) {
      return widthRatio * rawWidth;
   }

   public float convertY(float rawHeight) {
      return heightRatio * rawHeight;
   }

}
