/*
 * Tests Pack: building the full 24-card pack, sorting it, the finders that stay within one suit,
 * couple checks, and removing cards by equality. Phone.start runs once before any test. Each pack
 * is filled from a given card array through Phone.fill, so every test controls the exact content
 * and order.
 */
package talratia.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static talratia.Phone.card;
import static talratia.Phone.fill;

import org.junit.BeforeClass;
import org.junit.Test;

import talratia.Phone;

public class PackTest {

    /**
     * Runs once for the whole class, before any Pack or Card is made. The image check in the
     * full-pack test depends on it.
     */
    @BeforeClass
    public static void start() {
        // the card faces load through MicroEmulator's device
        Phone.start();
    }

    /**
     * Starts from an empty Pack so the cards given are the only ones in it, kept in array order.
     */
    private static Pack pack(Card[] cards) {
        Pack pack = new Pack();
        fill(pack, cards);
        return pack;
    }

    @Test
    public void fullPackHoldsTheTwentyFourCardsWorth120() {
        Pack pack = Pack.createFullPack();
        int points = 0;
        for (PackIterator it = pack.getIterator(); it.hasNext();) {
            points += Card.getPoints(it.next());
        }
        assertEquals(24, pack.getSize());
        assertEquals(120, points);
        assertEquals(4, pack.getRankCount(Rank.Ten));
        // A null card scores 0, so summing points over a slot that may be empty needs no null
        // check.
        assertEquals(0, Card.getPoints(null));
        assertTrue(pack.getCard(0).getImage() != null);
    }

    @Test
    public void arrangeSortsBySuitThenByStrength() {
        Pack pack = pack(new Card[] {card(Rank.Ace, Suit.Spade), card(Rank.Ten, Suit.Club), card(Rank.King, Suit.Club),
                card(Rank.Nine, Suit.Heart), card(Rank.Jack, Suit.Club)});
        pack.arrange();
        // Clubs come before Hearts and Spades. Within Clubs the Ten ranks above the King, so
        // strength runs Jack, King, Ten, and not the order of the input.
        Card[] expected = {card(Rank.Jack, Suit.Club), card(Rank.King, Suit.Club), card(Rank.Ten, Suit.Club),
                card(Rank.Nine, Suit.Heart), card(Rank.Ace, Suit.Spade)};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], pack.getCard(i));
        }
    }

    @Test
    public void findersLookWithinTheSuit() {
        Pack pack = pack(new Card[] {card(Rank.Queen, Suit.Club), card(Rank.Ace, Suit.Club), card(Rank.Jack, Suit.Club),
                card(Rank.Nine, Suit.Diamond), card(Rank.Ten, Suit.Heart)});
        assertEquals(card(Rank.Ace, Suit.Club), pack.findTheBiggestOfSuit(Suit.Club));
        assertEquals(card(Rank.Jack, Suit.Club), pack.findTheSmallestOfSuit(Suit.Club));
        assertNull(pack.findTheBiggestOfSuit(Suit.Spade));
        // The reference card need not be in the pack: the King of Clubs is absent, yet the next
        // Club above it is found, the Ace. Likewise the Queen is the biggest Club below the Ten.
        assertEquals(card(Rank.Ace, Suit.Club), pack.findTheSmallestAfter(card(Rank.King, Suit.Club)));
        assertEquals(card(Rank.Queen, Suit.Club), pack.findTheBiggestBefore(card(Rank.Ten, Suit.Club)));
        // Nothing ranks above the Ace, so the search returns null instead of wrapping around.
        assertNull(pack.findTheSmallestAfter(card(Rank.Ace, Suit.Club)));
        assertTrue(pack.hasPrevFromSameSuit(card(Rank.Queen, Suit.Club)));
        assertFalse(pack.hasNextFromSameSuit(card(Rank.Ten, Suit.Heart)));
        // The Nine is the lowest rank, so the Nine of Diamonds is the smallest card whatever its
        // suit.
        assertEquals(card(Rank.Nine, Suit.Diamond), pack.findTheSmallestOfAll());
        assertEquals(3, pack.getSuitCount(Suit.Club));
        assertNull(new Pack().findTheSmallestOfAll());
    }

    @Test
    public void coupleNeedsTheKingAndTheQueenOfOneSuit() {
        Pack pack = pack(new Card[] {card(Rank.King, Suit.Heart), card(Rank.Queen, Suit.Heart), card(Rank.King, Suit.Spade),
                card(Rank.Queen, Suit.Club)});
        assertTrue(pack.hasCouple(Suit.Heart));
        assertFalse(pack.hasCouple(Suit.Spade));
        // With a card argument, only a King or Queen whose partner is also held counts. The Ten of
        // Hearts is refused even though Hearts holds a couple.
        assertTrue(pack.hasCouple(card(Rank.Queen, Suit.Heart)));
        assertFalse(pack.hasCouple(card(Rank.King, Suit.Spade)));
        assertFalse(pack.hasCouple(card(Rank.Ten, Suit.Heart)));
    }

    @Test
    public void removeFindsEqualCardsOfAnotherPack() {
        Pack pack = Pack.createFullPack();
        Card card = pack.findCard(Rank.Ace, Suit.Heart);
        // The argument is a fresh card, so remove matches by equality and returns the pack's own
        // instance; a second removal finds nothing and returns null.
        assertSame(card, pack.remove(card(Rank.Ace, Suit.Heart)));
        assertNull(pack.remove(card(Rank.Ace, Suit.Heart)));
        // The copy is separate from the source pack: emptying the source through removeAll leaves
        // all 23 cards in the copy.
        Pack copy = new Pack(pack);
        pack.removeAll(copy);
        assertTrue(pack.isEmpty());
        assertEquals(23, copy.getSize());
    }
}
