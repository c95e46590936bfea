/*
 * An empty interface; BasicStatusLine holds one, which stays null until setParams supplies it.
 */
package app.net.http;

public interface HttpParams
{
}
