package unnamed;

public class SearchQueryBuilder {
	/** The search text for the keyword's karaoke videos. */
	public static String buildQuery(String keyword) {
		return keyword.trim() + " karaoke";
	}
}
