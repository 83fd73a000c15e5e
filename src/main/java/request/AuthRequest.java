/*
 * An authentication message carrying a token and a user id.
 */
package request;

import message.Message;

public final class AuthRequest extends Message {
    public final String token, userId;

    public AuthRequest(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }
}
