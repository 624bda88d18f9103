/*
 * Holds a 15-item page size and an emptiness check that treats null as empty.
 */
package com.dalradex.utils;

import java.util.Collection;

public final class ListsUtil {

    public static final int POST_LIST_PER_PAGE = 15;

    public static <E> boolean isEmpty(Collection<E> list) {
        return null == list || list.size() == 0;
    }
}
