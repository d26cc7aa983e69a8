/*
 * Contract for a keyed store that can get, put and remove values.
 */
package com.talbetro.callerscreen.lrccache;

public interface Cache<K, V> {
    V get(K key);

    void put(K key, V value);

    void remove(K key);
}
