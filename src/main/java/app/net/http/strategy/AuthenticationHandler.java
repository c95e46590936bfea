/*
 * Deprecated contract for authenticating from a response in three steps: check whether
 * authentication is requested, collect the challenge headers as a string-keyed map, then feed that
 * map to authenticate to obtain an AuthResponse.
 */
package app.net.http.strategy;

import app.net.http.Header;
import app.net.http.HttpMessage;
import app.net.http.auth.AuthResponse;
import app.net.http.auth.AuthenticationException;
import app.net.http.auth.MalformedChallengeException;
import app.net.http.protocol.HttpContext;

import java.util.Map;

@Deprecated
public interface AuthenticationHandler {

    boolean isAuthenticationRequested(HttpMessage response, HttpContext context);

    Map<String, Header> getChallenges(HttpMessage response, HttpContext context)
            throws AuthenticationException;

    AuthResponse authenticate(
            Map<String, Header> challenges,
            HttpMessage response,
            HttpContext context) throws MalformedChallengeException;

}
