package I2;

/** An immutable run of bytes. */
public final class c_2 {
    public static final c_2 d = new c_2(new byte[0]);

    private final byte[] bytes;

    public c_2(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    public byte[] toByteArray() {
        return this.bytes.clone();
    }
}
