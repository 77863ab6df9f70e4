/*
 * Pull-style iteration over Suit values: test with hasNext, then fetch with next.
 */
package talratia.card;

public interface SuitIterator {
	public boolean hasNext();

	public Suit next();
}
