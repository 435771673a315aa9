package com.galranor.homecloud.utils.CustomizeMap;

import java.util.List;

/**
 * 一个键对应多个值的Map
 */

public interface MultiValueMap<K, V> {

    //给键添加一个值
    void add(K key, V value);

    //键的全部值，没有该键时为null
    List<V> getValues(K key);

    //不同键的个数
    int size();
}
