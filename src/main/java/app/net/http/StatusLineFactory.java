/*
 * Builds an HttpMessage from a status line and an HttpContext.
 */
package app.net.http;

import app.net.http.protocol.HttpContext;

public interface StatusLineFactory
{
	HttpMessage newStatusLine(StatusLine statusLine, HttpContext context);
}
