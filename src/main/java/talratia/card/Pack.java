/*
 * Keeps an ordered list of cards in a Vector and gives the game the searches it needs over it.
 * Cards are matched with Card.equals, so a newly built card finds its equal in a pack. The find
 * methods scan the whole list and return null when nothing matches. arrange sorts in place by suit
 * order, then by rank order.
 */
package talratia.card;

import java.util.Enumeration;
import java.util.Vector;

// an ordered list of cards
public final class Pack {

	/**
	 * Holds Card objects only, which getCard casts back.
	 */
	private final Vector cards = new Vector();

	public Pack() {
	}

	/**
	 * A new list holding the same Card objects as the given pack.
	 */
	public Pack(final Pack pack) {
		copyFrom(pack);
	}

	/**
	 * Goes suit by suit in the suit iterator's order, each suit's ranks from Nine to Ace as Rank
	 * lists them.
	 */
	public static Pack createFullPack() {
		final Pack pack = new Pack();
		final SuitIterator suitIterator = Suit.getSuitIterator();
		while (suitIterator.hasNext()) {
			final Suit suit = suitIterator.next();
			final RankIterator rankIterator = Rank.getRankIterator();
			while (rankIterator.hasNext()) {
				pack.add(new Card(suit, rankIterator.next()));
			}
		}
		return pack;
	}

	public int getSize() {
		return cards.size();
	}

	public boolean isEmpty() {
		return cards.isEmpty();
	}

	public Card getCard(int index) {
		return (Card)cards.elementAt(index);
	}

	public void add(final Card card) {
		cards.addElement(card);
	}

	/**
	 * An index outside 0 to size-1 throws from the Vector.
	 */
	public Card remove(int index) {
		final Card card = getCard(index);
		cards.removeElementAt(index);
		return card;
	}

	/**
	 * Removes the first equal card and returns it, or returns null and changes nothing when no
	 * card matches.
	 */
	public Card remove(final Card card) {
		final int index = cards.indexOf(card);
		return (index < 0) ? null : remove(index);
	}

	/**
	 * Removes one matching card for each card of the other pack; cards not held are skipped.
	 */
	public void removeAll(final Pack pack) {
		for (int i = 0; i < pack.getSize(); i++) {
			remove(pack.getCard(i));
		}
	}

	public void clear() {
		cards.removeAllElements();
	}

	/**
	 * Replaces the contents; the Card objects are shared, not duplicated.
	 */
	public void copyFrom(final Pack pack) {
		clear();
		for (int i = 0; i < pack.getSize(); i++) {
			add(pack.getCard(i));
		}
	}

	public PackIterator getIterator() {
		// Walks this pack's own Vector through an Enumeration, not a snapshot of it.
		return new PackIteratorImpl(cards.elements());
	}

	// sorts by suit, then by rank
	public void arrange() {
		// An insertion sort. Each card moves left past the cards with a bigger order, and equal
		// orders keep their relative position. For example, orders [7, 2] give i = 1, j drops to
		// 0, and the list becomes [2, 7].
		for (int i = 1; i < getSize(); i++) {
			final Card card = getCard(i);
			int j = i;
			while ((j > 0) && (getOrder(getCard(j - 1)) > getOrder(card))) {
				j--;
			}
			// Since j is never above i, removing at i first leaves index j where it was.
			cards.removeElementAt(i);
			cards.insertElementAt(card, j);
		}
	}

	private static int getOrder(final Card card) {
		// For example, suit order 2 and a King (rank order 3) give 2 * 6 + 3 = 15. Rank orders
		// stay within 0 to 5, so the suits never overlap.
		return card.getSuit().getSuitOrder() * 6 + card.getRank().getRankOrder();
	}

	public Card findCard(final Rank rank, final Suit suit) {
		for (int i = 0; i < getSize(); i++) {
			final Card card = getCard(i);
			if (card.getRank().equals(rank) && card.getSuit().equals(suit)) {
				return card;
			}
		}
		return null;
	}

	// the biggest (or the smallest) card of the suit ranked above 'after' and below 'before' (null: no bound)
	private Card findOfSuit(final Suit suit, final Card after, final Card before, boolean biggest) {
		Card result = null;
		for (int i = 0; i < getSize(); i++) {
			final Card card = getCard(i);
			// The last clause keeps a card only when it beats the current result in the wanted
			// direction, because compareTo > 0 must equal biggest. With Nine, Queen and Ace held,
			// after = Jack and biggest false, the result is the Queen.
			if (card.getSuit().equals(suit) &&
					((after == null) || (card.compareTo(after) > 0)) &&
					((before == null) || (card.compareTo(before) < 0)) &&
					((result == null) || ((card.compareTo(result) > 0) == biggest))) {
				result = card;
			}
		}
		return result;
	}

	public Card findTheBiggestOfSuit(final Suit suit) {
		return findOfSuit(suit, null, null, true);
	}

	public Card findTheSmallestOfSuit(final Suit suit) {
		return findOfSuit(suit, null, null, false);
	}

	/**
	 * The given card is excluded because it is not bigger than itself. With Queen, King and Ace
	 * held, asking after the Queen gives the King.
	 */
	public Card findTheSmallestAfter(final Card card) {
		return findOfSuit(card.getSuit(), card, null, false);
	}

	public Card findTheBiggestBefore(final Card card) {
		return findOfSuit(card.getSuit(), null, card, true);
	}

	public boolean hasNextFromSameSuit(final Card card) {
		return findTheSmallestAfter(card) != null;
	}

	public boolean hasPrevFromSameSuit(final Card card) {
		return findTheBiggestBefore(card) != null;
	}

	/**
	 * Goes by rank only, so the first card found keeps a tie between suits. An empty pack gives
	 * null.
	 */
	public Card findTheSmallestOfAll() {
		Card result = null;
		for (int i = 0; i < getSize(); i++) {
			final Card card = getCard(i);
			if ((result == null) || (card.compareTo(result) < 0)) {
				result = card;
			}
		}
		return result;
	}

	public int getSuitCount(final Suit suit) {
		int result = 0;
		for (int i = 0; i < getSize(); i++) {
			if (getCard(i).getSuit().equals(suit)) {
				result++;
			}
		}
		return result;
	}

	public int getRankCount(final Rank rank) {
		int result = 0;
		for (int i = 0; i < getSize(); i++) {
			if (getCard(i).getRank().equals(rank)) {
				result++;
			}
		}
		return result;
	}

	public boolean hasCouple(final Suit suit) {
		return (findCard(Rank.King, suit) != null) && (findCard(Rank.Queen, suit) != null);
	}

	// the card is a King or a Queen whose partner is in the pack
	public boolean hasCouple(final Card card) {
		return card.isKingOrQueen() &&
				(findCard(card.getRank().equals(Rank.King) ? Rank.Queen : Rank.King, card.getSuit()) != null);
	}

	private static class PackIteratorImpl implements PackIterator {
		private final Enumeration enumeration;

		public boolean hasNext() {
			return enumeration.hasMoreElements();
		}

		public Card next() {
			return (Card)enumeration.nextElement();
		}

		private PackIteratorImpl(final Enumeration enumeration) {
			this.enumeration = enumeration;
		}
	}
}
