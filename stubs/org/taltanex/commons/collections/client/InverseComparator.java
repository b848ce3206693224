/*
 * Stand-in for the org.taltanex.commons library (a separate library of the same maker, served by no
 * registry): only the members this widget library calls, written from its callers.
 */
package org.taltanex.commons.collections.client;

import java.util.Comparator;

/**
 * Orders the other way round from the comparator it wraps.
 */
public class InverseComparator<T> implements Comparator<T> {
	private final Comparator<T> comparator;

	public InverseComparator(Comparator<T> comparator) {
		this.comparator = comparator;
	}

	@Override
	public int compare(T o1, T o2) {
		return comparator.compare(o2, o1);
	}
}
