package com.syrivel.infrastructure.android.view.opengl.shape;

import android.graphics.RectF;

import com.syrivel.infrastructure.android.view.map.shapeprovider.CompiledShapeProvider;
import com.syrivel.infrastructure.android.view.map.utils.BitmapFactory;
import com.syrivel.infrastructure.android.view.opengl.RenderStateWrapper;
import com.syrivel.infrastructure.android.view.opengl.shape.filter.MetaPointFilter;

import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the meta point images of a CompiledShapeProvider, one at a time: setCurrentImageIndex
 * moves it to the image of that index. An image is shown only while the filter shows its type.
 * Images keep their pixel size on screen. One image shape is kept per image name, so each texture
 * is uploaded once per GL context.
 */
public class CompiledMetaPointOpenGLShape implements OpenGLShape {

    /**
     * Image looked up for a meta point of a given type and subtype, e.g. metapoint_3_1. The name is
     * resolved like any map image: drawable, then release folder, then assets.
     */
    private static final String IMAGE_NAME_PREFIX = "metapoint_";
    private static final String IMAGE_NAME_SEPARATOR = "_";

    private final BitmapFactory bitmapFactory;
    private final String fixedImageName;
    private final RectF bounds;
    private final MetaPointFilter metaPointFilter;
    private final Map<String, ImageOpenGLShape> images = new HashMap<String, ImageOpenGLShape>();
    private final Map<String, RectF> imageSizes = new HashMap<String, RectF>();

    private CompiledShapeProvider shapeProvider;
    private int currentImageIndex;
    private boolean visible = true;

    /**
     * @param imageName one image for every meta point, or null for the image of each point's type
     * @param bounds    rectangle reused for the bounds of the current image
     */
    public CompiledMetaPointOpenGLShape(BitmapFactory bitmapFactory, String imageName, RectF bounds, MetaPointFilter metaPointFilter) {
        this.bitmapFactory = bitmapFactory;
        this.fixedImageName = imageName;
        this.bounds = bounds;
        this.metaPointFilter = metaPointFilter;
    }

    public void setShapeProvider(CompiledShapeProvider shapeProvider) {
        this.shapeProvider = shapeProvider;
    }

    /**
     * @param imageIndex index among the provider's images, 0 being the first image
     */
    public void setCurrentImageIndex(int imageIndex) {
        this.currentImageIndex = imageIndex;
        float x = shapeProvider.getImageX(imageIndex);
        float y = shapeProvider.getImageY(imageIndex);

        // The size is known once the image texture has been loaded by a first draw.
        RectF size = imageSizes.get(getCurrentImageName());
        float halfWidth = size == null ? 0f : size.width() / 2f;
        float halfHeight = size == null ? 0f : size.height() / 2f;
        bounds.set(x - halfWidth, y - halfHeight, x + halfWidth, y + halfHeight);
    }

    @Override
    public void draw(GL10 gl, RenderStateWrapper state) {
        if (!visible || !isCurrentTypeShown()) {
            return;
        }
        String imageName = getCurrentImageName();
        ImageOpenGLShape image = getImage(imageName);
        image.setBounds(bounds.top, bounds.left, bounds.bottom, bounds.right);
        image.draw(gl, state);

        if (!imageSizes.containsKey(imageName)) {
            RectF size = bitmapFactory.getImageTextureRectF(imageName);
            if (size != null) {
                imageSizes.put(imageName, new RectF(size));
            }
        }
    }

    /**
     * Visible when its type is shown and its position lies in the rendered part of the map.
     */
    @Override
    public boolean isVisible(RenderStateWrapper state) {
        return visible && isCurrentTypeShown()
                && state.getRenderedBounds().contains(bounds.centerX(), bounds.centerY());
    }

    /**
     * Textures belong to the old context, so every image loads its texture again.
     */
    @Override
    public void init(GL10 gl) {
        for (ImageOpenGLShape image : images.values()) {
            image.init(gl);
        }
    }

    /**
     * Meta points take no touches.
     */
    @Override
    public boolean hitTest(float x, float y) {
        return false;
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public void translate(float x, float y) {
        // Positions come from the provider.
    }

    @Override
    public void scale(float measure) {
        // Images keep their screen size.
    }

    @Override
    public void rotate(float degree) {
        // Images are not rotated.
    }

    private boolean isCurrentTypeShown() {
        return metaPointFilter.isMetaPointVisible(shapeProvider.getImageType(currentImageIndex));
    }

    private String getCurrentImageName() {
        if (fixedImageName != null) {
            return fixedImageName;
        }
        short type = shapeProvider.getImageType(currentImageIndex);
        short[] subtypes = shapeProvider.getImagesSubtype();
        short subtype = subtypes == null ? 0 : subtypes[currentImageIndex];
        return getMetaPointImageName(type, subtype);
    }

    /**
     * @return the name of the image drawn for a meta point of this type and subtype
     */
    public static String getMetaPointImageName(short type, short subtype) {
        return IMAGE_NAME_PREFIX + type + IMAGE_NAME_SEPARATOR + subtype;
    }

    private ImageOpenGLShape getImage(String imageName) {
        ImageOpenGLShape image = images.get(imageName);
        if (image == null) {
            image = new ImageOpenGLShape(bitmapFactory, imageName, new RectF(bounds));
            image.setScalable(false);
            images.put(imageName, image);
        }
        return image;
    }
}
