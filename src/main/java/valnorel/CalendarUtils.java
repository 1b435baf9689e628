/*
 * Counts whole calendar days between two dates in the given calendar's time zone, regardless of
 * which date is earlier.
 */
package valnorel;

import android.text.format.Time;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public final class CalendarUtils {

	public static int countDaysBetween(GregorianCalendar calendar, Date lastUpdateVersion, Date currentDateVersion) {

		// The passed calendar is reused and is left set to currentDateVersion.
		calendar.setTime(lastUpdateVersion);
		TimeZone timeZone1 = calendar.getTimeZone();
		long millis1 = calendar.getTimeInMillis();
		// Each date uses its own zone offset, so a daylight-saving change between them does not
		// shift the day; 23:00 and 01:00 the next local day differ by 1 though only two hours
		// apart.
		int julianDay1 = Time.getJulianDay(millis1, timeZone1.getOffset(millis1) / 1000);

		calendar.setTime(currentDateVersion);
		TimeZone timeZone2 = calendar.getTimeZone();
		long millis2 = calendar.getTimeInMillis();
		int julianDay2 = Time.getJulianDay(millis2, timeZone2.getOffset(millis2) / 1000);

		return Math.abs(julianDay2 - julianDay1);
	}
}
