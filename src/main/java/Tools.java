/**
 * Holds a file-name helper; for example "a/b\c" becomes "a_b_c", while spaces are kept.
 */
class Tools
{
	/**
	 * Returns the text with every character that a file name cannot hold (path separators,
	 * wildcards, quotes, redirection marks and control characters) replaced by '_'.
	 */
	public static String FixFileName(String text)
	{
		return text.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_");
	}
}
