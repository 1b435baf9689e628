/*
 * Turns byte counts and bit rates into short strings with unit labels from string resources.
 */
package valnorel;

import android.content.Context;

import com.we.kall.R;

import java.text.DecimalFormat;

public class NetworkStatsFormatter {

	public static String formatDataSize(Context context, long localDataSize) {

		String retReceivedDataFormatted;
		
		double receivedData = localDataSize / 1024.0;
		
		// Below 1024 KB the value is truncated to whole kilobytes, so 1536 bytes shows as 1; from
		// there it switches to megabytes with up to two decimals, so 1,572,864 bytes shows as 1.5.
		if(receivedData < 1024) {
			
			retReceivedDataFormatted =
					  (long) receivedData + " "
					+ context.getString(R.string.network_statistics_kilobyte);
		} else {
			
			DecimalFormat decimalFormat = new DecimalFormat("#.##");
			retReceivedDataFormatted =
					  decimalFormat.format(receivedData / 1024) + " "
					+ context.getString(R.string.network_statistics_megabyte);
		}
		
		return retReceivedDataFormatted;
		
	}

	public static String formatBitRate(Context context, long localBitRate) {

		// Integer division truncates, so 2047 shows as 1.
		String retLocalBitRateFormatted =
				  (localBitRate / 1024) + " "
				+ context.getString(R.string.network_statistics_bit_per_second);

		return retLocalBitRateFormatted;
	}
}
