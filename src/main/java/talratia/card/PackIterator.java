/*
 * Pull-style iteration over Card values: test with hasNext, then fetch with next.
 */
package talratia.card;

public interface PackIterator {
	public boolean hasNext();
	public Card next();
}
