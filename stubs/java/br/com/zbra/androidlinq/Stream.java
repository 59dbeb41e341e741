package br.com.zbra.androidlinq;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import br.com.zbra.androidlinq.delegate.Predicate;

/**
 * Stand-in for android-linq's stream (not served): filtering over a list.
 */
public class Stream<T> {

    private final List<T> items;

    Stream(List<T> items) {
        this.items = items;
    }

    public Stream<T> where(Predicate<T> predicate) {
        List<T> result = new ArrayList<>();
        for (T item : items) {
            if (predicate.apply(item)) {
                result.add(item);
            }
        }
        return new Stream<>(result);
    }

    public boolean any(Predicate<T> predicate) {
        return !where(predicate).items.isEmpty();
    }

    public Stream<T> distinct() {
        return new Stream<>(new ArrayList<>(new LinkedHashSet<>(items)));
    }

    /** The only element, or null when there is none; more than one is an error. */
    public T singleOrNull() {
        if (items.size() > 1) {
            throw new IllegalStateException("more than one element");
        }
        return items.isEmpty() ? null : items.get(0);
    }
}
