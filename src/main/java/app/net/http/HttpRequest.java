/*
 * Declares no members, so implementing it requires no methods.
 */
package app.net.http;

public interface HttpRequest
{
}
