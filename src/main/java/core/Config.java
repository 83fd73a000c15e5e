package core;

import android.os.Build;

public final class Config {
    /** Set by the app's sign-in. */
    public static String userId, userToken;
    public static boolean loggedIn;
    public static final String deviceModel = Build.MODEL;
    /** As in the manifest. */
    public static final String appVersion = "1.0";
    public static final int versionCode = 1;

    public static String getAccount() {
        // Returns empty rather than null when no user is set.
        return userId == null ? "" : userId;
    }
}
