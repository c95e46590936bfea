/*
 * Builds status-line messages by wrapping a given status line in a BasicStatusLine together with a
 * reason phrase catalog and a locale. The shared DEFAULT instance uses
 * EnglishReasonPhraseCatalog.INSTANCE. getLocale ignores its context and returns the JVM default
 * locale, so every call from this class gets the same locale unless a subclass overrides
 * getLocale.
 */
package app.net.http.impl;

import app.net.http.HttpMessage;
import app.net.http.ReasonPhraseCatalog;
import app.net.http.StatusLine;
import app.net.http.StatusLineFactory;
import app.net.http.message.BasicStatusLine;
import app.net.http.protocol.HttpContext;
import app.net.http.util.Args;

import java.util.Locale;

public class DefaultStatusLineFactory implements StatusLineFactory
{
	public final static DefaultStatusLineFactory DEFAULT;

	protected final ReasonPhraseCatalog reasonCatalog;
	/**
	 * DEFAULT is built once, when the class is loaded, through the no-argument constructor.
	 */
	static
	{
		DEFAULT = new DefaultStatusLineFactory();
	}

	public DefaultStatusLineFactory(final ReasonPhraseCatalog catalog)
	{
        Args.notNull(catalog, "Reason phrase catalog");
		reasonCatalog = catalog;
	}

	public DefaultStatusLineFactory()
	{
		this(EnglishReasonPhraseCatalog.INSTANCE);
	}

	@Override
	public HttpMessage newStatusLine(final StatusLine statusLine, final HttpContext context) {
        Args.notNull(statusLine, "Status line");
		return new BasicStatusLine(statusLine, this.reasonCatalog, getLocale(context));
	}

	protected Locale getLocale(final HttpContext context) {
        return Locale.getDefault();
	}
}
