/*
 * Pull-style iteration over Rank values: test with hasNext, then fetch with next.
 */
package talratia.card;

public interface RankIterator {
	public boolean hasNext();

	public Rank next();
}
