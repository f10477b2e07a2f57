// Stand-in for the push SDK's token request: the token it is about.
package app.push;

public final class TokenRequest {
    public final String value;

    public TokenRequest(String value) {
        this.value = value;
    }
}
