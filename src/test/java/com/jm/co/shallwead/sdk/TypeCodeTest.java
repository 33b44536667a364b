/*
 * Checks that `TypeCode.idOf` returns the id registered through `setTypes` and refuses a class
 * that was never registered.
 */
package com.jm.co.shallwead.sdk;

import static org.junit.Assert.*;

import com.jm.co.shallwead.sdk.dispatch.TypeCode;
import org.junit.Before;
import org.junit.Test;

public class TypeCodeTest {
	/**
	 * Runs before every test, so each test sees exactly these two registrations.
	 */
	@Before
	public void register() {
		TypeCode.setTypes(new TypeCode[] {new TypeCode(3, String.class), new TypeCode(9, Integer.class)});
	}

	@Test
	public void idOfGivesTheRegisteredId() {
		assertEquals(3, TypeCode.idOf(String.class));
		assertEquals(9, TypeCode.idOf(Integer.class));
	}

	@Test
	public void unregisteredClassIsRefused() {
		assertThrows(IllegalArgumentException.class, () -> TypeCode.idOf(Long.class));
	}
}
