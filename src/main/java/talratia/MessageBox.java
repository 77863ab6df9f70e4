/*
 * Paints boxes centered on the canvas. showError and showInfo wrap the current message to the
 * width, size a rounded box around the lines and an optional image, then draw the text and the
 * image. showTipMessage draws a box of tip lines, some followed by a card or suit image. Each
 * returns the rectangle it painted, one pixel wider and taller than the fill so the border is
 * included. sizeChanged must be called when the canvas size changes.
 */
package talratia;

import graphics.Color;
import graphics.Fonts;
import graphics.ImagePosition;
import graphics.Rectangle;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import talratia.card.Card;

public  class MessageBox
{
    /**
     * MESSAGE_TAB_0 is the padding around and inside the message box and the corner arc size;
     * MESSAGE_TAB_1 is the inner margin of the tip box.
     */
    private final int MESSAGE_TAB_0=5;
    private final int MESSAGE_TAB_1=10;

    private int width;
    private int height;
    private String message;
    private Image image;
    private ImagePosition imagePosition= ImagePosition.IMAGE_POSITION_LEFT;

    public  MessageBox(int width,int height)
    {
        this(width,height,null,null);
    }

    public  MessageBox(int width,int height,String message)
    {
        this(width,height,message,null);
    }

    public  MessageBox(int width,int height,String message,Image image )
    {
        this.width = width;
        this.height=height;
        this.message=message;
        this.image = image;
    }

    public void sizeChanged(int width,int height)
    {
        this.width = width;
        this.height=height;
    }

    public void setMessage(String message)
    {
        this.message=message;
    }

    public void setImage(Image image)
    {
        this.image=image;
    }

    public void setImagePosition(ImagePosition imagePosition)
    {
        this.imagePosition=imagePosition;
    }

    public Rectangle showError(Graphics g)
    {
        return showMessage(g, Color.LightRed,Color.LightYellow, Fonts.MediumFont);
    }
    public Rectangle showInfo(Graphics g)
    {
        return showMessage(g, Color.LightGreen,Color.LightYellow, Fonts.MediumFont);
    }

    /**
     * The content is as wide as the widest line plus the image, and as tall as the taller of the
     * lines and the image. x subtracts 10, twice MESSAGE_TAB_0, so the padded fill drawn by
     * showMessage is centered.
     */
    private Rectangle getMessageRectangle(Font font, String[] astr)
    {
        final int w = getMaxStringWidth(astr,font)+(image==null? 0: image.getWidth());
        final int x=(width-w-10)/2;
        int h = font.getHeight() * astr.length;
        if (image != null)
         if (image.getHeight() > h)
         {
             h = image.getHeight();
         }
        final int y = (height - h) / 2;
        return new Rectangle (x, y,w,h);
    }

    /**
     * With the image on the left, the text area starts after the image and is narrowed by its
     * width. A right image needs no change because it sits past the widest line.
     */
    private Rectangle getTextMessageRectangle(Rectangle rec)
    {
        int x=rec.x;
        int w=rec.width;

        if(image!=null)
        {
            if(imagePosition== ImagePosition.IMAGE_POSITION_LEFT)
            {
                x+=image.getWidth() ;
                w-=image.getWidth() ;
            }
        }
        return new Rectangle(x,rec.y,w,rec.height );
    }

    /**
     * The image is centered vertically when the box is taller, and placed either just inside the
     * left padding or one pixel right of the widest line.
     */
    private void drawImage(Graphics g,Rectangle rec,Font font,String[] astr)
    {
        if(image!=null)
        {
            int imageY=rec.y;
            int imageX=rec.x;

            if(rec.height>image.getHeight() )
            {
                imageY+=(rec.height-image.getHeight() )/2;
            }

            if(imagePosition== ImagePosition.IMAGE_POSITION_LEFT)
            {
                imageX=(width-rec.width)/2+MESSAGE_TAB_0;
            }

            if(imagePosition== ImagePosition.IMAGE_POSITION_RIGHT)
            {
                imageX=(width-rec.width)/2+ getMaxStringWidth(astr,font)+1;
            }

            g.drawImage(image, imageX,imageY, Graphics.TOP | Graphics.LEFT);
        }
    }

    private Rectangle showMessage(Graphics g,Color backgroundColor,Color textColor, Font font)
    {
        final String[] astr=getVectorMessage(message,MESSAGE_TAB_0, font);

        final Rectangle rec=getMessageRectangle(font,astr);

        g.setColor(backgroundColor.getRGB());

        g.setFont(font);
        // The fill starts MESSAGE_TAB_0 above the content so padding surrounds it, and the border
        // is one pixel smaller so it lies inside the fill.
        g.fillRoundRect(rec.x,rec.y-MESSAGE_TAB_0,rec.width +2*MESSAGE_TAB_0,rec.height+2*MESSAGE_TAB_0, MESSAGE_TAB_0, MESSAGE_TAB_0);

        g.setColor(textColor.getRGB());
        g.drawRoundRect(rec.x,rec.y-MESSAGE_TAB_0,rec.width+2*MESSAGE_TAB_0-1,rec.height+2*MESSAGE_TAB_0-1, MESSAGE_TAB_0, MESSAGE_TAB_0);

        int heightStep=0;

        if (astr.length>0)
        {
            // Lines are spread evenly over the box height, so an image taller than the text spaces
            // them out. Two lines of a 16-pixel font beside a 50-pixel image give h 50 and a step
            // of 25.
            heightStep=rec.height/astr.length;
        }
        else if (image!=null)
        {
            heightStep=image.getHeight();
        }

        final Rectangle recText=getTextMessageRectangle(rec);

        for (int i=0;i<astr.length ;i++)
        {
            g.drawString(astr[i],recText.x + MESSAGE_TAB_0,recText.y + i*heightStep, Graphics.TOP | Graphics.LEFT);
        }

        drawImage(g,rec, font,astr);

        return new Rectangle(rec.x,rec.y - MESSAGE_TAB_0,rec.width + 2 * MESSAGE_TAB_0+1,rec.height + 2 * MESSAGE_TAB_0+1);
    }

    /**
     * Wrapping leaves room for the padding on both sides and for the image, if there is one.
     */
    private String[] getVectorMessage(String str,int tab, Font font)
    {
        final int imageWidth=(image== null? 0:image.getWidth());

        final int messageWidth=width-2*tab-imageWidth;

        return Text.transformMessageToArray(str, font, messageWidth);
    }

    /**
     * Returns 0 for an empty array.
     */
    private int getMaxStringWidth(String[] astr,Font font)
    {
        int result=0;

        for (int i=0;i<astr.length ;i++)
        {
          if(i==0) result=font.stringWidth(astr[i]);
          else
            if (result<font.stringWidth(astr[i]))
                result=font.stringWidth(astr[i]);
        }

        return result;
    }
    /**
     * Element 0 of tips must be the Card whose image and suit are shown, and each later element is
     * one tip line drawn through toString. The height counts one row at the card image height and
     * the other rows at font height, plus 20 for the MESSAGE_TAB_1 margins.
     */
    public Rectangle showTipMessage(Graphics g,Vector tips)
    {
    	final Font font = Fonts.MediumFont;
        final Card card=(Card)tips.elementAt(0);

        int h = (tips.size() - 2) * font.getHeight() + card.getImage().getHeight() + 20;
        int w = getMaxWidthString(tips,font) + 20;
        int x = (width - w) / 2;
        int y = (height-h) / 2;
        final Rectangle rec = new Rectangle(x, y, w, h);
        g.setColor(Color.LightGreen.getRGB());
        g.setFont(font);
        g.fillRoundRect(rec.x, rec.y, rec.width, rec.height, MESSAGE_TAB_0, MESSAGE_TAB_0);
        g.setColor(Color.LightYellow.getRGB());
        g.drawRoundRect(rec.x, rec.y, rec.width - 1, rec.height - 1, MESSAGE_TAB_0, MESSAGE_TAB_0);
        y = MESSAGE_TAB_1 + rec.y;
        x = MESSAGE_TAB_1 + rec.x;

        for(int i=1;i<tips.size();i++)
        {
            final String tip=tips.elementAt(i).toString();
            // Each row is as tall as its text or its image, whichever is larger; the text is
            // centered vertically and the image is drawn right after the text at the row top.
            h=getTipHeight(tip,font,card);
            final int text_y=y+(h-font.getHeight())/2;
            g.drawString(tip, x,text_y, Graphics.TOP | Graphics.LEFT);

            if (tip.indexOf(Text.PlayCard)>-1) g.drawImage(card.getImage(),x+font.stringWidth(tip), y, Graphics.TOP | Graphics.LEFT);
            if (tip.indexOf(Text.YouHaveCoupleOf)>-1) g.drawImage(card.getSuit().getSuitImage(),x+font.stringWidth(tip), y, Graphics.TOP | Graphics.LEFT);
            y += h;
        }
        return new Rectangle(rec.x, rec.y, rec.width + 1, rec.height + 1);
    }

    /**
     * A tip containing the PlayCard text is paired with the card image, and one containing
     * YouHaveCoupleOf with the card's suit image; a tip holding both gets both checks.
     */
    private int getTipHeight(String tip,Font font,Card card)
    {
        int result=font.getHeight();

        if (tip.indexOf(Text.PlayCard)>-1) if(card.getImage().getHeight()>result) result=card.getImage().getHeight();
        if(tip.indexOf(Text.YouHaveCoupleOf)>-1) if (card.getSuit().getSuitImage().getHeight()>result) result=card.getSuit().getSuitImage().getHeight();

        return result;
    }
    private int getTipWidth(String tip,Font font,Card card)
    {
        int result=font.stringWidth(tip);

        if (tip.indexOf(Text.PlayCard)>-1) result +=card.getImage().getWidth();
        if(tip.indexOf(Text.YouHaveCoupleOf)>-1)result +=card.getSuit().getSuitImage().getWidth();
        return result;
    }

    /**
     * Skips element 0, the card, and returns 0 when there are no tip lines.
     */
    private int getMaxWidthString(Vector tips,Font font)
    {
        int result=0;
        for (int i=1;i<tips.size();i++)
        {
            final String tip=tips.elementAt(i).toString();
            int tipWidth=getTipWidth(tip,font,(Card)tips.elementAt(0));
            if (i==1) result=tipWidth;
            else if (result<tipWidth)
                result=tipWidth;
        }
        return result;
    }

}
