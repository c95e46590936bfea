/*
 * Maps a status code and a locale to a reason phrase; EnglishReasonPhraseCatalog returns null for
 * codes it does not list.
 */
package app.net.http;

import java.util.Locale;

public interface ReasonPhraseCatalog
{
	String getReason(int status, Locale locale);
}
