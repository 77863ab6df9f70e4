/*
 * Defines a fixed palette of colors, each packed once into one int in 0xRRGGBB form that the
 * painters pass to Graphics.setColor.
 */
package graphics;

public final class Color {

	public static final Color DarkGreen = new Color(0, 96, 0);
	public static final Color Green = new Color(0, 152, 0);
	public static final Color LightGreen = new Color(0, 204, 0);
	public static final Color Yellow = new Color(253, 241, 213);
	public static final Color Red = new Color(255, 0, 0);
	public static final Color LightRed = new Color(255, 64, 64);
	public static final Color Pink = new Color(255, 128, 128);
	public static final Color Back = new Color(0, 192, 0);
	public static final Color DarkRed = new Color(128, 0, 0);
	public static final Color LightYellow = new Color(255, 255, 210);
	public static final Color DarkGray = new Color(32, 32, 32);
	public static final Color Gray = new Color(128, 128, 128);
	public static final Color Black = new Color(0, 0, 0);
	
	private int RGB;
	
	private Color(int r, int g, int b) {
		// Each component is expected to be in 0 to 255. For example, Pink (255, 128, 128) packs to
		// 0xFF8080.
		RGB = (r << 16) + (g << 8) + b; 
	}
	
	public int getRGB() {
		return RGB;
	}
	
}
