/*
 * Holds static argument checks.
 */
package app.net.http.util;

public final class Args
{
	/**
	 * Returns the value, or throws IllegalArgumentException "<name> may not be null" for null.
	 */
	public static <T> T notNull(final T value, final String name)
	{
		if (value == null)
		{
			// For example, notNull(null, "Status line") throws with the message "Status line may
			// not be null".
			throw new IllegalArgumentException(name + " may not be null");
		}
		return value;
	}
}
