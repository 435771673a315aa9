/*
 * Groups values under keys, keeping the order in which keys were first added and the add order
 * within each key. getValues hands out the live list, so changing it changes the map.
 */
package com.galranor.homecloud.utils.CustomizeMap;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 按键的加入顺序保存的 MultiValueMap
 */

public class LinkedMultiValueMap<K, V> implements MultiValueMap<K, V> {

    private final Map<K, List<V>> mSource = new LinkedHashMap<>();

    @Override
    public void add(K key, V value) {
        List<V> values = mSource.get(key);
        if (values == null) {
            values = new ArrayList<>();
            mSource.put(key, values);
        }
        values.add(value);
    }

    @Override
    public List<V> getValues(K key) {
        return mSource.get(key);
    }

    @Override
    public int size() {
        // Counts keys, not values.
        return mSource.size();
    }
}
