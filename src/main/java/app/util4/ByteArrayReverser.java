package app.util4;

/**
 * util to reverse bytes
 */

public class ByteArrayReverser {

	/**
	 * Reverses {@code len} bytes of {@code arr} in place, starting at {@code index}.
	 */
	public static void reverse(byte[] arr, int index, int len) {
		if (null == arr || len <= 0) {
			return;
		}

		// Example: index 2, len 5 gives last 6 and mid 4, so the loop swaps 2↔6 and 3↔5 and leaves
		// 4 in place.
		int last = index + len - 1;
		int mid = index + len / 2;
		for (int i = index; i < mid; i++) {
			int j = last - (i - index);
			byte b = arr[j];
			arr[j] = arr[i];
			arr[i] = b;
		}
	}

}
