/*
 * Orders songs by title with String.compareTo, which is case-sensitive, and sorts null songs
 * first; compare casts both arguments to Song.
 */
package unnamed;

import java.util.Comparator;

public class TitleComparator implements Comparator {
	@Override
	public int compare(Object obj1, Object obj2) {
		return compareByTitle((Song) obj1, (Song) obj2);
	}

	public int compareByTitle(Song obj1, Song obj2) {
		if (obj1 == null && obj2 == null)
			return 0;
		if (obj1 == null)
			return -1;
		if (obj2 == null)
			return 1;
		return obj1.getTitle().compareTo(obj2.getTitle());
	}
}
