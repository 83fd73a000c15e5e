package remote;

import imlib.Imlib;

import java.lang.module.ModuleDescriptor.Version;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import message.Ack;
import message.Command;
import message.KeepAlive;
import message.Message;
import message.VideoFrame;
import okio.ByteString;

import request.LoginRequest;

/** Stand-in for the service and the remote camera devices: keeps and prints what it gets, answers with Acks. */
public class FarEnd implements Imlib.Receiver {
    public final List<Object> received = new ArrayList<>();
    /** Logins from app versions below it are answered 10000001. */
    public String minVersion;
    /** The answer to a start command. */
    public int cameraError;
    public boolean silent;
    private int lastSeq;

    @Override
    public synchronized void receive(Object message, int seq, String to, int mode) {
        this.received.add(message);
        System.out.println("far end <- " + to + ": " + describe(message));
        if (this.silent || seq == 0 || message instanceof Ack) {
            return;
        }
        String from = to.equals("service") ? to : "owner#" + to;
        int command = message instanceof Command ? ((Command) message).code : 0;
        int code = command == 1033 || command == 1039 ? this.cameraError : 0;
        if (message instanceof LoginRequest && this.minVersion != null
                && Version.parse(((LoginRequest) message).version).compareTo(Version.parse(this.minVersion)) < 0) {
            code = 10000001;
        }
        send(from, new Ack(code, code == 0 ? "" : "失败：" + code), seq, mode);
        if (command == 2040 || message instanceof KeepAlive) {
            push(from, new Command(1042, to, "640#480", null, null));
            byte[] nv21 = new byte[640 * 480 * 3 / 2]; // red: Y 81, then V 240 and U 90
            Arrays.fill(nv21, 0, 640 * 480, (byte) 81);
            for (int i = 640 * 480; i < nv21.length; i += 2) {
                nv21[i] = (byte) 240;
                nv21[i + 1] = (byte) 90;
            }
            push(from, new VideoFrame(ByteString.of(nv21)));
        }
    }

    /** Sends the app a message from "service", or from a device as "owner#deviceId". */
    public void push(String from, Message message) {
        send(from, message, ++this.lastSeq, 0);
    }

    private void send(String from, Message message, int seq, int mode) {
        System.out.println("far end -> " + from + ": " + describe(message));
        Imlib.app.receive(message, seq, from, mode);
    }

    private static String describe(Object message) {
        StringBuilder text = new StringBuilder(message.getClass().getSimpleName());
        for (Field field : message.getClass().getFields()) {
            try {
                text.append(' ').append(field.getName()).append('=').append(field.get(message));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return text.toString();
    }
}
