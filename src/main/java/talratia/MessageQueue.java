package talratia;

import java.util.Hashtable;
import java.util.Vector;

public final class MessageQueue {

    private final Vector List = new Vector();
    private final Hashtable Hash = new Hashtable();

    public void addMessage(final Message message) {
        List.addElement(message);
    }

    private Message getMessage() {
        if (List.size() > 0) {
            Message message = (Message)List.elementAt(0);
            List.removeElement(message);
            return message;
        }
        return null;
    } 

    public void addMessageListener(MessageType messageType, Messageable messageable) {
        Hash.put(messageType, messageable);
    }

    public void removeMessageListener(MessageType messageType) {
        Hash.remove(messageType);
    }

    public boolean processMessage() {
        Message message = getMessage();

        if (message != null) {
            Messageable messageable = (Messageable)Hash.get(message.getMessageType());
            if (messageable != null) {
                messageable.performMessage(message);
            }
            return true;
        }
        return false;
    }

}
