/*
 * Sorts tiles by ascending getIndex; Integer.compare avoids the overflow that subtracting two
 * far-apart indexes could cause.
 */
package com.gardabex.matrix.data;

import java.util.Comparator;

/**
 * Orders tiles by their index.
 */
public class MetroViewComparator<E> implements Comparator<IMetroViewContainer<E>> {

    @Override
    public int compare(IMetroViewContainer<E> lhs, IMetroViewContainer<E> rhs) {
        return Integer.compare(lhs.getIndex(), rhs.getIndex());
    }
}
