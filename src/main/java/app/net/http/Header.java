/*
 * Declares no members, so it serves only as a type for other code.
 */
package app.net.http;

public interface Header
{
}
