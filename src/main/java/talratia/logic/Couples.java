/*
 * Records for each suit, indexed by suit order, whether a couple was declared, and turns those
 * flags into points. copyState and restoreState keep a single saved copy of the flags, so a trial
 * can be undone, and a second copyState overwrites the first.
 */
package talratia.logic;

import talratia.card.Suit;
import talratia.card.SuitIterator;

// the suits whose couple (King and Queen) a player has declared
public final class Couples {

    private final boolean[] couples = new boolean[4];
    /**
     * The one saved copy used by copyState and restoreState.
     */
    private final boolean[] copyCouples = new boolean[4];

    public void setCouple(Suit suit) {
        couples[suit.getSuitOrder()] = true;
    }

    public boolean hasCouple(Suit suit) {
        return couples[suit.getSuitOrder()];
    }

    // 20 for each couple, 40 for the trump's
    public int getCouplePoints(Suit trumpSuit) {
        int result = 0;
        SuitIterator suitIterator = Suit.getSuitIterator();
        while (suitIterator.hasNext()) {
            Suit suit = suitIterator.next();
            if (hasCouple(suit)) {
                // For example, couples in two suits, one of them trumps, give 40 + 20 = 60.
                result += suit.equals(trumpSuit) ? 40 : 20;
            }
        }
        return result;
    }

    /**
     * Leaves the saved copy untouched.
     */
    public void clear() {
        for (int i = 0; i < couples.length; i++) {
            couples[i] = false;
        }
    }

    public void copyState() {
        System.arraycopy(couples, 0, copyCouples, 0, couples.length);
    }

    public void restoreState() {
        System.arraycopy(copyCouples, 0, couples, 0, couples.length);
    }
}
