/*
 * Carries all app traffic through Imlib. sendTo numbers each send that has a callback, keeps the
 * callback and schedules a timeout Ack. Incoming traffic enters receive and is replayed on the
 * main thread: an Ack whose number is still pending goes to that callback, an Event goes to
 * EventBus, and anything else walks the listeners until one consumes it. The reply and the timeout
 * both remove the pending entry, so each callback runs at most once.
 */
package core;

import android.os.Handler;
import android.os.Looper;

import event.Event;
import event.EventBus;

import imlib.Imlib;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import message.Ack;
import message.Message;

/** Sends to the service and the devices; each request's callback gets its reply, or a failure at its timeout. */
public final class Client {
    /**
     * Runs tasks one at a time in the order submitted, so a task queued later finishes after all
     * earlier ones.
     */
    public static final Executor executor = Executors.newSingleThreadExecutor();
    private static final Client INSTANCE = new Client();
    /**
     * Maps a connect's request number to its device id until that connect is answered or times
     * out.
     */
    private static final Map<Integer, String> connecting = new ConcurrentHashMap<>();

    /**
     * Timeouts and all incoming dispatch are posted here, so callbacks and listeners run one at a
     * time on the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public String selfId, selfToken;
    /**
     * incrementAndGet hands out 1 first, so number 0 stays free to mark one-way sends.
     */
    private final AtomicInteger lastId = new AtomicInteger();
    private final Map<Integer, MessageListener> pending = new ConcurrentHashMap<>();
    private final List<MessageListener> listeners = new CopyOnWriteArrayList<>();

    private Client() {
        Imlib.app = this::receive;
    }

    public static Client getInstance() {
        return INSTANCE;
    }

    public static boolean isConnecting(String deviceId) {
        return connecting.containsValue(deviceId);
    }

    public void addListener(MessageListener listener) {
        this.listeners.add(listener);
    }

    public void removeListener(MessageListener listener) {
        this.listeners.remove(listener);
    }

    public void send(Message message, int mode, int timeout, MessageListener callback) {
        sendTo("service", message, mode, timeout, callback);
    }

    /** Without a callback the message goes one-way, as number 0, and gets no reply. */
    public void sendTo(String to, Message message, int mode, int timeout, MessageListener callback) {
        Imlib.send(to, message, callback == null ? 0 : request(to, mode, timeout, callback), mode);
    }

    public void sendOneWay(String to, Message message, int mode, MessageListener callback) {
        sendTo(to, message, mode, 0, callback);
    }

    public void reply(Message message, int seq, String to, int mode) {
        Imlib.send(to, message, seq, mode);
    }

    public int connect(String peerId, String deviceId, MessageListener callback) {
        // Ten-second timeout; Imlib.connect runs synchronously, and its result is then fed in as
        // an Ack: 0 when linked, -2 with the failure text otherwise.
        int id = request(deviceId, 0, 10, callback);
        connecting.put(id, deviceId);
        boolean linked = Imlib.connect("", peerId, deviceId, id);
        // Going through receive, the outcome reaches the callback on the main thread like any
        // reply, and the later timeout finds nothing pending.
        receive(new Ack(linked ? 0 : -2, linked ? "" : "连接设备失败"), id, deviceId, 0);
        return id;
    }

    private int request(String to, int mode, int timeout, MessageListener callback) {
        int id = this.lastId.incrementAndGet();
        this.pending.put(id, callback);
        // The timeout is in seconds; for example, 10 posts an Ack with code -1 after 10000 ms,
        // which does nothing if a reply already took the callback.
        this.handler.postDelayed(() -> answer(new Ack(-1, "请求超时"), id, to, mode), timeout * 1000L);
        return id;
    }

    private boolean answer(Ack reply, int id, String from, int mode) {
        MessageListener callback = this.pending.remove(id);
        connecting.remove(id);
        if (callback == null) {
            return false;
        }
        callback.onMessage(reply, id, from, mode);
        return true;
    }

    private void receive(Object message, int seq, String from, int mode) {
        this.handler.post(() -> {
            // An Ack with no pending number (already answered, timed out or never requested) is
            // not consumed here and falls through to the listeners.
            if (message instanceof Ack && answer((Ack) message, seq, from, mode)) {
                return;
            }
            if (message instanceof Event) {
                EventBus.getInstance().post((Event) message);
                return;
            }
            // Listeners are asked in the order added, and the first to return false ends the walk;
            // the copy-on-write list allows adding or removing during it.
            for (MessageListener listener : this.listeners) {
                if (!listener.onMessage((Message) message, seq, from, mode)) {
                    return;
                }
            }
        });
    }
}
