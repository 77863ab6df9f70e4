/*
 * Lays out and paints the card table on a canvas: the computer's face-down hand at the top, the
 * trump card and deck in the middle-left, the two played cards in the middle-right, the player's
 * hand at the bottom, and a score strip at the top and bottom edges. Every position comes from the
 * screen size, the deck image's dimensions and the shared gap SPACE, so resizing only requires
 * sizeChanged. The draw methods read the state of TalratiaGame and return the rectangle they
 * painted, so callers can repaint just that area.
 */
package talratia;

import graphics.Color;
import graphics.Fonts;
import graphics.Rectangle;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import talratia.card.Card;
import talratia.logic.TalratiaGame;

public final class TalratiaPainter {
    // space between card
    private static int SPACE = 4;
    // Y-margin - the cards are little more at top 
    // (also need this space for messages "change trump card")
    private static final int YMARGIN = Fonts.MediumFont.getHeight();
    // number of a player cards
    private static final int PLAYER_CARD_COUNT = 6;
    /**
     * Screens narrower than this get a 3-pixel gap between cards instead of 4.
     */
    private static final int PHONE_WIDTH = 240;
    
    /**
     * Field initializers run before the constructor body, so desk is loaded before its size is
     * read into CardWidth and CardHeight.
     */
    private final Image desk = getImage("/pictures/desk.png");    
    private final Image empty = getImage("/pictures/empty.png");
    private final Image mask = getImage("/pictures/mask.png");
    public final Image up = getImage("/pictures/up.png");
    
    private int width;
    private int height;
    private final int CardWidth;
    private final int CardHeight;

    public TalratiaPainter(int width, int height) {
        this.width = width;
        this.height = height;
        
        // Every card slot takes the size of the deck-back image, so all card pictures are assumed
        // to be the same size.
        CardWidth = this.desk.getWidth();
        CardHeight = this.desk.getHeight();
        
        if (this.width < PHONE_WIDTH) {
            SPACE = 3;
        }
    }
    
    public void sizeChanged(int width, int height) {
        this.width = width;
        this.height = height;
        
        // Unlike the constructor, this also restores the 4-pixel gap when the screen grows back to
        // at least PHONE_WIDTH.
        if (this.width < PHONE_WIDTH) {
            SPACE = 3;
        } else {
            SPACE = 4;
        }
    }
    
    public int getCardWidth() {
        return CardWidth;
    }
    
    public int getCardHeight() {
        return CardHeight;
    }
    
    // taken the image
    private Image getImage(String fileName) {
        Image img = null;

        try {
            img = Image.createImage(fileName);
        } catch (IOException ex) {
                ex.printStackTrace();
        }
        return img;
    }
    
    /**
     * Maps a point total to a colour: 0 gives green, 1 to 32 light green, 33 to 65 light red, 66
     * and above red (for example, 40 is light red). Any negative value falls into the light-green
     * branch.
     */
    private int getPointsColor(int points) {
        if (points == 0)
                return Color.Green.getRGB();
        else
        if (points < 33)
                return Color.LightGreen.getRGB();
        else
        if (points < 66)
                return Color.LightRed.getRGB();
        
        return Color.Red.getRGB();
    }
    
    /**
     * Centres a row of six cards and five gaps horizontally. For example, with width 240, cards 36
     * wide and SPACE 4: (240 - (216 + 20)) / 2 = 2. The result is negative when the row is wider
     * than the screen.
     */
    private int getFirstCardPosX() {
        return (this.width - ((PLAYER_CARD_COUNT * CardWidth) + ((PLAYER_CARD_COUNT-1) * SPACE))) / 2;
    } 
    
    private int getMiddleCardY() {
        return (this.height - CardHeight) / 2;
    }
    
    /**
     * The trump card sits in the first column of the row, centred vertically.
     */
    public Rectangle getTrumpCardRectangle() {
        int x = getFirstCardPosX();
        int y = getMiddleCardY();
        
        return new Rectangle(x, y, CardWidth, CardHeight);
    }
    
    public Rectangle getPlayerCardRectangle(int index) {
        // Player cards sit YMARGIN above the bottom edge, which leaves room for the score line
        // drawn there.
        int x = getFirstCardPosX() + index * (CardWidth + SPACE);
        int y = height - YMARGIN - CardHeight;
        
        return new Rectangle(x, y, CardWidth, CardHeight);
    }
    
    public void drawTable(Graphics g) {
        g.setColor(Color.DarkGreen.getRGB());
        g.fillRect(0, 0, width, height);
    }
    
    public void drawEmptyImage(Graphics g, int x, int y) {
        g.drawImage(empty, x, y, Graphics.TOP | Graphics.LEFT);
    }
    
    public Rectangle drawPlayerCards(Graphics g, TalratiaGame game, Card PlayerSelectedCard) {
        Card card;
        // The returned rectangle spans from the top-left of slot 0 to the bottom-right of slot 5.
        // All slots share one y, so its height is CardHeight.
        Rectangle result = new Rectangle(0, 0, 0, 0);
        
        for (int i = 0; i < PLAYER_CARD_COUNT; i++) {
            Rectangle rec = getPlayerCardRectangle(i);
            
            if (i == 0) {
                result.x = rec.x;
                result.y = rec.y;
            }
            if (i == PLAYER_CARD_COUNT - 1) {
                result.width = (rec.x + rec.width) - result.x;
                result.height = (rec.y + rec.height) - result.y;
            }
            // Slots beyond the number of cards held show the empty image, so the row always has
            // six slots.
            if (i < game.player.cards.getSize()) {
                card = game.player.cards.getCard(i);
                card.paintPicture(g, rec.x, rec.y);

                // Identity comparison: the highlighted card must be the same object as the one in
                // the hand.
                if (card == PlayerSelectedCard) {
                    card.paintInvertPicture(g, rec.x, rec.y);
                    // take if can the change the trump card
                    if(game.playerCanChangeTrumpCard(new StringBuffer(), PlayerSelectedCard)) {
                        int x = rec.x + (rec.width - up.getWidth()) / 2;
                        int y = rec.y - up.getHeight();
                        g.drawImage(up, x, y, Graphics.TOP | Graphics.LEFT);
                    }                    
                }
            }
            else
                drawEmptyImage(g, rec.x, rec.y);
        }
        
        return result;
    }
    
    public Rectangle drawCompCards(Graphics g, TalratiaGame game) {
        int x;
        int fx = getFirstCardPosX();
        int y = YMARGIN;
        // The width covers five card-plus-gap steps and one last card, matching the span returned
        // by drawPlayerCards.
        Rectangle result = new Rectangle(fx, y, ((PLAYER_CARD_COUNT-1) * (CardWidth+SPACE)) + CardWidth, CardHeight);
        
        for (int i = 0; i < PLAYER_CARD_COUNT; i++) {
            x = fx + i * (CardWidth + SPACE);
            // The computer's cards are drawn face down with the deck image, one for each card it
            // holds.
            if (i < game.computer.cards.getSize())
                drawDeskImage(g, x, y);
            else
                drawEmptyImage(g, x, y);
        }  
        
        return result;
    }
    
    public Rectangle drawPlayerScore(Graphics g, TalratiaGame game) {
        // points label
        g.setFont(Fonts.MediumFont);
        g.setColor(Color.Yellow.getRGB());
        int x = 1;
        int y = height - Fonts.MediumFont.getHeight();
        g.drawString(Text.Points, x, y, Graphics.TOP | Graphics.LEFT);
        
        // The points value starts 5 pixels after the label.
        x = x + Fonts.MediumFont.stringWidth(Text.Points) + 5;
        // cleanup of player points
        g.setColor(Color.DarkGreen.getRGB());
        // The strip is cleared with the table colour before the new value is drawn. Its width is
        // the full screen width starting at x, so everything to the right is wiped, including the
        // games tally that is redrawn next.
        g.fillRect(x, y, width, Fonts.MediumFont.getHeight());
        
        g.setColor(getPointsColor(game.player.getPoints(game.getTrumpSuit())));
        
        String s = String.valueOf(game.player.getPoints(game.getTrumpSuit()));
        g.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
        
        s = game.player.BigGames + " : " + game.player.LittleGames;
        
        g.setColor(Color.Yellow.getRGB());
        // The big and little games tally is right-aligned against the screen edge.
        g.drawString(s, width - Fonts.MediumFont.stringWidth(s), y, Graphics.TOP | Graphics.LEFT);
        
        return new Rectangle(x, y, width, Fonts.MediumFont.getHeight());
    }

    /**
     * This is the player's score routine mirrored at y = 0. It does not set a font, so the text
     * uses whatever font g already has, while the widths are measured with MediumFont.
     */
    public Rectangle drawComputerScore(Graphics g, TalratiaGame game) {
        // points label
        int x = 1;
        int y = 0;
        g.setColor(Color.Yellow.getRGB());
        g.drawString(Text.Points, x, y, Graphics.TOP | Graphics.LEFT);
        x = x + Fonts.MediumFont.stringWidth(Text.Points) + 5;
        // cleanup of comp points
        g.setColor(Color.DarkGreen.getRGB());
        g.fillRect(x, y, width, Fonts.MediumFont.getHeight());
        
        g.setColor(getPointsColor(game.computer.getPoints(game.getTrumpSuit())));
        
        String s = String.valueOf(game.computer.getPoints(game.getTrumpSuit()));
        g.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
        
        s = game.computer.BigGames + " : " + game.computer.LittleGames;
        
        g.setColor(Color.Yellow.getRGB());
        g.drawString(s, width - Fonts.MediumFont.stringWidth(s), y, Graphics.TOP | Graphics.LEFT);
        
        return new Rectangle(x, y, width, Fonts.MediumFont.getHeight());
    }

    public void drawDeskImage(Graphics g, int x, int y) {
        g.drawImage(desk, x, y, Graphics.TOP | Graphics.LEFT);        
    }
    
    public void drawTrumpCard(Graphics g, TalratiaGame game) {
        Rectangle rec = getTrumpCardRectangle();
        
        // While cards remain in the stock and no one has closed, the last card of gameCards is
        // shown face up as the trump, and the deck back is drawn one column to its right.
        if(!game.gameCards.isEmpty() && game.isNotClosedGame()) {
            Card card = game.gameCards.getCard(game.gameCards.getSize() - 1);
            card.paintPicture(g, rec.x, rec.y);
            // shadow of the deck is hidden when only two cards are left
            g.setColor((game.gameCards.getSize() != 2) ? Color.DarkGray.getRGB() : Color.DarkGreen.getRGB());
            g.drawLine(rec.x + CardWidth + SPACE + 3, rec.y + CardHeight, rec.x + CardWidth + SPACE + CardWidth - 3, rec.y + CardHeight); 
            g.drawLine(rec.x + CardWidth + SPACE + CardWidth, rec.y + 3, rec.x + CardWidth + SPACE + CardWidth, rec.y + CardHeight - 3); 
            g.drawLine(rec.x + CardWidth + SPACE + CardWidth, rec.y + CardHeight - 3, rec.x + CardWidth + SPACE + CardWidth - 3, rec.y + CardHeight); 
            
            // background for Desk
            drawDeskImage(g, rec.x + CardWidth + SPACE, rec.y);
        }
        else {
            // Either the stock is empty or the game is closed, so only the trump suit symbol is
            // shown, centred on the mask image.
            g.setColor(Color.DarkGreen.getRGB());
            int xo = rec.x + (CardWidth - game.getTrumpSuit().getSuitImage().getWidth()) / 2;
            int yo = rec.y + (CardHeight - game.getTrumpSuit().getSuitImage().getHeight()) / 2;
            
            g.drawImage(mask, rec.x, rec.y, Graphics.TOP | Graphics.LEFT);
            g.drawImage(game.getTrumpSuit().getSuitImage(), xo, yo, Graphics.TOP | Graphics.LEFT);
            // background for Desk
            g.fillRect(rec.x + CardWidth + SPACE, rec.y, CardWidth + 1, CardHeight + 1);            
            
            // draw the string CLOSED
            drawCloseString(g, rec.x, rec.y, game);
        }
    }

    private void drawCloseString(Graphics g, int x, int y, TalratiaGame game) {
        if (game.isNotClosedGame())
            return;
        
        // close
        g.setColor(Color.Back.getRGB());
        g.setFont(Fonts.SmallFont);
        String str = "";
        // If both players report closed, the computer's label is the one kept, because it is
        // checked second.
        if (game.isPlayerClosed(game.player))
            str = Text.Player;
            
        if (game.isPlayerClosed(game.computer))
            str = Text.Computer;            
        
        // The first line ends exactly at the card's vertical middle, and the word Closed starts
        // there, so the two lines sit stacked around the centre, to the right of the trump slot.
        g.drawString(str, x + CardWidth + 2, y  + (CardHeight - 2 * Fonts.SmallFont.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
        g.drawString(Text.Closed, x + CardWidth + 2, y  + CardHeight / 2, Graphics.TOP | Graphics.LEFT);        
    }
    
    public Rectangle drawPlayedCardsOff(Graphics g) {
        // Played cards use the fourth and fifth columns of the six-slot grid (indices 3 and 4) in
        // the middle row. This method and drawPlayedCards return the same rectangle.
        int x1 = getFirstCardPosX() + 3 * (CardWidth + SPACE);
        int x2 = x1 + CardWidth + SPACE;
        int y = getMiddleCardY();
        
        drawEmptyImage(g, x1, y);
        drawEmptyImage(g, x2, y);        
        
        return new Rectangle(x1, y, 2 * CardWidth + SPACE, CardHeight);
    }
    
    /**
     * The player's card goes on the left and the computer's on the right; a null PlayedCard shows
     * the empty image.
     */
    public Rectangle drawPlayedCards(Graphics g, TalratiaGame game) {
        int x1 = getFirstCardPosX() + 3 * (CardWidth + SPACE);
        int x2 = x1 + CardWidth + SPACE;
        int y = getMiddleCardY();
        
        drawCardOrEmpty(game.player.PlayedCard, g, x1, y);
        drawCardOrEmpty(game.computer.PlayedCard, g, x2, y);
        
        return new Rectangle(x1, y, 2 * CardWidth + SPACE, CardHeight);
    }
    
    private void drawCardOrEmpty(Card card, Graphics g, int x, int y) {
        if (card == null) {
            drawEmptyImage(g, x, y);
        }
        else {
            card.paintPicture(g, x, y);
        }        
    }
    
}
