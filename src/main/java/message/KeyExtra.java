/*
 * An empty holder, carried in KeyInput's extra field.
 */
package message;

public final class KeyExtra {
}
