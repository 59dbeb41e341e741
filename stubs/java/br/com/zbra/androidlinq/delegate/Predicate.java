package br.com.zbra.androidlinq.delegate;

/**
 * Stand-in for android-linq (not served): a test on one element.
 */
public interface Predicate<T> {
    boolean apply(T value);
}
