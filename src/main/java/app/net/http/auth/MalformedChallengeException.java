/*
 * Extends the checked HttpException and adds no fields or methods.
 */
package app.net.http.auth;

import app.net.http.HttpException;

public class MalformedChallengeException extends HttpException
{
}
