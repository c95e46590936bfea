/*
 * An empty interface that declares no methods, fields or constants.
 */
package app.net.http.auth;

public interface AuthResponse
{
}
