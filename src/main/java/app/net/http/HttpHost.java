/*
 * Declares nothing, so any class can implement it without adding methods.
 */
package app.net.http;

public interface HttpHost
{
}
