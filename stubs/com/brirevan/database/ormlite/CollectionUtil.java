/*
 * Stand-in for the maker's database library (com.brirevan.database): collection helper.
 */
package com.brirevan.database.ormlite;

import java.util.Collection;

public class CollectionUtil {

    /** True when the collection is null or empty. */
    public static boolean a(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
