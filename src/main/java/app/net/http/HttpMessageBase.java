/*
 * An empty interface with no members, adding no behavior to its implementers.
 */
package app.net.http;

public interface HttpMessageBase
{
}
