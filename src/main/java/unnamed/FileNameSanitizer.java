package unnamed;

public class FileNameSanitizer {
	/** Keeps letters, digits, dots and dashes; every other run of characters becomes one '_'. */
	public static String sanitize(String name) {
		return name.replaceAll("[^\\p{L}\\p{N}.-]+", "_");
	}
}
