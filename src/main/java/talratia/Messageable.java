/*
 * Implemented by the handler that MessageQueue calls for a registered message type.
 */
package talratia;

public interface Messageable {
	
	public void performMessage(final Message message);
	
}
