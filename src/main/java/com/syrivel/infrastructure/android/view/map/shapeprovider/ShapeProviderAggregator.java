/*
 * Presents several shape providers as one cursor by mapping one running index onto the provider
 * that owns it, visiting all shapes of the first provider, then of the second, and so on.
 */
package com.syrivel.infrastructure.android.view.map.shapeprovider;

import com.syrivel.infrastructure.android.view.opengl.iterator.ShapeIterator;
import com.syrivel.infrastructure.android.view.opengl.shape.OpenGLShape;
import com.syrivel.infrastructure.android.view.opengl.shape.ShapeFactory;
import com.syrivel.infrastructure.android.view.opengl.shapeprovider.ShapeProvider;

public class ShapeProviderAggregator implements ShapeIterator {
    private ShapeProvider[] shapeProviders;
    private int index = 0;

    public ShapeProviderAggregator(ShapeProvider... shapeProviders){
        this.shapeProviders = shapeProviders;
    }

    private int maxCount(){
        int maxCount = 0;
        for (ShapeProvider shapeProvider : shapeProviders) {
            maxCount += shapeProvider.getShapeCount();
        }
        return maxCount;
    }

    @Override
    public boolean moveNext(){
        // Counts are summed again on every step, so shapes added or removed during a walk change
        // where it ends.
        index++;
        return index < maxCount();
    }

    @Override
    public void moveToFirst(){
        // Set to -1 so that the first moveNext lands on index 0.
        index = -1;
    }
    @Override
    public OpenGLShape getCurrentOpenGLShape(){
        OpenGLShape shape;
        int actualIndex = index;
        // Subtracts each provider's count until the index fits. Example with counts 5, 2 and 3:
        // index 6 becomes 1 in the second provider, while index 10 exceeds them all and gives the
        // null shape.
        for (int i = 0; i < shapeProviders.length; i++) {
            ShapeProvider shapeProvider = shapeProviders[i];
            if(actualIndex < shapeProvider.getShapeCount()) {
                shape = shapeProvider.getShape(actualIndex);
                return shape;
            }
            else{
                actualIndex -= shapeProvider.getShapeCount();
            }
        }
        shape = ShapeFactory.NULL_OPEN_GL_SHAPE;
        return shape;
    }
}
