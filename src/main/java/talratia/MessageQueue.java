/*
 * A first-in, first-out queue of messages with at most one listener per message type.
 * processMessage takes the oldest message and hands it to the listener registered for its type.
 */
package talratia;

import java.util.Hashtable;
import java.util.Vector;

public final class MessageQueue {

    private final Vector messages = new Vector();
    private final Hashtable listeners = new Hashtable();

    public void addMessage(final Message message) {
        messages.addElement(message);
    }

    private Message getMessage() {
        if (messages.size() > 0) {
            Message message = (Message)messages.elementAt(0);
            messages.removeElement(message);
            return message;
        }
        return null;
    } 

    public void addMessageListener(MessageType messageType, Messageable messageable) {
        listeners.put(messageType, messageable);
    }

    public void removeMessageListener(MessageType messageType) {
        listeners.remove(messageType);
    }

    /**
     * Returns true whenever a message was taken, even if no listener was registered and the
     * message was dropped, so a caller can loop until it returns false.
     */
    public boolean processMessage() {
        Message message = getMessage();

        if (message != null) {
            Messageable messageable = (Messageable)listeners.get(message.getMessageType());
            if (messageable != null) {
                messageable.performMessage(message);
            }
            return true;
        }
        return false;
    }

}
