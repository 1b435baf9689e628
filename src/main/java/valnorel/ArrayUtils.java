package valnorel;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class ArrayUtils {

	private ArrayUtils() {
	}

	/**
	 * Returns how many longs fit into the ideal byte array size for the
	 * specified number of longs.
	 */
	public static int idealLongArraySize(int need) {
		// For example, need 3 gives 24 bytes, which rounds to 52, giving 6 longs. need * 8
		// overflows int above 268,435,455.
		return idealByteArraySize(need * 8) / 8;
	}

	/**
	 * Returns a list of the values of the {@link SparseArray}, or null if it
	 * is null.
	 */
	public static <T> List<T> toList(SparseArray<T> sparseArray) {
		if (sparseArray == null) {
			return null;
		}
		// Values come in index order, which for SparseArray is ascending key order.
		List<T> items = new ArrayList<T>(sparseArray.size());
		for (int i = 0; i < sparseArray.size(); i++) {
			items.add(sparseArray.valueAt(i));
		}
		return items;
	}

	/**
	 * Picks the smallest power of two minus 12 that fits, from 2^4 up: 24 gives 52. A need of 4 or
	 * less, including zero and negatives, gives 4.
	 */
	public static int idealByteArraySize(int need) {
	    for (int i = 4; i < 32; i++) {
	        if (need <= (1 << i) - 12) {
	            return (1 << i) - 12;
	        }
	    }

	    return need;
	}
}
