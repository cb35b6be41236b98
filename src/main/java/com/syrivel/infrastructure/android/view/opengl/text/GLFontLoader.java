package com.syrivel.infrastructure.android.view.opengl.text;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/////////////////////////////////////////////////////////////////////
// Read font files
/////////////////////////////////////////////////////////////////////
public class GLFontLoader {

    private final static String LOG_TAG = GLFontLoader.class.getSimpleName();

    // map used to cache the loaded font textures
    private static Map<String, SoftReference<GLFont>> fontRefs = new HashMap<String, SoftReference<GLFont>>();

    // load a Font from the Font file using the cached reference, if possible.
    // Set custom data and relevant GL settings
    public static GLFont loadMapFont(Context context, String fontName) {
        GLFont glFont = null;
        try {
            // try to load the font from cache
            if (fontRefs.containsKey(fontName)) {
                SoftReference<GLFont> ref = fontRefs.get(fontName);
                glFont = ref.get();
            }
            // protect from the SoftReference being released at this step
            if (glFont == null) {
                glFont = load(context, fontName);
                fontRefs.put(fontName, new SoftReference<GLFont>(glFont));
            }
        } catch (IOException e) {
            // Missing or malformed font files reach the caller as unchecked exceptions.
            throw new RuntimeException(e);
        }

        return glFont;
    }

    // load font data from the given file
    private static GLFont load(Context context, String fontName) throws IOException {
        GLFont font = new GLFont();

        // open an InputStream on the font bitmap file
        AssetManager assets = context.getAssets();
        InputStream assetInputStream = assets.open(fontName, AssetManager.ACCESS_BUFFER);
        DataInputStream in = new DataInputStream(assetInputStream);
        try {

        // read and validate the header (2 bytes)
        int h0 = in.readUnsignedByte();
        int h1 = in.readUnsignedByte();

        if (h0 != 0xBF || h1 != 0xF2) {
            in.close();
            throw new IOException("Bad font header in " + fontName);
        }

        // read the bitmap size (16 bytes)
        font.fntTexWidth = flipEndian(in.readInt());
        font.fntTexHeight = flipEndian(in.readInt());
        font.fntCellWidth = flipEndian(in.readInt());
        font.fntCellHeight = flipEndian(in.readInt());

        // Checked before the division below, which would fail on a zero cell width.
        if (font.fntCellWidth <= 0 || font.fntCellHeight <= 0) {
            in.close();
            throw new IOException("Invalid font header data in " + fontName);
        }

        // set the column count - used to calculate UV crop area
        font.colCount = font.fntTexWidth / font.fntCellWidth;

        font.BPP = in.readUnsignedByte();
        font.firstCharOffset = in.readUnsignedByte();

        // Advance width for each of the 256 character codes, indexed by code.
        for (int wLoop = 0; wLoop < 256; wLoop++) {
            font.charWidth[wLoop] = in.readUnsignedByte();
        }

        // set the RGBA bitmap data to that specified in the header
        int bitmapSize = font.fntTexHeight * font.fntTexWidth * (font.BPP / 8);
        
        // number of bytes per line (texture width * bytes per pixel)
        int lineLength = font.fntTexWidth * (font.BPP / 8);
        byte[] bitmapData = new byte[bitmapSize];
        
        // load the bitmap data Bottom-to-Top (required by OpenGL)
        for (int lineIndex = font.fntTexHeight - 1; lineIndex >= 0; lineIndex--){
            // The file's first row is written at the last row offset, which flips the image
            // vertically.
            int numberBytesRead = 0;
            int n;
            while (numberBytesRead < lineLength
                    && (n = in.read(bitmapData, lineIndex * lineLength + numberBytesRead, lineLength - numberBytesRead)) > 0) {
                numberBytesRead += n;
            }
            if (numberBytesRead != lineLength) {
                Log.e(LOG_TAG, "Font file contains less data than expected. Font file can be corrupted: " + fontName);
                // If the data ends early the remaining rows stay zero, and the font is still returned and
                // cached.
                break;
            }
        }

        font.bitmapData = bitmapData;
        } finally {
            in.close();
        }

        return font;
    }

    private static int flipEndian(int signedInt) {
        return (signedInt << 24) | ((signedInt << 8) & 0x00FF0000) | ((signedInt >> 8) & 0x0000FF00) | (signedInt >>> 24);
    }
}
