/*
 * Stand-in for the platform's map with int keys: a small replacement with the members that the test
 * tools call.
 */
package ch.schiller.ecg.utils;

import java.util.HashMap;
import java.util.Map;

public final class IntMap<T> {

    private final Map<Integer, T> values;

    public IntMap(int capacity) {
        this.values = new HashMap<>(capacity);
    }

    public T get(int key) {
        return values.get(key);
    }

    public T put(int key, T value) {
        return values.put(key, value);
    }

    public T remove(int key) {
        return values.remove(key);
    }
}
