/*
 * Wraps each added element in a SoftReference kept in an ArrayList, so the garbage collector may
 * clear elements that nothing else references strongly. Only size() purges cleared references, and
 * the purge shifts the indices of later elements; get and the iterator do not purge and can return
 * null for a cleared entry.
 */
package com.jalrinor.basic.binding;

import java.lang.ref.SoftReference;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * List that holds its elements through soft references and drops released ones.
 */
public class SoftList<E> extends AbstractList<E> {

	private final ArrayList<SoftReference<E>> items = new ArrayList<SoftReference<E>>();

	public SoftList() {
	}

	public SoftList(Collection<E> items) {
		addAll(0, items);
	}

	private class WeakListIterator implements Iterator<E> {
		private final int n;
		private int i;

		public WeakListIterator() {
			// The iterator fixes its length at creation from size(), after the purge, and then
			// reads by index.
			n = size();
			i = 0;
		}

		@Override
		public boolean hasNext() {
			return i < n;
		}

		@Override
		public E next() {
			return get(i++);
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}
	};

	@Override
	public void add(int location, E object) {
		items.add(location, new SoftReference<E>(object));
	}

	@Override
	public boolean remove(Object object) {
		for (int i = 0; i < items.size(); i++) {
			// Matches by identity, not equals; passing null removes the first cleared entry.
			if (items.get(i).get() == object) {
				items.remove(i);
				return true;
			}
		}
		return false;
	}

	@Override
	public Iterator<E> iterator() {
		return new WeakListIterator();
	}

	@Override
	public int size() {
		removeReleased();
		return items.size();
	}

	@Override
	public E get(int location) {
		return items.get(location).get();
	}

	private void removeReleased() {
		List<SoftReference<E>> itemsToRemove = new ArrayList<SoftReference<E>>();
		for (SoftReference<E> item : items) {
			if (item.get() == null) {
				itemsToRemove.add(item);
			}
		}
		items.removeAll(itemsToRemove);
	}
}
