/*
 * Checks that the factory fills a missing reason phrase from its catalog for the context's locale,
 * and that it rejects null arguments with Args-style messages.
 */
package app.net.http.impl;

import static org.junit.Assert.*;

import app.net.http.StatusLine;
import app.net.http.protocol.HttpContext;

import java.util.Locale;

import org.junit.Test;

public class DefaultStatusLineFactoryTest {

    /**
     * An empty anonymous HttpContext, since the interface declares nothing to implement.
     */
    private final HttpContext context = new HttpContext() {};

    // The status line gets the catalog's reason phrase for its code, unless it has one.
    @Test
    public void statusLineHasItsReasonPhrase() {
        StatusLine line = DefaultStatusLineFactory.DEFAULT.newStatusLine(new StatusLine(404, null), context).getStatusLine();
        assertEquals(404, line.getStatusCode());
        assertEquals("Not Found", line.getReasonPhrase());
        assertEquals("Fine", DefaultStatusLineFactory.DEFAULT.newStatusLine(new StatusLine(200, "Fine"), context).getStatusLine().getReasonPhrase());
        // The English catalog has no case for 299, so the phrase stays null.
        assertNull(DefaultStatusLineFactory.DEFAULT.newStatusLine(new StatusLine(299, null), context).getStatusLine().getReasonPhrase());

        // This catalog echoes its inputs, so "fr 503" shows that the overridden getLocale supplies
        // the locale handed to the catalog; Locale.FRENCH prints as fr.
        DefaultStatusLineFactory french = new DefaultStatusLineFactory((status, locale) -> locale + " " + status) {
            @Override
            protected Locale getLocale(HttpContext context) {
                return Locale.FRENCH;
            }
        };
        assertEquals("fr 503", french.newStatusLine(new StatusLine(503, null), context).getStatusLine().getReasonPhrase());
    }

    @Test
    public void nullCatalogOrStatusLineIsRejected() {
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> new DefaultStatusLineFactory(null));
        // The messages follow Args.notNull: the name followed by " may not be null".
        assertEquals("Reason phrase catalog may not be null", e.getMessage());
        e = assertThrows(IllegalArgumentException.class, () -> DefaultStatusLineFactory.DEFAULT.newStatusLine(null, context));
        assertEquals("Status line may not be null", e.getMessage());
    }
}
