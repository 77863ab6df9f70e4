/*
 * Holds three shared bold system fonts in small, medium and large sizes; the private constructor
 * keeps the class from being instantiated.
 */
package graphics;

import javax.microedition.lcdui.Font;

public final class Fonts {

	public static final Font SmallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
	public static final Font MediumFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	public static final Font BigFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);

	private Fonts() {
	}
	
}
