package com.melvenix.android.util;

import java.util.List;

/** Searches in lists. */
public final class ListUtils {

    public interface Predicate<T> {
        boolean test(T item);
    }

    private ListUtils() {
    }

    /** The first item that the predicate accepts, in list order; null when none does (or no list). */
    public static <T> T findFirst(List<T> items, Predicate<T> predicate) {
        if (items == null) {
            return null;
        }
        for (T item : items) {
            if (predicate.test(item)) {
                return item;
            }
        }
        return null;
    }
}
