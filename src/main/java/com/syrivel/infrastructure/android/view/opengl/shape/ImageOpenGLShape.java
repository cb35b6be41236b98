/*
 * Draws one bitmap as a textured quad placed on a centre point, with an optional anchor, rotation
 * and area cap. Bounds come either from the RectF constructor or from the image size, which the
 * BitmapFactory looks up by name or by resource id. The GL texture is created lazily on the first
 * draw, which then resolves the bounds and fills the vertex buffer. The quad's four corners in
 * vertexBuffer pair one-to-one with fixed coordinates in textureBuffer. A non-scalable image
 * rebuilds its vertices whenever the render scale changes, so its size on screen stays fixed, and
 * isVisible and hitTest use the same scale-divided geometry.
 */
package com.syrivel.infrastructure.android.view.opengl.shape;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.syrivel.domain.map.utils.PointF;
import com.syrivel.infrastructure.android.view.map.utils.BitmapFactory;
import com.syrivel.infrastructure.android.view.opengl.RenderStateWrapper;
import com.syrivel.infrastructure.android.view.opengl.util.OpenGLUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class ImageOpenGLShape implements OpenGLShape {

    /**
     * Byte size of the vertex buffer: 4 corners × 2 floats (x, y) × 4 bytes per float = 32.
     */
    public static final int VERTEX_LENGHT = 8 * 4;

    private Bitmap imageBitmap;
    private FloatBuffer vertexBuffer;

    private FloatBuffer textureBuffer;

    /**
     * Passed as all four colour components in draw; with the GL_ONE source blend factor this
     * scales colour and coverage together, and 1 is fully opaque.
     */
    private float alpha = 1.0f;
    
    private BitmapFactory imageFactory = null;
    private RectF imageBounds = null;
    private PointF centerPoint = null;
    private Integer imageResID = null;
    private String imageName = null;

    private boolean visible = true;
    /**
     * When false, vertices are divided by the render scale so the image keeps a fixed size on
     * screen.
     */
    private boolean isScalable = true;
    /**
     * Scale the vertex buffer was last built for; draw compares it with the render scale to decide
     * whether to rebuild.
     */
    private float currentVertexScale = 1.0f;
    /**
     * Cleared by init(GL10), setImageName and setImageResID so that the next draw recreates the
     * texture and resolves the bounds again.
     */
    private boolean isBitmapLoaded = false;

    private OpenGLUtil.Anchor anchor = OpenGLUtil.Anchor.CENTER;
    /**
     * Extra anchor distance; every use divides it by the scale the vertices are built for.
     */
    private float anchorOffset = 0f;

    /**
     * Texture corners in the order updateVertixPosition writes vertices: (0,0) at the start
     * corner, (0,1) at startY + h, (1,0) at startX + w, (1,1) at both.
     */
    private float[] texture = { 0.0f, 0.0f, 0.0f, 1.0f, 1f, 0.0f, 1f, 1f };

    /**
     * Set by loadGLTexture from the factory, so a value given through setTextureID is replaced
     * whenever the texture is loaded again.
     */
    private int textureID;
	/**
	 * NaN means no area cap; otherwise bounds derived from the image size are shrunk to at most
	 * this area.
	 */
	private float maxArea = Float.NaN;
	/**
	 * Rotation in degrees, applied about the anchored centre in draw; 0 skips the matrix push
	 * entirely.
	 */
	private float degreeOrientation = 0f;
	/**
	 * False only for the RectF constructor, so the bounds it was given are never replaced by
	 * size-derived ones.
	 */
	private boolean shouldSetImageBounds = true;
	
    /**
     * Resource-id image: init leaves the bounds null until the first draw resolves them from the
     * factory.
     */
    public ImageOpenGLShape(BitmapFactory imageFactory, int imageResID, PointF centerPoint, float degreeOrientation) {
        this.imageFactory = imageFactory;

        this.imageBounds = null;
        this.centerPoint = centerPoint;
        this.imageResID = imageResID;
        this.degreeOrientation = degreeOrientation;
        init();
    }
    
    /**
     * Named image without an area cap; init sizes the bounds from the bitmap right away.
     */
    public ImageOpenGLShape(BitmapFactory imageFactory, String imageName, PointF centerPoint) {
        this.imageFactory = imageFactory;
        this.centerPoint = centerPoint;
        this.imageName = imageName;

        this.imageBounds = null;
        init();
    }
    
    /**
     * Same as the name constructor, but maxArea is set before init so the first bounds already
     * respect the cap.
     */
    public ImageOpenGLShape(BitmapFactory imageFactory, String imageName, PointF centerPoint, float maxArea) {
        this.imageFactory = imageFactory;
        this.centerPoint = centerPoint;
        this.imageName = imageName;
        this.maxArea = maxArea;        

        this.imageBounds = null;
        init();
    }
    
    /**
     * Keeps the given rectangle object itself, which setBounds later writes into; the centre point
     * is derived from it.
     */
    public ImageOpenGLShape(BitmapFactory imageFactory, String imageName, RectF imageBound) {
        this.imageFactory = imageFactory;
    	this.imageBounds = imageBound;
    	this.centerPoint = new PointF(imageBound.centerX(), imageBound.centerY());
    	this.imageName = imageName;
    	this.shouldSetImageBounds = false;
    	init();
    }

    @Override
    public void draw(GL10 gl, RenderStateWrapper currentState) {
        if (visible) {
            // Texture and bounds are set up before the scale check, because resolveImageBounds
            // rebuilds the vertices at scale 1 and the check then adapts them for a non-scalable
            // image.
            if (!isBitmapLoaded){
                loadGLTexture(gl);
                resolveImageBounds();
            }

            // Rebuilds only when the scale differs from the one the vertices were built for; for
            // example, at scale 2 a 64-wide bounds becomes a 32-wide quad.
            if (!isScalable && currentState.getScale() != currentVertexScale)
                updateVertixPosition(currentState.getScale());

            
            // Decided once, so the pop below matches the push even if rotate runs meanwhile.
            final boolean rotated = degreeOrientation != 0  && imageBounds != null;
            if (rotated)
            {
                // The pivot is found the way updateVertixPosition finds the quad centre, using the
                // drawn height and offset for the current vertex scale, so the image turns about
                // its own drawn centre.
                float height = imageBounds.height()/ currentVertexScale;
                PointF currentPosition = OpenGLUtil.getAnchoredCenter(centerPoint, anchor, height/2f,
                        anchorOffset / currentVertexScale);
            	// Translate to the pivot, rotate about z, translate back: this rotates about the
            	// pivot rather than the origin, and the push keeps the rotation from reaching
            	// later shapes.
            	gl.glPushMatrix();
            	gl.glTranslatef(currentPosition.x,currentPosition.y, 0);
            	gl.glRotatef(degreeOrientation, 0, 0, 1);
            	gl.glTranslatef(-currentPosition.x,-currentPosition.y, 0);
            }
            
            // Set current color of drawing
            gl.glColor4f(alpha, alpha, alpha, alpha);

            // Enable Texture Mapping
            gl.glEnable(GL10.GL_TEXTURE_2D);

            // Bind Texture To The Square
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureID);

            gl.glEnable(GL10.GL_LINE_SMOOTH);

            gl.glEnable(GL10.GL_BLEND);
            gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

            // Enable the vertex and texture state
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

            // Setup front facing vertices
            gl.glFrontFace(GL10.GL_CW);

            // Point out where the vertex buffer is.
            gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);

            // Point out the where the texture coordinate buffer is.
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);

            // Draw the 4 vertices
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

            // Disable the client state before leaving
            gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
            // Every state enabled above is switched off again, so shapes drawn afterwards start
            // without texturing, blending or line smoothing.
            gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

            // Disable Texture Mapping
            gl.glDisable(GL10.GL_TEXTURE_2D);

            // Disable blending and line smoothing before leaving
            gl.glDisable(GL10.GL_BLEND);
            gl.glDisable(GL10.GL_LINE_SMOOTH);

            if (rotated){
            	gl.glPopMatrix();
            }
        }
    }

    /**
     * A scalable image counts as visible when it overlaps the rendered bounds or lies inside them.
     * With no bounds yet, it counts as visible.
     */
    @Override
    public boolean isVisible(RenderStateWrapper currentState) {
        boolean result = true;
        if (imageBounds != null) {
            if (isScalable){
                result = RectF.intersects(currentState.getRenderedBounds(), imageBounds)
                        || currentState.getRenderedBounds().contains(imageBounds);
            }else{            
                // Worked example for the test below: height 40 at render scale 2 gives a
                // half-height of 10, so the image is visible vertically when rendered top < centre
                // y + 10 and centre y − 10 − top < surfaceHeight / 2.
                float height = imageBounds.height()/ currentVertexScale;
                PointF currentPosition = OpenGLUtil.getAnchoredCenter(
                        new PointF(imageBounds.centerX(),imageBounds.centerY()), anchor, height/2f,
                        anchorOffset / currentVertexScale);
                // a non scalable image keeps its screen size, so its extent depends on the current scale
                result = currentState.getRenderedBounds().top <
                            (currentPosition.y + imageBounds.height()/currentState.getScale()/2f
                            ) &&
                         currentState.getRenderedBounds().left <
                            (currentPosition.x + imageBounds.width()/currentState.getScale()/2f
                             ) &&
                         ( currentPosition.y
                             - imageBounds.height()/currentState.getScale()/2f
                             - currentState.getRenderedBounds().top
                             < currentState.getSurfaceHeight()/currentState.getScale()) &&
                         ( currentPosition.x
                             - imageBounds.width()/currentState.getScale()/2f
                             - currentState.getRenderedBounds().left
                             < currentState.getSurfaceWidth()/currentState.getScale());
            }
        }
        return result;
    }

    public boolean isScalable() {
        return isScalable;
    }

    /**
     * Turning scaling on rebuilds the vertices at scale 1 right away; turning it off leaves them
     * for draw, which rebuilds once the render scale differs from currentVertexScale.
     */
    public void setScalable(boolean isScalable) {
        this.isScalable = isScalable;
        if (isScalable)
            updateVertixPosition(1.0f);
    }
    
    /**
     * The render scale is read in draw instead, so nothing is stored here.
     */
    @Override
    public void scale(float measure) {
        //nothing to do
    }

    /**
     * Takes effect on the next draw; the value replaces the current orientation rather than adding
     * to it.
     */
    @Override
    public void rotate(float degree) {
    	this.degreeOrientation = degree;
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }
    
    /**
     * Writes into the held PointF, so the object given to a point constructor or to setCenterPoint
     * moves as well; before the texture is loaded, the bounds are left for the first draw to
     * resolve.
     */
    @Override
    public void translate(float x, float y) {
        this.centerPoint.x = x;
        this.centerPoint.y = y;
        if (isBitmapLoaded)
            resolveImageBounds();
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }
    
    
    public void setTextureID(int textureID) {
        this.textureID = textureID;
    }

    /**
     * Writes into the existing bounds object, so bounds must already be set (by a name
     * constructor, the RectF constructor or the first draw). Vertices are then rebuilt at the
     * current vertex scale, so a non-scalable image keeps its screen size. Arguments are in the
     * order top, left, bottom, right.
     */
    public void setBounds(float top, float left, float bottom, float right) {
        this.imageBounds.top = top;
        this.imageBounds.left = left;
        this.imageBounds.bottom = bottom;
        this.imageBounds.right = right;
        
        updateVertixPosition(this.currentVertexScale);
    }

    /**
     * Returns the live rectangle, not a copy; changes to it reach hit testing and visibility but
     * reach the vertices only when they are rebuilt.
     */
    public RectF getBounds() {
        return imageBounds;
    }

    /**
     * Clears the resource id and the loaded flag, so the next draw loads this name; loading
     * prefers the name whenever one is set.
     */
    public void setImageName(String imageName) {
        this.imageName = imageName;
        this.imageResID = null;
        this.isBitmapLoaded = false;
    }

    /**
     * Clears the name, because texture and bounds lookups use the resource id only when the name
     * is null.
     */
    public void setImageResID(Integer imageResID) {
        this.imageName = null;
        this.imageResID = imageResID;
        this.isBitmapLoaded = false;
    }

    /**
     * Dropping the bounds makes isVisible return true, makes hitTest return false and stops
     * rotation, until translate (after loading) or the next texture load resolves them again.
     */
    public void setCenterPoint(PointF centerPoint) {
        this.centerPoint = centerPoint;
        this.imageBounds = null;
    }

    public PointF getCenterPoint() {
        return centerPoint;
    }

    public void setAnchor(OpenGLUtil.Anchor anchor) {
        this.anchor = anchor;
    }

    public void setAnchorOffset(float anchorOffset) {
        this.anchorOffset = anchorOffset;
    }

    /**
     * Looks up the image size by name, or by resource id when no name is set; a missing size
     * becomes an empty RectF, which gives a zero-sized quad at the centre. Vertices are rebuilt at
     * scale 1 every time, so a non-scalable image relies on its next draw to rescale.
     */
    private void resolveImageBounds() {
        
        if (centerPoint != null || imageBounds == null || imageBitmap != null){
            RectF imageTextureRectF = null;
            if (imageName == null)
                imageTextureRectF = imageFactory.getImageTextureRectF(imageResID);
            else
                imageTextureRectF = imageFactory.getImageTextureRectF(imageName);

            if (imageTextureRectF == null)
                imageTextureRectF = new RectF();
            
            // Bounds passed to the RectF constructor are kept; only size-derived bounds are
            // recentred on centerPoint here.
            if (shouldSetImageBounds)
            {
            	imageBounds = getBoundsWithMaxArea(imageTextureRectF.width(), imageTextureRectF.height());            
            }
        }
        updateVertixPosition(1);
    }

    /**
     * Runs from every constructor after the fields are set, because initImageBitmapAndBounds needs
     * the name, the centre and maxArea. Both buffers are direct and in native byte order so GL can
     * read them.
     */
    private void init() {
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(VERTEX_LENGHT);
        byteBuffer.order(ByteOrder.nativeOrder());
        vertexBuffer = byteBuffer.asFloatBuffer();

        // a float has 4 bytes, so the byte buffer for a float vector
        // needs its length multiplied by 4.
        byteBuffer = ByteBuffer.allocateDirect(texture.length * 4);

        byteBuffer.order(ByteOrder.nativeOrder());
        textureBuffer = byteBuffer.asFloatBuffer();
        // Texture coordinates never change, so they are written once and rewound for
        // glTexCoordPointer.
        textureBuffer.put(texture);
        textureBuffer.position(0);

        initImageBitmapAndBounds();
    }

    /**
     * Only named images with size-derived bounds are sized here; a missing bitmap gives an empty
     * RectF, and resource-id images wait for resolveImageBounds.
     */
    private void initImageBitmapAndBounds() {
        if (imageName != null && shouldSetImageBounds) {
            imageBitmap = imageFactory.getImageBitmap(imageName);
            imageBounds = imageBitmap != null? 
            		getBoundsWithMaxArea(imageBitmap.getWidth(), imageBitmap.getHeight()): new RectF();
        }
    }

    /**
     * Example: a 200×100 image with maxArea 5000 has area 20000, so the scale is sqrt(5000/20000)
     * = 0.5 and the rectangle is 100×50; centred on (50, 50) that is left 0, top 25, right 100,
     * bottom 75.
     */
    private RectF getBoundsWithMaxArea(float width, float height) {
    	float scale = (float) getScaleForMaxArea(width, height);

    	width *= scale;
    	height *= scale;

    	float minx = centerPoint.x - width/2f;
        float maxx = centerPoint.x + width/2f;
        float miny = centerPoint.y - height/2f;
        float maxy = centerPoint.y + height/2f;
        return new	 RectF(minx, miny, maxx, maxy);
	}

	/**
	 * Only shrinks: when maxArea is NaN or the area is already within it, the result is 1. The
	 * square root spreads the area factor over both sides, so the aspect ratio is kept.
	 */
	private double getScaleForMaxArea(float width, float height) {
    	double scale = 1;
    	if (!Float.isNaN(maxArea)){
    		float realArea = width * height;
    		if (realArea > maxArea){
    			scale = Math.sqrt(maxArea/realArea);
    		}
    	}
		return scale;
	}

	/**
	 * Only marks the texture as unloaded; the next draw creates it with the GL passed to draw and
	 * resolves the bounds again.
	 */
	@Override
    public void init(GL10 gl) {
        isBitmapLoaded = false;
    }

    /**
     * Prefers the name over the resource id, the same rule resolveImageBounds uses.
     */
    private void loadGLTexture(GL10 gl) {
        if (imageName == null)
            textureID = imageFactory.createImageTexture(gl, imageResID);
        else
            textureID = imageFactory.createImageTexture(gl, imageName);
        isBitmapLoaded = true;
    }

    /**
     * Null bounds never hit. The anchored centre uses the height and offset divided by
     * currentVertexScale, as draw's rotation pivot does, and the test rectangle comes from
     * OpenGLUtil.getAnchoredBounds around it; degreeOrientation is not applied.
     */
    @Override
    public boolean hitTest(float x, float y) {
        boolean result = false;
        if (imageBounds == null)
            return result;
        
        float height = imageBounds.height()/ currentVertexScale;
        PointF currentPosition = OpenGLUtil.getAnchoredCenter(centerPoint, anchor, height/2f,
                anchorOffset / currentVertexScale);
        RectF bound = OpenGLUtil.getAnchoredBounds(currentPosition,imageBounds);
        
        result = bound.contains(x, y);
        return result;
    }

    /**
     * Writes the four corners with absolute puts, in the order the triangle strip and
     * textureBuffer expect, then rewinds for glVertexPointer. Size and anchor offset are divided
     * by scale: bounds 64×32 at scale 2 give a 32×16 quad whose start corner is the anchored
     * centre minus (16, 8).
     */
    private void updateVertixPosition(float scale) {
        vertexBuffer.position(0);

        float w = imageBounds.width()/ scale;
        float h = imageBounds.height()/ scale;

        PointF drawPoint = OpenGLUtil.getAnchoredCenter(
                new PointF(imageBounds.centerX(), imageBounds.centerY()), anchor, h / 2,
                anchorOffset / scale);
        float startX = drawPoint.x - w / 2;
        float startY = drawPoint.y - h / 2;

        vertexBuffer.put(0, startX);
        vertexBuffer.put(1, startY);

        vertexBuffer.put(2, startX);
        vertexBuffer.put(3, startY + h);

        vertexBuffer.put(4, startX + w);
        vertexBuffer.put(5, startY);

        vertexBuffer.put(6, startX + w);
        vertexBuffer.put(7, startY + h);
        

        // Recorded so that draw rebuilds only when the render scale moves away from it.
        currentVertexScale = scale;
        vertexBuffer.position(0);
    }

}
