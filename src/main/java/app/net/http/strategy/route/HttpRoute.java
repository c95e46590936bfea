/*
 * Declares an interface that has no members, so any class can implement it without adding methods.
 */
package app.net.http.strategy.route;

public interface HttpRoute
{
}
