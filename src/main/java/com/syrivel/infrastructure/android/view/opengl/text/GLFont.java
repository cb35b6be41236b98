package com.syrivel.infrastructure.android.view.opengl.text;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.opengles.GL10;

/**
 * A bitmap font read by GLFontLoader: one texture holding a grid of equal cells, one character per
 * cell, plus the advance width of each character code.
 */
public class GLFont {

    public int fntTexWidth;
    public int fntTexHeight;
    public int fntCellWidth;
    public int fntCellHeight;
    public int colCount;
    public int BPP;
    public int firstCharOffset;
    public int textureID;
    public int[] charWidth = new int[256];
    public byte[] bitmapData;

    /**
     * Uploads the bitmap as a new texture of the given context and keeps its ID in textureID.
     * 8 bits per pixel give an alpha-only texture, 24 an RGB and 32 an RGBA texture.
     *
     * @return the new texture ID
     */
    public int loadIntoGLContext(GL10 gl) {
        int[] textures = new int[1];
        gl.glGenTextures(1, textures, 0);
        textureID = textures[0];

        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureID);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

        int format;
        switch (BPP) {
            case 8:
                format = GL10.GL_ALPHA;
                break;
            case 24:
                format = GL10.GL_RGB;
                break;
            default:
                format = GL10.GL_RGBA;
                break;
        }

        // Rows of 8 and 24 bit bitmaps are not 4-byte aligned.
        gl.glPixelStorei(GL10.GL_UNPACK_ALIGNMENT, 1);

        ByteBuffer pixels = ByteBuffer.allocateDirect(bitmapData.length);
        pixels.order(ByteOrder.nativeOrder());
        pixels.put(bitmapData);
        pixels.position(0);

        gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, format, fntTexWidth, fntTexHeight, 0, format,
                GL10.GL_UNSIGNED_BYTE, pixels);

        return textureID;
    }
}
