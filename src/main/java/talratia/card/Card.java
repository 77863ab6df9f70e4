/*
 * Holds one playing card, a suit and a rank, and draws its face on a Graphics. A static block
 * loads a face for each suit and rank pairing the iterators yield, indexed by suit order and rank
 * order, so getImage is just an array lookup. Comparisons and points go by rank alone, while
 * equality and hashing use suit and rank together.
 */
package talratia.card;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Card {

	// the faces of all 24 cards, by suit and rank, loaded once
	private static final Image[][] images = new Image[4][6];

	static {
		final SuitIterator suitIterator = Suit.getSuitIterator();
		while (suitIterator.hasNext()) {
			final Suit suit = suitIterator.next();
			final RankIterator rankIterator = Rank.getRankIterator();
			while (rankIterator.hasNext()) {
				final Rank rank = rankIterator.next();
				// The path is built from the lowercased names, so for the Ace the file name ends
				// in "_ace.png".
				images[suit.getSuitOrder()][rank.getRankOrder()] = Suit.getImage("/pictures/" + 
						suit.toString().toLowerCase() + "_" + rank.toString().toLowerCase() + ".png");
			}
		}
	}

	private final Suit suit;
	private final Rank rank;

	/**
	 * Package-private, so code outside talratia.card gets cards through Pack, for example
	 * Pack.createFullPack.
	 */
	Card(final Suit suit, final Rank rank) {
		this.suit = suit;
		this.rank = rank;
	}

	public Suit getSuit() {
		return suit;
	}

	public Rank getRank() {
		return rank;
	}

	/**
	 * A null card counts 0 points, so an empty slot can be summed without a check.
	 */
	public static int getPoints(final Card card) {
		return (card == null) ? 0 : card.rank.getPoints();
	}

	public boolean isKingOrQueen() {
		return rank.equals(Rank.King) || rank.equals(Rank.Queen);
	}

	/**
	 * True only for a non-null card of the same suit and a lower rank; a trump beating another
	 * suit is not covered here.
	 */
	public boolean isFromSameSuitAndBigger(final Card card) {
		return (card != null) && suit.equals(card.suit) && (rank.compareTo(card.rank) > 0);
	}

	/**
	 * Suits are ignored, so cards of different suits compare by rank alone; a null card throws
	 * NullPointerException.
	 */
	public int compareTo(final Card card) {
		return rank.compareTo(card.rank);
	}

	public Image getImage() {
		return images[suit.getSuitOrder()][rank.getRankOrder()];
	}

	public void paintPicture(Graphics g, int x, int y) {
		g.drawImage(getImage(), x, y, Graphics.TOP | Graphics.LEFT);
	}

	public void paintInvertPicture(Graphics g, int x, int y) {
		final Image image = getImage();
		final int width = image.getWidth();
		final int height = image.getHeight();
		final int[] rgb = new int[width * height];
		image.getRGB(rgb, 0, width, 0, 0, width, height);
		for (int i = 0; i < rgb.length; i++) {
			// XOR with 0x00FFFFFF flips red, green and blue and keeps alpha, which turns the face
			// into its negative.
			rgb[i] ^= 0x00FFFFFF;
		}
		g.drawRGB(rgb, 0, width, x, y, width, height, false);
	}

	public int hashCode() {
		// Rank.hashCode is the rank order 0 to 5, so the six cards of one suit get six consecutive
		// values.
		return suit.hashCode() * 6 + rank.hashCode();
	}

	public boolean equals(final Object obj) {
		if (obj instanceof Card) {
			return suit.equals(((Card)obj).suit) && rank.equals(((Card)obj).rank);
		}
		else {
			return false;
		}
	}
}
