package com.facebook;

/**
 * Stand-in for the Facebook SDK 4.x AccessToken: the stand-in login's token is
 * {@code fb-token-<user id>}, which the server stand-in accepts for that Facebook user.
 */
public final class AccessToken {

    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
