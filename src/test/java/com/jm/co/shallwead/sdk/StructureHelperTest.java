/*
 * Round-trips a structure holding every supported field kind through `CallStructure.write` and
 * `read`. It then checks `describe` output, the refusal of `char` fields, and the argument order
 * of `isAssignable`. Only public instance fields that are not final are expected in the stream and
 * the description.
 */
package com.jm.co.shallwead.sdk;

import static org.junit.Assert.*;

import com.jm.co.shallwead.sdk.call.CallStructure;
import com.jm.co.shallwead.sdk.packet.PacketReader;
import com.jm.co.shallwead.sdk.packet.PacketWriter;
import com.jm.co.shallwead.sdk.serial.StructureHelper;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import org.junit.Test;

public class StructureHelperTest {
	public enum Colour { RED, GREEN }

	public static class Inner extends CallStructure {
		public int n;
	}

	public static class S extends CallStructure {
		public String s;
		public boolean z;
		public byte b;
		public short sh;
		public int i;
		public long l;
		public float f;
		public double d;
		/**
		 * Defaults to RED, so reading GREEN shows the value came from the stream.
		 */
		public Colour c = Colour.RED;
		public byte[] bytes;
		public Inner inner = new Inner();
		/**
		 * `st` (static), `fin` (final) and `hidden` (not public) are each expected to stay out of
		 * the stream and the description.
		 */
		public static int st;
		public final int fin = 1;
		int hidden;
	}

	public static class C extends CallStructure {
		public char ch;
	}

	static S filled() {
		S x = new S();
		// The values test ranges: "é" is two UTF-8 bytes, `b` is negative, 300 does not fit a
		// byte, and 1 << 40 does not fit an int.
		x.s = "h\u00e9llo"; x.z = true; x.b = -7; x.sh = 300; x.i = 42; x.l = 1L << 40;
		x.f = 1.5f; x.d = -2.25; x.c = Colour.GREEN; x.bytes = new byte[] {1, 2, 3}; x.inner.n = 9; x.hidden = 5;
		return x;
	}

	@Test
	public void writtenFieldsReadBackEqual() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// `st` is 7 at write and 8 at read; still being 8 afterwards shows statics are neither
		// written nor read.
		S.st = 7;
		filled().write(new PacketWriter(out));
		S.st = 8;
		ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
		S y = new S();
		y.read(new PacketReader(in));
		// Nothing left unread means the reader consumed exactly what the writer produced.
		assertEquals(0, in.available());
		assertEquals("h\u00e9llo", y.s);
		assertTrue(y.z);
		assertEquals(-7, y.b);
		assertEquals(300, y.sh);
		assertEquals(42, y.i);
		assertEquals(1L << 40, y.l);
		assertEquals(1.5f, y.f, 0);
		assertEquals(-2.25, y.d, 0);
		assertEquals(Colour.GREEN, y.c);
		assertArrayEquals(new byte[] {1, 2, 3}, y.bytes);
		assertEquals(9, y.inner.n);
		assertEquals(8, S.st);
		assertEquals(0, y.hidden);
	}

	@Test
	public void describeNamesEachFieldWithItsValue() {
		// 1L << 40 prints as 1099511627776. A byte array is described by its length only. The
		// nested structure's fields appear inside its own header.
		String d = filled().describe();
		for (String p : new String[] {"(s: h\u00e9llo)", "(z: true)", "(b: -7)", "(sh: 300)", "(i: 42)", "(l: 1099511627776)",
				"(f: 1.5)", "(d: -2.25)", "(c: GREEN)", "(bytes: ByteArray Length:3)", "(inner:  JMStructure { \n(n: 9)"})
			assertTrue(p, d.contains(p));
		assertFalse(d.contains("st:") || d.contains("fin:") || d.contains("hidden:"));
	}

	@Test
	public void charFieldIsUnsupported() {
		// Writing fails with an `IOException`, while reading wraps the same kind of failure in an
		// `IllegalStateException`.
		Exception w = assertThrows(IOException.class, () -> new C().write(new PacketWriter(new ByteArrayOutputStream())));
		assertTrue(w.getMessage().startsWith("Unsupported type"));
		// The input is empty, yet the cause is the unsupported type, so the check happens before
		// any bytes are needed.
		Exception r = assertThrows(IllegalStateException.class, () -> new C().read(new PacketReader(new ByteArrayInputStream(new byte[0]))));
		assertTrue(r.getCause().getMessage().startsWith("Unsupported type"));
	}

	@Test
	public void isAssignableAsClassIsAssignableFrom() {
		StructureHelper h = new StructureHelper();
		// The first argument is the subclass, as in `parent.isAssignableFrom(child)`.
		assertTrue(h.isAssignable(S.class, CallStructure.class));
		assertFalse(h.isAssignable(CallStructure.class, S.class));
	}
}
