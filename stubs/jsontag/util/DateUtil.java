package jsontag.util;

import java.util.Date;

/**
 * Stand-in for the jsontag framework's date helper (the framework cannot be had).
 */
public class DateUtil {
	/**
	 * @return true when later is more than the given seconds after earlier
	 */
	public static boolean compareDateForSecond(Date later, Date earlier, long seconds) {
		return later.getTime() - earlier.getTime() > seconds * 1000;
	}
}
