package cz.melderio.cvut.pro.logger;

import cz.melderio.cvut.pro.interfaces.LoggingListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This class acts like logger, that is its methods add message incoming argument
 * to log files and to logging listeners. It also provides methods for
 * registering {@link LoggingListener} listeners.
 *
 */
public class SystemLogger {
	
	/**
	 * List of listeners, which should be notified of each sent
	 * message to log.
	 */
	private static List<LoggingListener> listeners;
	static {
		// One static list is shared by every caller. Listeners are only ever added here, never
		// removed, so a registered listener receives every later message.
		listeners = new ArrayList<LoggingListener>();
	}
	
	/** No instance should be created of this class. */
	private SystemLogger() {}
	
	/**
	 * Logs new information message to logfiles and to listeners of logging service.
	 * @param message Message, which should be logged to logging file.
	 * @param clazz Class, which is the cause of output message.
	 */
	public static void logInfo(String message, Class clazz) {
		// Listeners hear the message before log4j does. If a listener throws, the message never
		// reaches the log files.
		logInfoMessageToListeners(message);
		Logger.getLogger(clazz.getName()).info(message);
	}
	
	/**
	 * Logs new warning message to logfiles and to listeners of logging service.
	 * @param message Message, which should be logged to logging file.
	 * @param clazz Class, which is the cause of output message.
	 */
	public static void logWarn(String message, Class clazz) {
		logWarnMessageToListeners(message);
		Logger.getLogger(clazz.getName()).warn(message);
	}
	
	/**
	 * Logs new error message to logfiles and to listeners of logging service.
	 * @param message Message, which should be logged to logging file.
	 * @param clazz Class, which is the cause of output message.
	 */
	public static void logError(String message, Class clazz) {
		logErrorMessageToListeners(message);
		Logger.getLogger(clazz.getName()).error(message);
	}
	
	/**
	 * Logs new debug information message to logfiles.
	 * @param message Message, which should be logged to logging file.
	 * @param clazz Class, which is the cause of output message.
	 */
	public static void logDebug(String message, Class clazz) {
		// Debug messages go to log4j only and are never passed to listeners.
		Logger.getLogger(clazz.getName()).debug(message);
	}
	
	/**
	 * Notifies all listeners of {@link SystemLogger} with logged info message.
	 * @param message Message, which listeners should be notified about.
	 */
	private static void logInfoMessageToListeners(String message) {
		// Listeners are notified in the order they were added.
		for (LoggingListener listener : listeners) {
			listener.logInfoMessage(message);
		}
	}
	
	/**
	 * Notifies all listeners of {@link SystemLogger} with logged warn message.
	 * @param message Message, which listeners should be notified about.
	 */
	private static void logWarnMessageToListeners(String message) {
		for (LoggingListener listener : listeners) {
			listener.logWarnMessage(message);
		}
	}
	
	/**
	 * Notifies all listeners of {@link SystemLogger} with logged error message.
	 * @param message Message, which listeners should be notified about.
	 */
	private static void logErrorMessageToListeners(String message) {
		for (LoggingListener listener : listeners) {
			listener.logErrorMessage(message);
		}
	}
	
	/**
	 * Adds new listener object, which will be notified about every
	 * message, which has been logged to {@link SystemLogger}.
	 * @param listener Listener, which should be notified about every
	 * message, which has been logged to {@link SystemLogger}.
	 */
	public static void addLoggingListener(LoggingListener listener) {
		// A listener added twice is notified twice per message. A null entry makes the next info,
		// warn or error call throw NullPointerException.
		listeners.add(listener);
	}
}
