package request;

public final class AuthRequest extends Y1.c_2 {
    public final String token, userId;

    public AuthRequest(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }
}
