/*
 * Paints one player's hand over the whole screen: a dark green fill, the cards in overlapping
 * pairs over up to three rows, a points line at the top and a couples line at the bottom. paint
 * draws them in that order, so the fill clears the old frame first. The human and the computer
 * player both use it, with label texts chosen by comparing the player with game.player.
 */
package talratia;

import graphics.Color;
import graphics.Fonts;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import talratia.card.Suit;
import talratia.card.SuitIterator;
import talratia.logic.GamePlayer;
import talratia.logic.TalratiaGame;

public final class HandsPainter {

    /**
     * VISIBLE_PART is how far the second card of a pair is shifted right of the first; DISTANCE is
     * the gap between suit images on the couples line.
     */
    private static final int VISIBLE_PART = 16;
    private static final int DISTANCE = 6;

    private int width;
    private int height;
    private final Font font;

    public HandsPainter(int width, int height) {
        this.width = width;
        this.height = height;
        font = Fonts.MediumFont;
    }

    public void sizeChanged(int width, int height) {
        this.width = width;
        this.height = height;
    }

    private void drawHandsCards(Graphics g, final GamePlayer player) {
        if (player.hands.getSize() > 0)
        {
            // Every card is assumed to share the first card's image size.
            int cardWidth = player.hands.getCard(0).getImage().getWidth();
            int cardHeight = player.hands.getCard(0).getImage().getHeight();

            // The space between the top and bottom text lines is split into three rows, and cards
            // start centered in the first row, clamped to 0 if too tall. For example, height 320,
            // font height 16 and card height 60 give oneThird 96 and y 34.
            int oneThird = (height - 2 * font.getHeight()) / 3;
            int y = (oneThird - cardHeight) / 2 + font.getHeight();
            if (y < 0) {
                y = 0;
            }

            // dim is the gap left when four pairs, each one card plus VISIBLE_PART wide, share the
            // width over five gaps; width 240 and card width 40 give (240 - 224) / 5 = 3.
            int dim = (width - (cardWidth + VISIBLE_PART) * 4) / 5;
            int x = dim;

            // Index i + 1 is read for each even i, so the hand is expected to hold an even number
            // of cards. Four pairs fill a row, and indexes 8 and 16 start the second and third
            // rows.
            for (int i = 0; i < player.hands.getSize(); i += 2) {

                if (i == 8 || i == 16)
                {
                    y += oneThird;
                    x = dim;
                }

                player.hands.getCard(i).paintPicture(g, x, y);
                x += VISIBLE_PART;
                player.hands.getCard(i + 1).paintPicture(g, x, y);
                x += (dim + cardWidth);
            }
        }
    }
    
    private String getPointsText(final GamePlayer player, final TalratiaGame game) {
    	return player == game.player? Text.PlayerPoints: Text.ComputerPoints;
    }

    private String getHasNotAnyCouplesText(final GamePlayer player, final TalratiaGame game) {
    	return player == game.player? Text.YouHaveNoCouples: Text.ComputerHasNoCouples;
    }
    
    private String getHasCouplesOfText(final GamePlayer player, final TalratiaGame game) {
    	return player == game.player? Text.PlayerHasCouplesOf: Text.ComputerHasCouplesOf;
    }
    
    public void paint(Graphics g, final GamePlayer player, final TalratiaGame game) {
        fillScreen(g);
        drawHandsCards(g, player);
        drawPointsText(g, player, game);
        drawCouples(g, player, game);
    }
    
    private void fillScreen(Graphics g) {
        g.setColor(Color.DarkGreen.getRGB());
        g.fillRect(0, 0, width, height);		    	
    }

    /**
     * Draws the label in light green at the top left and the point total in yellow directly after
     * it.
     */
    public void drawPointsText(Graphics g, final GamePlayer player, final TalratiaGame game) {
    	String points = String.valueOf(player.getPoints(game.getTrumpSuit()));
    	String pointsText = getPointsText(player, game);
    	int x = 0;
    	int y = 0;
        g.setFont(font);
        g.setColor(Color.LightGreen.getRGB());
        g.drawString(pointsText, x, y, Graphics.TOP | Graphics.LEFT);
        x += font.stringWidth(pointsText);
        g.setColor(Color.Yellow.getRGB());
        g.drawString(points, x, y, Graphics.TOP | Graphics.LEFT);
    }
    
    public void drawCouples(Graphics g, final GamePlayer player, final TalratiaGame game) {
    	int x = 0;
    	int y = height - font.getHeight();

    	g.setFont(font);
        g.setColor(Color.LightGreen.getRGB());
    	if (player.couples.getCouplePoints(game.getTrumpSuit()) == 0) {
        	String text = getHasNotAnyCouplesText(player, game);
            g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    	} else {
        	String text = getHasCouplesOfText(player, game);
            g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    		x += font.stringWidth(text);
            // The couples line sits on the last text line, and each suit image is centered within
            // the font height.
            drawCouples(g, x, y, font.getHeight(), player);
    	}
    }

    /**
     * Walks the suits in iterator order, draws the image of each suit the player has a couple in,
     * and advances x by its width plus DISTANCE.
     */
    private void drawCouples(Graphics g, int x, int y, int h, final GamePlayer player) {
        final SuitIterator suitIterator = Suit.getSuitIterator(); 
        while (suitIterator.hasNext()) {
        	final Suit suit = suitIterator.next();
        	if (player.couples.hasCouple(suit)) {
        		final Image image = suit.getSuitImage();
        		g.drawImage(image, x, y + (h - image.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
            	x += image.getWidth() + DISTANCE;
        	}
        }
    }

}
