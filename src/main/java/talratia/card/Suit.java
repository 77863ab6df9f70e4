/*
 * Models the four card suits as shared singleton instances, each wrapping an index from 0 to 3.
 * That index picks the suit's name, picture, color and sort order. A static block fills the suit
 * list and loads every picture once, when the class loads. Iterators walk the suits in Club,
 * Diamond, Heart, Spade order.
 */
package talratia.card;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class Suit {
	/**
	 * Indexed by the suit constants below, so the order of names must match them.
	 */
	private static final String[] names ={"Club", "Diamond", "Heart", "Spade"};
	
	private static final int 
		CLUB = 0, 
		DIAMOND = 1, 
		HEART = 2, 
		SPADE = 3;
	
	public static final Suit 
		Club = new Suit(CLUB),
		Diamond = new Suit(DIAMOND),
		Heart = new Suit(HEART),
		Spade = new Suit(SPADE);
	
	private static final Vector SuitList = new Vector();
	
	private static Image[] images;
	
	static {
		// Runs after the public constants above are built, so the list receives non-null suits.
		SuitList.addElement(Club);
		SuitList.addElement(Diamond);
		SuitList.addElement(Heart);
		SuitList.addElement(Spade);
		
		images = new Image[4];
		images[CLUB] = getImage("/pictures/club.png");
		images[DIAMOND] = getImage("/pictures/diamond.png");
		images[HEART] = getImage("/pictures/heart.png");
		images[SPADE] = getImage("/pictures/spade.png");
	}
	
	static Image getImage(String fileName) {
		try {
			return Image.createImage(fileName);
		} catch (IOException ex) {
			ex.printStackTrace();
			// Returning null lets the other pictures still load; getSuitImage then yields null for
			// this suit.
			return null;
		}
	}

	private final int suit;

	private Suit(final int suit) {
		this.suit = suit;
	}

	public Image getSuitImage() {
		return images[suit];
	}

	public String getSuitColor() {
		String color;
		
		switch (suit) {
		case CLUB:
		case SPADE:
			color = "black";
			break;
		case DIAMOND:
		case HEART:
			color = "red";
			break;
		default:
			color = "none";
		}
		
		return color;
	}

	public String toString() {
		return names[suit];
	}

	public int getSuitOrder() {
		return suit;
	}

	/**
	 * Uses the index itself, which agrees with equals because equals compares indices only.
	 */
	public int hashCode() {
		return suit;
	}

	public boolean equals(final Object obj) {
		if (obj instanceof Suit) {
			return suit == ((Suit)obj).suit;
		}
		else {
			return false;
		}
	}
	
	public static SuitIterator getSuitIterator() {
		// Each call gets a fresh enumeration, so separate iterators do not share a position.
		return new SuitIteratorImpl(SuitList.elements());
	}
	
	private static class SuitIteratorImpl implements SuitIterator {
		private final Enumeration enumeration;
		
		public boolean hasNext() {
			return enumeration.hasMoreElements();
		}

		public Suit next() {
			return (Suit)enumeration.nextElement();
		}
		
		private SuitIteratorImpl(final Enumeration enumeration) {
			this.enumeration = enumeration;
		}
	}
}
