/*
 * Declares an interface with no members, so implementing it requires writing no methods.
 */
package app.net.http.protocol;

public interface HttpContext
{
}
