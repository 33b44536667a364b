// Stand-in for the ShallWeAd SDK's ItemList: a small working replacement written from its callers in this project.
package com.jm.co.shallwead.sdk.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;

/** A list to add to, sort and walk. */
public final class ItemList<T> implements Iterable<T> {
	private final ArrayList<T> items = new ArrayList<T>();

	public void add(T item) {
		items.add(item);
	}

	public void sort(Comparator<? super T> order) {
		items.sort(order);
	}

	@Override
	public Iterator<T> iterator() {
		return items.iterator();
	}
}
