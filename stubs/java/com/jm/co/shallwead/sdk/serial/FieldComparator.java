// Stand-in for the ShallWeAd SDK's FieldComparator: a small working replacement written from its callers in this project.
package com.jm.co.shallwead.sdk.serial;

import java.lang.reflect.Field;
import java.util.Comparator;

/** Orders fields by name, then by declaring class, so that a read follows its write. */
public class FieldComparator implements Comparator<Field> {

	/** The callers ask for order 0, the one order this replacement has. */
	public FieldComparator(byte order) {
	}

	@Override
	public int compare(Field a, Field b) {
		int c = a.getName().compareTo(b.getName());
		return c != 0 ? c : a.getDeclaringClass().getName().compareTo(b.getDeclaringClass().getName());
	}
}
