/*
 * Wraps a status line as an HttpMessage and fills a missing reason phrase from a
 * ReasonPhraseCatalog once, at construction. The params start as null and change only through
 * setParams.
 */
package app.net.http.message;

import app.net.http.HttpMessage;
import app.net.http.HttpParams;
import app.net.http.ReasonPhraseCatalog;
import app.net.http.StatusLine;

import java.util.Locale;

/**
 * A message whose status line keeps the given reason phrase, or takes the catalog's for its code
 * and the locale when none is given.
 */
public class BasicStatusLine implements HttpMessage
{
	private final StatusLine statusLine;
	private HttpParams params;

	public BasicStatusLine(final StatusLine statusLine, final ReasonPhraseCatalog catalog, final Locale locale)
	{
		final int code = statusLine.getStatusCode();
		final String reason = statusLine.getReasonPhrase();
		// A non-null reason keeps the given object itself. Only a null reason builds a new
		// StatusLine, and its phrase can still be null when the catalog has no entry for the code,
		// such as 299.
		this.statusLine = reason != null ? statusLine : new StatusLine(code, catalog.getReason(code, locale));
	}

	@Override
	public HttpParams getParams()
	{
		return params;
	}

	@Override
	public void setParams(final HttpParams params)
	{
		this.params = params;
	}

	@Override
	public StatusLine getStatusLine()
	{
		return statusLine;
	}
}
