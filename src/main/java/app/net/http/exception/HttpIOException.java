/*
 * IOException subtype whose only constructor passes a detail message to its parent.
 */
package app.net.http.exception;

import java.io.IOException;

public class HttpIOException extends IOException
{
	private static final long serialVersionUID = 3597127619218687636L;

	public HttpIOException(String msg)
	{
		super(msg);
	}
}
