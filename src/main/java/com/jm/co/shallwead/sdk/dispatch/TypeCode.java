/*
 * Static registry mapping classes to numeric ids. setTypes must run before idOf, since a null
 * table makes the loop throw NullPointerException.
 */
package com.jm.co.shallwead.sdk.dispatch;

public final class TypeCode {
	
	private static TypeCode[] types = null;
	
	private int id;
	private Class type;
	
	public TypeCode(int id, final Class type) {
		this.id = id;
		this.type = type;
	}
	
	public static void setTypes(TypeCode[] types) {
		TypeCode.types = types;
	}
	
	/**
	 * Linear scan; the first entry whose class equals smmType wins, and no match throws.
	 */
	public static int idOf(final Class smmType) {
		for ( final TypeCode typeCode : types ) {
			if ( typeCode.type.equals(smmType) == true )
				return typeCode.id;
		}
		throw new IllegalArgumentException("Invalid SMM Class: " + smmType);
	}
}
