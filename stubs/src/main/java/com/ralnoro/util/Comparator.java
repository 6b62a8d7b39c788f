// Stand-in for the maker's utility library: an untyped comparator.
package com.ralnoro.util;

public interface Comparator extends java.util.Comparator<Object> {
}
