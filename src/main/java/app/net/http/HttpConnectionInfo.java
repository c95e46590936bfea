/*
 * An empty interface with no methods or constants, only a type name.
 */
package app.net.http;

public interface HttpConnectionInfo
{
}
