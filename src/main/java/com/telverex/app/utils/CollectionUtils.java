package com.telverex.app.utils;

import java.util.Collection;
import java.util.Map;

/**
 * 集合工具
 */
public class CollectionUtils {

    public static class EmptyUtils {
        public static boolean isNullOrEmpty(Collection<?> collection) {
            return collection == null || collection.isEmpty();
        }

        public static boolean isNullOrEmpty(Map<?, ?> map) {
            return map == null || map.isEmpty();
        }
    }
}
