/*
 * Recycles byte arrays within a total byte budget. put files each accepted array in two lists, one
 * in arrival order and one sorted by length. get hands back the shortest pooled array that is long
 * enough. trim then drops the oldest arrays until the summed lengths fit maxSize again.
 */
package valnorel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class BytePool {
	/**
	 * Orders arrays by ascending length; subtracting lengths cannot overflow because array lengths
	 * are never negative.
	 */
	protected static final Comparator<byte[]> SIZE_COMPARATOR = new Comparator<byte[]>() {
		@Override
		public int compare(byte[] lhs, byte[] rhs) {
			return lhs.length - rhs.length;
		}
	};

	private final List<byte[]> insertionOrder = new LinkedList<byte[]>();
	private final List<byte[]> sortedBySize = new ArrayList<byte[]>(64);

	private int totalSize = 0;

	private final int maxSize;

	public BytePool(int maxSize) {
		this.maxSize = maxSize;
	}

	/**
	 * Scans in ascending length, so the first match is the smallest fit. For example, with pooled
	 * lengths 16, 64 and 256, a request for 50 returns the 64-byte array. With no fit, a new array
	 * of exactly minArraySize is allocated and the pool is left unchanged.
	 */
	public synchronized byte[] get(int minArraySize) {
		for (int ii = 0; ii < sortedBySize.size(); ii++) {
			byte[] bufferTemp = sortedBySize.get(ii);

			if (bufferTemp.length >= minArraySize) {
				totalSize -= bufferTemp.length;
				sortedBySize.remove(ii);
				insertionOrder.remove(bufferTemp);
				return bufferTemp;
			}
		}

		return new byte[minArraySize];
	}

	public synchronized void put(byte[] bufferTmp) {
		if ((bufferTmp == null) || (bufferTmp.length > maxSize)) {
			return; // Do nothing.
		}
		insertionOrder.add(bufferTmp);

		// binarySearch returns -(insertionPoint)-1 when no equal length exists, and the next step
		// turns that back into the insertion point; keeping sortedBySize ordered is what lets get
		// take the first fit.
		int pos = Collections.binarySearch(sortedBySize, bufferTmp, SIZE_COMPARATOR);

		if (pos < 0) {
			pos = -pos - 1;
		}

		sortedBySize.add(pos, bufferTmp);
		totalSize += bufferTmp.length;
		trim();
	}

	private synchronized void trim() {
		while (totalSize > maxSize) {
			// Index 0 of insertionOrder is the oldest array still pooled, so eviction is first-in
			// first-out regardless of size.
			byte[] bufferTmp = insertionOrder.remove(0);
			sortedBySize.remove(bufferTmp);
			totalSize -= bufferTmp.length;
		}
	}
}
