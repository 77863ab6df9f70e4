/*
 * Draws the start screen in three equal horizontal bands: a title image centered in the top band,
 * a full arranged pack fanned across the middle band and three centered text lines in the bottom
 * band.
 */
package talratia;

import graphics.Color;
import graphics.Fonts;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import talratia.card.Card;
import talratia.card.Pack;

public final class LogoPainter {

    private final Font font;	
	private int width;
	private int height;

	public LogoPainter(int width, int height) {
		this.width = width;
		this.height = height;
        font = Fonts.MediumFont;
	}

	public void sizeChanged(int width, int height) {
		this.width = width;
		this.height = height;
    }
	
    public void paint(Graphics g) {
    	final int heightStep = height / 3;

        g.setColor(Color.DarkGreen.getRGB());
    	g.fillRect(0, 0, width, height);
    	
    	final Image talratiaImg = getTalratiaImage(width);
    	int x = (width - talratiaImg.getWidth()) / 2;
    	int y = (heightStep - talratiaImg.getHeight()) / 2;
    	
    	if (y < 0) {
    		y = 0;
    	}

    	g.drawImage(talratiaImg, x, y, Graphics.TOP | Graphics.LEFT);
    	
    	final Pack pack = Pack.createFullPack();
    	pack.arrange();
    	
    	// The fan step is the screen width divided by one card's width, and x centers a span of (n
    	// - 1) steps plus one card. For example, width 240, card width 40 and 24 cards give step 6
    	// and x = (240 - 138 - 40) / 2 = 31.
    	int visiblePart = width / pack.getCard(0).getImage().getWidth();
    	x = (width - (pack.getSize() - 1) * visiblePart - pack.getCard(0).getImage().getWidth()) / 2;
    	y = (heightStep - pack.getCard(0).getImage().getHeight()) / 2 + heightStep;

    	for (int i = 0; i < pack.getSize(); i++) {
    		final Card card = pack.getCard(i);
    		card.paintPicture(g, x + i * visiblePart, y);
    	}
    	
    	// The three text lines, one font height apart, start a third of the band's spare height
    	// below its top, each centered by its measured width.
    	y = (heightStep - 2 * font.getHeight()) / 3 + 2 * heightStep;
        g.setFont(font);
        g.setColor(Color.Green.getRGB());

    	x = (width - font.stringWidth("Jordan Vale ®")) / 2;
        g.drawString("Jordan Vale ®", x, y, Graphics.TOP | Graphics.LEFT);

    	x = (width - font.stringWidth(Text.Copyright)) / 2;
        g.drawString(Text.Copyright, x, y + font.getHeight(), Graphics.TOP | Graphics.LEFT);

    	x = (width - font.stringWidth(Text.Version)) / 2;
        g.drawString(Text.Version, x, y + 2 * font.getHeight(), Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Returns null when the resource cannot be read, after printing the stack trace.
     */
    private Image getImage(String fileName) {
    	try{
    		return Image.createImage(fileName);
    	} catch (IOException ex) {
    		ex.printStackTrace();
    		return null;
    	}
    }
    
    /**
     * Screens narrower than 240 pixels get the smaller title image.
     */
    private Image getTalratiaImage(int width) {
    	if (width < 240) {
    		return getImage("/pictures/talratia180_196.png");
    	} else {
    		return getImage("/pictures/talratia240_320.png");
    	}
    }
	
}
