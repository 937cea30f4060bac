package jsontag.util;

import org.apache.commons.logging.Log;

/**
 * Stand-in for the jsontag framework's log helper (the framework cannot be had).
 */
public class MyLogUtil {
	public static void printlnException(Log log, Exception e, String message) {
		log.error(message, e);
	}
}
