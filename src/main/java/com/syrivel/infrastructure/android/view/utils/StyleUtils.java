/*
 * Reads an array resource and returns the data of its first entry stored as an #RRGGBB color.
 * Strings and every other type are skipped, and the result is 0 when no entry matches.
 */
package com.syrivel.infrastructure.android.view.utils;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.TypedValue;

public class StyleUtils {

    public static int getColorFromXmlStyles(int stylesResId, Resources resources ){
        int finalColor = 0;
        TypedArray typedArray = resources.obtainTypedArray(stylesResId);
        // Stops the loop at the first matching color.
        boolean valorProducido = false;
        for(int i = 0 ; (i < typedArray.length() && !valorProducido) ; i++){
            TypedValue value = new TypedValue();
            typedArray.getValue(i, value);
            switch (value.type){
                case TypedValue.TYPE_STRING:
                    //No nos sirve el texto a no ser que se cambie la realización
                    break;
                // Only the RGB8 type matches, so #AARRGGBB entries (type ARGB8) are passed over
                // like any other non-matching type.
                case TypedValue.TYPE_INT_COLOR_RGB8:
                    finalColor = value.data;
                    valorProducido = true;
                    break;
            }
        }
        // The array is recycled before returning on every path.
        typedArray.recycle();
        return finalColor;
    }

}
