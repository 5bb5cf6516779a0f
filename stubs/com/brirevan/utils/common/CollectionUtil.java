/*
 * Stand-in for the maker's utility library (com.brirevan.utils): collection helper.
 */
package com.brirevan.utils.common;

import java.util.Collection;

public class CollectionUtil {

    /** True when the collection is null or empty. */
    public static boolean a(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
