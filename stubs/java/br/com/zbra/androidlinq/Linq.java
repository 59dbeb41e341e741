package br.com.zbra.androidlinq;

import java.util.List;

/**
 * Stand-in for android-linq (not served): queries over a list.
 */
public final class Linq {

    public static <T> Stream<T> stream(List<T> list) {
        return new Stream<>(list);
    }
}
