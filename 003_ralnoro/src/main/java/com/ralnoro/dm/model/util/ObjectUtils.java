/*
 * Null-tolerant helpers for equality, ordering and conversion to strings and primitives, plus
 * comparator builders: one orders objects by a key computed from each, another reverses an
 * existing comparator.
 */
package com.ralnoro.dm.model.util;

import java.util.Comparator;

public class ObjectUtils {

    /**
     * A safe way to test if two objects are equal.
     *
     * @param t1
     * @param t2
     * @return True if equal
     */
    public static <T> boolean equals(T t1, T t2) {
        // Two nulls are equal, a null and a non-null are not, and otherwise t1's equals decides.
        return t1 != null ? (t2 != null ? t1.equals(t2) : false) : t2 == null;
    }
    
    public static <T> boolean notEquals(T t1, T t2) {
        return !equals(t1, t2);
    }

    public static <T extends Comparable> int compareTo(T o1, T o2) {
        // Null sorts before any non-null value: compareTo(null, 5) is -1, compareTo(5, null) is 1,
        // compareTo(null, null) is 0.
        return (o1 == null) ? ((o2 == null) ? 0 : -1) : ((o2 == null) ? 1
                : o1.compareTo(o2));
    }

    public static String toString(Object o) {
        return toString(o, "");
    }

    public static String toString(Object o, String nullString) {
        return o == null ? nullString : o.toString();
    }

    public static boolean booleanValue(Boolean o) {
        return o != null && o;
    }

    public static int intValue(Integer o) {
        return o != null ? o : 0;
    }

    // Generic Comparators

    public static <T, F extends Comparable<? super F>> Comparator<T> appliedComparator(
            final Function<F, T> fn) {
        return new Comparator<T>() {

            @Override
            public int compare(T t1, T t2) {
                // The key function runs on both arguments at every comparison, and its results are
                // ordered with nulls first.
                return ObjectUtils.compareTo(fn.eval(t1), fn.eval(t2));
            }
        };
    }

    // Comparator negation

    public static <T> Comparator<T> negate(Comparator<T> comparator) {
        // Negating an already negated comparator unwraps it instead of wrapping twice, so
        // negate(negate(c)) returns c itself.
        return comparator instanceof NegatedComparator ? ((NegatedComparator) comparator)
                .baseComparator()
                : new NegatedComparator<T>(comparator);
    }

    private static class NegatedComparator<T> implements Comparator<T> {

        private Comparator<T> comparator;

        public NegatedComparator(Comparator<T> comparator) {
            this.comparator = comparator;
        }

        public Comparator<T> baseComparator() {
            return comparator;
        }

        public int compare(T t1, T t2) {
            // Reversal swaps the arguments rather than negating the result, which avoids overflow
            // when the base comparator returns Integer.MIN_VALUE.
            return comparator.compare(t2, t1);
        }
    }

    public static String getSimpleClassName(Object obj) {
        String className = obj.getClass().getName();
        // With no dot in the name lastIndexOf gives -1, so the whole name is kept; nested classes
        // keep their dollar part, as in Outer$Inner.
        return className.substring(className.lastIndexOf(".") + 1);
    }
}
