/*
 * Base type of everything Client sends and hands to listeners.
 */
package message;

public abstract class Message {
}
