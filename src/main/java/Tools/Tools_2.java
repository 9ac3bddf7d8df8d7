package Tools;

public class Tools_2
{
	/**
	 * The last path segment of a URL, the name its image is cached under.
	 */
	public static String getFileNameFromUrl(String url)
	{
		return url.substring(url.lastIndexOf('/') + 1);
	}
}
