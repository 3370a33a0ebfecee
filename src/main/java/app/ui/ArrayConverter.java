/*
 * Copies each element into a new int array of the list's size, unboxing as it goes; an empty list
 * gives an empty array.
 */
package app.ui;

import java.util.List;

/**
 * Converts boxed lists to primitive arrays.
 */
public final class ArrayConverter {
    private ArrayConverter() {}

    /** A null entry throws NullPointerException. */
    public static int[] toIntArray(List<Integer> list) {
        int[] array = new int[list.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = list.get(i);
        }
        return array;
    }
}
