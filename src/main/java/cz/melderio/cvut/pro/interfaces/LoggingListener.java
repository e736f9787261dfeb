package cz.melderio.cvut.pro.interfaces;

/**
 * This interface tells other components that they should
 * implement this interface to be able to listen to messages
 * sent to log by other components.
 *
 */
public interface LoggingListener {
	/**
	 * Receives logged info message.
	 * @param message Message, which should be logged.
	 */
	public void logInfoMessage(String message);
	
	/**
	 * Receives logged warn message.
	 * @param message Message, which should be logged.
	 */
	public void logWarnMessage(String message);
	
	/**
	 * Receives logged error message.
	 * @param message Message, which should be logged.
	 */
	public void logErrorMessage(String message);
}
