/*
 * An empty interface that declares no methods for implementers to supply.
 */
package app.net.http;

public interface RequestHeader
{
}
