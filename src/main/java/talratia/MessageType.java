/*
 * An enum-like set of message kinds. Neither equals nor hashCode is overridden, so MessageQueue's
 * Hashtable matches them by instance; each constant is a distinct key, and the type number plays
 * no part in lookups.
 */
package talratia;

public final class MessageType {

    private static final int SHOW_HANDS = 0;
    private static final int SHOW_TIPS = 1;
    private static final int SHOW_EXIT = 2;
    private static final int SHOW_ABOUT = 3;

    public static final MessageType MT_SHOW_HANDS = new MessageType(SHOW_HANDS);
    public static final MessageType MT_SHOW_TIPS = new MessageType(SHOW_TIPS);
    public static final MessageType MT_SHOW_EXIT = new MessageType(SHOW_EXIT);
    public static final MessageType MT_SHOW_ABOUT = new MessageType(SHOW_ABOUT);
    public static final MessageType MT_RUN_GAME = new MessageType(SHOW_ABOUT);

    private final int type;

    private MessageType(int type) {
        this.type = type;
    }
}
