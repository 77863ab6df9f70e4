/*
 * Six fixed rank instances ordered by strength from Nine to Ace, each carrying its points and its
 * name from parallel arrays indexed by that order. The constructor is private, so these six are
 * the only instances, and equality and hashing go by the order number. getRankIterator yields them
 * weakest first.
 */
package talratia.card;

import java.util.Enumeration;
import java.util.Vector;

public final class Rank {
	/**
	 * Both arrays are indexed by the order constants below, so TEN = 4 gives "Ten" and 10 points.
	 */
	private static final String[] names = {"Nine", "Jack", "Queen", "King", "Ten", "Ace"};
	private static final int[] points = {0, 2, 3, 4, 10, 11};

	// in order of strength
	private static final int 
		NINE = 0, 
		JACK = 1, 
		QUEEN = 2, 
		KING = 3, 
		TEN = 4, 
		ACE = 5;

	public static final Rank 
		Nine = new Rank(NINE),
		Jack = new Rank(JACK),
		Queen = new Rank(QUEEN),
		King = new Rank(KING),
		Ten = new Rank(TEN),
		Ace = new Rank(ACE);

	/**
	 * This list's order is the iteration order that Pack.createFullPack and Card's image loading
	 * follow.
	 */
	private static final Vector RankList = new Vector();

	static {
		RankList.addElement(Nine);
		RankList.addElement(Jack);
		RankList.addElement(Queen);
		RankList.addElement(King);
		RankList.addElement(Ten);
		RankList.addElement(Ace);
	}

	private final int rank;

	private Rank(final int rank) {
		this.rank = rank;
	}

	int getPoints() {
		return points[rank];
	}

	int getRankOrder() {
		return rank;
	}

	public int compareTo(final Rank other) {
		// Positive when this rank is stronger: Ten (4) against King (3) gives 1.
		return rank - other.rank;
	}

	public String toString() {
		return names[rank];
	}

	public int hashCode() {
		return rank;
	}

	public boolean equals(final Object obj) {
		if (obj instanceof Rank) {
			return rank == ((Rank)obj).rank;
		}
		else {
			return false;
		}
	}

	public static RankIterator getRankIterator() {
		return new RankIteratorImpl(RankList.elements());
	}

	private static class RankIteratorImpl implements RankIterator {
		private final Enumeration enumeration;

		public boolean hasNext() {
			return enumeration.hasMoreElements();
		}

		public Rank next() {
			return (Rank)enumeration.nextElement();
		}

		private RankIteratorImpl(final Enumeration enumeration) {
			this.enumeration = enumeration;
		}
	}
}
