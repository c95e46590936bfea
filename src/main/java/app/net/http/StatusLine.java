/*
 * Holds a status code and a reason phrase in final fields that only the constructor sets. The
 * constructor checks neither the range of the code nor whether the phrase is null.
 */
package app.net.http;

/**
 * A status code and its reason phrase, which may be null.
 */
public class StatusLine
{
	private final int statusCode;
	private final String reasonPhrase;

	public StatusLine(final int statusCode, final String reasonPhrase)
	{
		this.statusCode = statusCode;
		this.reasonPhrase = reasonPhrase;
	}

	public int getStatusCode()
	{
		return statusCode;
	}

	public String getReasonPhrase()
	{
		return reasonPhrase;
	}
}
