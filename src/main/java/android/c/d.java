/*
 * Grows arrays on demand: a(count) picks a new capacity, and the two store methods copy the array
 * into a larger one only when index lies past its end, then return the array that now holds value.
 */
package android.c;

import java.util.Arrays;

// array helpers: a grown capacity, and a store that grows the array first
public class d
{
	public static int a(int count)
	{
		// e.g. count 10 gives 10 + 5 = 15, while count 3 gives 4, raised to the minimum of 8.
		return Math.max(8, count + (count >> 1));
	}

	public static int[] a(int[] array, int index, int value)
	{
		// Callers must keep the returned array, since after a copy the argument no longer receives
		// stores; storing at index 20 into length 8 copies to a(21) = 31 slots.
		if (array.length <= index)
			array = Arrays.copyOf(array, a(index + 1));
		array[index] = value;
		return array;
	}

	public static Object[] a(Object[] array, int index, Object value)
	{
		if (array.length <= index)
			array = Arrays.copyOf(array, a(index + 1));
		array[index] = value;
		return array;
	}
}
