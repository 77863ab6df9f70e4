/*
 * Holds the game's fixed UI strings and the string helpers used to fill and lay them out:
 * replacing a placeholder, splitting on a separator, and wrapping a message to a pixel width with
 * a given font. Wrapping splits the message on spaces with split, then greedily packs the words
 * into lines, and both split and the wrapper collect their pieces in a Vector that
 * transformToStringArray turns into an array. The class has only static members and a private
 * constructor, so it is never instantiated.
 */
package talratia;

import java.util.Vector;

import javax.microedition.lcdui.Font;

// static text class
public final class Text {

    public static final String AboutTalratia = "About Talratia";
    public static final String AnnounceCloseGame = "I closed the game !";
    public static final String AnnounceChangeTrumpCard = "I changed trump card !";
    public static final String Copyright = "Copyright 2007-2008";
    public static final String Version = "version 0.90 ";
    public static final String Autor = "Jane Doe \u00ae";
    public static final String Big = "Big";
    public static final String Close = "Close";
    public static final String Closed = "Closed";
    public static final String CloseMode = "Turn to Close Mode";
    public static final String Computer = "Comp";
    public static final String ComputerClose = "Comp closed";
    public static final String ComputerHands = "Computer hands";
    public static final String ComputerHasACoupleOf = "I have a couple of ";
    /**
     * SUITs is a placeholder word, meant to be swapped with replace.
     */
    public static final String ComputerHasACoupleOfEx = "I have a couple of SUITs and I win the game !";
    public static final String ComputerHasCouplesOf = "Couple(s): ";
    public static final String ComputerHasNoCouples = "No couples";
    public static final String ComputerPoints = "Computer Points : ";
    public static final String DoNothing = "Do nothing";
    public static final String Email = "jane.doe@mail.example";
    public static final String EndGame = "End Game";
    public static final String Error = "Error";
    public static final String Exit = "Exit";
    public static final String Game = "Game";
    public static final String GamesPoints = "Games Points";
    public static final String Help = "Help";
    public static final String IGotLastHand = "I got the last hand and win the game !";
    public static final String IHave66OrMorePoints = "I have 66 or more points and I win the game !";
    public static final String YouHave66OrMorePoints = "You have 66 or more points and you win the game !";
    public static final String Little = "Little";
    public static final String Message = "Message";
    public static final String MessageFrom = "Message from";
    public static final String Play = "Play";
    public static final String PlayAndStop = "Play the couple and stop the game";
    public static final String PlayAndContinue = "Play the couple and continue the game";
    public static final String Player = "Player";
    public static final String PlayerClose = "Player closed";
    public static final String YouHaveNoCouples = "No couples";
    public static final String YouHaveCoupleOf = "You have couple of ";
    public static final String PlayerHasCouplesOf = "Couple(s): ";
    public static final String PlayerHands = "Player hands";
    public static final String PlayerPoints = "Player Points : ";
    public static final String PlayTip = "Tip for play";
    public static final String Talratia = "Talratia";
    public static final String Score = "Score";
    public static final String TwoCardsLeft = "When left only two cards you can't change the trump card !";
    public static final String YouCanChangeHands = "You can change the trump card if You have hands !";
    public static final String YouCanChangeWith9Trump = "You can change the trump card only with Nine of TRUMPs !";
    public static final String YouCannotChange = "You can't change when is computer turn !";
    public static final String YouGotLastHand = "You got the last hand and win the game !";
    public static final String YouHaveACoupleEx = "You have a couple of SUITs and you win the game!";
    public static final String YouHaveBiggerSameSuit = "You have biiger card of the same suit !";
    public static final String YouHaveFromSameSuit = "You have a card of the same suit !";
    public static final String YouClosedAndLostTheGame = "You closed the game but you have less than 66 points so I win the game !";
    public static final String IClosedAndLostTheGame = "I closed the game but I have less than 66 points so you win the game !";
    /**
     * TRUMP is a placeholder word in the same way.
     */
    public static final String YouMustPlayTrump = "You must play Trump (TRUMP) card !";
    public static final String Points = "Points";
    public static final String ExitMessage = "Do you want exit Talratia ?";
    public static final String ChangeTrumpCard = "Change trump card";
    public static final String CloseTheGame = "Close the game";
    public static final String PlayCard = "Play card ";
    public static final String OK = "OK";
    public static final String Yes = "Yes";
    public static final String No = "No";
    public static final String CloseGame = "Close game";
    public static final String About = "About";
    public static final String Tip = "Tip";
    
    private Text() {
        
    }
    
    /**
     * Only the first occurrence is replaced. For example, replacing "SUIT" with "Hearts" in "a
     * couple of SUITs" gives "a couple of Heartss". When something is not found, target comes back
     * unchanged. An empty something matches at 0, so other is put in front.
     */
    public static String replace(String target, String something, String other) {
        StringBuffer sb = new StringBuffer();
        int pos = target.indexOf(something);
        
        if (pos > -1) {
            sb.append(target.substring(0, pos));
            sb.append(other);
            sb.append(target.substring(pos + something.length(), target.length()));
        }
        else
            sb.append(target);
        
        return sb.toString();
    }    
    // similar of java.util.StringTokenizer
    public static String[] split(String text, String token) {
        Vector vector = new Vector();
        // vector's elements must be non-null
        String copyText;
        for (copyText = text; true;) {
            int pos = copyText.indexOf(token);
            
            if (pos > -1) {
                if (pos > 0) {
                    String str = copyText.substring(0, pos);
                    if (str.length() > 0)
                        vector.addElement(str);
                }
                
                // Skips only one character past the start of the match, so the separator is
                // treated as a single character.
                copyText = copyText.substring(pos + 1, copyText.length());
            }
            else 
                break;
        }        
        // The text after the last separator is kept if it is not empty.
        if (copyText.length() > 0)
            vector.addElement(copyText);        
        
        return transformToStringArray(vector);
    }
    
    public static String[] transformMessageToArray(String message, Font font, int width) {        
        // A message is returned whole only if it is strictly narrower than width; one exactly as
        // wide as width goes through wrapping.
        if (width - font.stringWidth(message) > 0) {
            String[] result = new String[1];
            result[0] = message;
            return result;
        }
        else {
            String[] splitMessage = split(message, " ");
            Vector vector = new Vector();
            StringBuffer word = new StringBuffer();
            
            // wrap the words into lines that fit in the width
            for (int i = 0; i < splitMessage.length; i++) {
                // A space is put before each word except the first on a line, and the width is
                // tested on the line as it would become.
                String newWord = (word.length() == 0) ? splitMessage[i] : " " + splitMessage[i];
                int w = (width - font.stringWidth(word.toString() + newWord));
                if (w > 0) {
                    word.append(newWord);
                }
                else {
                    // A word that does not fit closes the current line and starts a new one. A
                    // single word wider than width still gets its own line, unbroken. The length
                    // check stops an empty line being added when the very first word is already
                    // too wide.
                    if (word.length() > 0)
                        vector.addElement(word.toString());
                    word = new StringBuffer();
                    word.append(splitMessage[i]);
                }
            }
            
            // The last partly filled line is flushed after the loop.
            if (word.length() > 0)
                vector.addElement(word.toString());
            
            return transformToStringArray(vector);
        }
    }
    
    /**
     * Calls toString on each element, so a Vector holding only strings is copied as is.
     */
    private static String[] transformToStringArray(Vector vector) {
        String[] result = new String[vector.size()];        
        
        for (int i = 0; i < vector.size(); i++)
            result[i] = vector.elementAt(i).toString();
        
        return result;
    }
    
}
