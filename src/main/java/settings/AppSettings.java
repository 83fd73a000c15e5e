/*
 * A process-wide singleton holding the channel setting, zero until assigned.
 */
package settings;

public final class AppSettings {
    private static final AppSettings INSTANCE = new AppSettings();

    /** The app's distribution channel. */
    public int channel;

    public static AppSettings getInstance() {
        return INSTANCE;
    }
}
