package com.syrivel.infrastructure.android.view.opengl.text;

import com.syrivel.infrastructure.android.view.map.utils.ColorUtils;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

/**
 * Draws strings one glyph at a time from a GLFont texture, using the OES draw-texture extension.
 */
public class GLText {

	// Data
	public GLFont font;
	public float redVal = 1.0f;
	public float greenVal = 1.0f;
	public float blueVal = 1.0f;
	public int textureID;
	public float xScale = 1.0f;
	public float yScale = 1.0f;

	/**
	 * Crop rectangle {x, y, width, height} in texels, reused for every glyph.
	 */
	public int[] UVarray = new int[4];

	// flag to indicate setup/initialization has been performed
	private boolean isInit = false;

	/**
	 * Constructor
	 */
	public GLText(GLFont font) {
		this.font = font;
		this.isInit = false;
	}

	/**
	 * Sets polygon color levels to use in rendering (red, green, blue; 0-1)
	 */
	public void setColor(float redValue, float greenValue, float blueValue) {
		redVal = redValue;
		greenVal = greenValue;
		blueVal = blueValue;
	}

	public void setColor(int color) {
		redVal = ColorUtils.getRedFloat(color);
		greenVal = ColorUtils.getGreenFloat(color);
		blueVal = ColorUtils.getBlueFloat(color);
	}

	public void reset() {
		// The next printAt loads the font into the GL context again and keeps the new texture ID.
		isInit = false;
	}

	/**
	 * Draws text at the specified x, y position
	 * 
	 * @param gl
	 * @param textString
	 * @param x
	 * @param y
	 */
	public void printAt(GL10 gl, String textString, float x, float y) {

		if (!isInit) {

			this.textureID = font.loadIntoGLContext(gl);

			isInit = true;

		}

		float drawX = x;
		float currHeight = font.fntCellHeight * yScale;
		float currWidth = font.fntCellWidth * xScale;

		// The crop width and height are the same for every glyph. Only x and y change below.
		UVarray[2] = font.fntCellWidth;
		UVarray[3] = font.fntCellHeight;

		gl.glColor4f(redVal, greenVal, blueVal, 1f);

		gl.glEnable(GL10.GL_TEXTURE_2D);

		int currChar;
		int UVloc;
		int charIndex;
		for (int cLoop = 0; cLoop != textString.length(); cLoop++) {
			currChar = textString.charAt(cLoop);

			// Code 0 and codes beyond the 256-entry width table are skipped without advancing.
			if ((currChar > 0) && (currChar < font.charWidth.length)) {
				charIndex = currChar - font.firstCharOffset;

				UVloc = charIndex;

				// With 16 columns, glyph index 35 sits in row 2, column 3. y counts from the
				// bottom because the bitmap was loaded bottom-up.
				int row = UVloc / font.colCount;
				UVarray[0] = font.fntCellWidth
						* (UVloc - (row * font.colCount));
				UVarray[1] = font.fntTexHeight - (font.fntCellHeight * (1 + row));

				((GL11) gl).glTexParameteriv(GL10.GL_TEXTURE_2D,
						GL11Ext.GL_TEXTURE_CROP_RECT_OES, UVarray, 0);
				((GL11Ext) gl).glDrawTexfOES(drawX, y, 0, currWidth, currHeight);

				// The advance uses the glyph's own width, not the cell width. firstCharOffset +
				// charIndex equals currChar.
				drawX += font.charWidth[font.firstCharOffset + charIndex]
						* xScale;
			}
		}
	}

	/**
	 * Sets scaling values to use when drawing fonts.
	 * 
	 * @param scale
	 *            scaling factor (1.0 = normal size)
	 */
	public void setScale(float scale) {
		this.yScale = scale;
		this.xScale = scale;
	}

	/**
	 * Sets scaling values to use when drawing fonts.
	 * 
	 * @param scaleX
	 *            horizontal scaling factor (1.0 = normal size)
	 * @param scaleY
	 *            vertical scaling factor (1.0 = normal size)
	 */
	public void setScale(float scaleX, float scaleY) {
		this.xScale = scaleX;
		this.yScale = scaleY;
	}
	
	public void setPolyColor(float r, float g, float b) {

		this.redVal = r;
		this.greenVal = g;
		this.blueVal = b;
	}

	/**
	 * Returns the length (em-units) of the given string, if drawn with the
	 * current settings
	 * 
	 * @param text
	 * @return length (em-units)
	 */
	public int getTextLength(String text) {
		float len = 0.0f;

		for (int cLoop = 0; cLoop != text.length(); cLoop++)
			// characters outside the font table are not drawn
			if (text.charAt(cLoop) < font.charWidth.length)
				len += font.charWidth[(int) text.charAt(cLoop)] * xScale;

		// Fractions are dropped, so 10.9 becomes 10.
		return (int) len;
	}

	/**
	 * Returns the height (em-units) of the font, based of the current scaling.
	 * 
	 * @return height (em-units)
	 */
	public int getTextHeight() {
		return (int) ((float) font.fntCellHeight * yScale);
	}
}
