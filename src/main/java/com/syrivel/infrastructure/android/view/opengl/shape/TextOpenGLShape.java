/*
 * Draws a text label placed on another shape's bounds, read fresh on each draw. The text is
 * centred horizontally on those bounds at the render scale and passed to OpenGLUtil.drawText with
 * a fixed vertical offset. The text scale is chosen from screen density at construction. The label
 * never reports a hit.
 */
package com.syrivel.infrastructure.android.view.opengl.shape;

import android.content.Context;
import android.util.DisplayMetrics;

import com.syrivel.domain.map.shape.DynamicShape;
import com.syrivel.infrastructure.android.view.opengl.RenderStateWrapper;
import com.syrivel.infrastructure.android.view.opengl.text.GLText;
import com.syrivel.infrastructure.android.view.opengl.util.OpenGLUtil;

import javax.microedition.khronos.opengles.GL10;

public class TextOpenGLShape implements OpenGLShape {
    private boolean visible = true;
    private GLText textFont;
    private String text;
    private final DynamicShape shape;
    private float yOffset;
    private final float textScale;
    public TextOpenGLShape(GLText textFont,
                           String text,
                           DynamicShape shape,
                           float yOffset,
                           Context context,
                           float textScaleForLowDpi,
                           float textScaleForHighDpi) {
        this.textFont = textFont;
        this.text = text;
        this.shape = shape;
        this.yOffset = yOffset;
        // xhdpi and lower screens get textScaleForLowDpi.
        this.textScale = context.getResources().getDisplayMetrics().densityDpi <= DisplayMetrics.DENSITY_XHIGH ? textScaleForLowDpi : textScaleForHighDpi;
    }


    @Override
    public void init(GL10 gl) {
    }

    @Override
    public void draw(GL10 gl, RenderStateWrapper renderStateWrapper) {
        if (visible) {
            float textFontScale = textScale;
            // Reading the bounds on every draw lets the label follow the shape as it changes.
            float centerY = shape.getBounds().centerY();
            float left = shape.getBounds().left;
            int textLength = textFont.getTextLength(text);
            // Offset from the left edge to the start of the text, so the text is centred: left 10
            // and centre x 30 at scale 2 give 40, and text 24 wide gives 40 - 12 = 28. textLength
            // / 2 is integer division, so odd lengths round down.
            float diffTextWidth = (shape.getBounds().centerX() - left) * renderStateWrapper.getScale() - textLength / 2;
            float textVerticalCenter = yOffset;
            OpenGLUtil.drawText(gl, renderStateWrapper, textFont, text, diffTextWidth, textVerticalCenter, centerY, left, textFontScale);
        }
    }

    @Override
    public void translate(float deltaX, float deltaY) {

    }

    @Override
    public void scale(float scale) {

    }

    @Override
    public void rotate(float degree) {

    }

    @Override
    public boolean isVisible(RenderStateWrapper renderStateWrapper) {
        // Only the flag counts; the label is not checked against the rendered area.
        return visible;
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public boolean hitTest(float x, float y) {
        return false;
    }
}
