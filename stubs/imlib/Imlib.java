package imlib;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the device-link native library: links and delivery in this process, no network. */
public final class Imlib {
    public interface Receiver {
        void receive(Object message, int seq, String address, int mode);
    }

    /** far gets what the app sends. */
    public static Receiver app, far = new remote.FarEnd();
    /** "account#deviceId" to the connect request's id. */
    private static final Map<String, Integer> links = new ConcurrentHashMap<>();

    public static boolean ha(String account, String deviceId) {
        return links.containsKey(account + "#" + deviceId);
    }

    public static boolean is(String account, String deviceId) {
        return links.getOrDefault(account + "#" + deviceId, 0) > 0;
    }

    public static void rl(String deviceId, int requestId) {
        links.entrySet().removeIf(link -> link.getKey().endsWith("#" + deviceId) && link.getValue() == requestId);
    }

    public static boolean connect(String account, String peerId, String deviceId, int requestId) {
        if (peerId == null || peerId.isEmpty()) {
            return false;
        }
        links.put(account + "#" + deviceId, requestId);
        return true;
    }

    public static void send(String to, Object message, int seq, int mode) {
        far.receive(message, seq, to, mode);
    }
}
