/*
 * Returns the first element of a char array or of an object array. An empty array throws
 * NoSuchElementException instead of an index error, and a null array fails on its length.
 */
package app.util.array;

import java.util.NoSuchElementException;

@SuppressWarnings("WeakerAccess")
class ArrayBase {
    // An empty array has no first element.
    static char firstChar(char[] charArray) {
        if (charArray.length == 0) {
            throw new NoSuchElementException("Array is empty.");
        }
        return charArray[0];
    }

    static <T> T first(T[] array) {
        if (array.length == 0) {
            throw new NoSuchElementException("Array is empty.");
        }
        return array[0];
    }
}
