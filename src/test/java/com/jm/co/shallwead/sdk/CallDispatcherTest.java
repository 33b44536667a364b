/*
 * Tests that `CallDispatcher` writes only a call's prefixed fields, in name order and in
 * `PacketWriter` format, and that `dispatchRead` reads them back. When a call's `usesEncoding` is
 * true, the written bytes are the `ByteCodec` encoding of the plain form, written as one byte
 * array.
 */
package com.jm.co.shallwead.sdk;

import static org.junit.Assert.*;

import com.jm.co.shallwead.sdk.call.CallStructure;
import com.jm.co.shallwead.sdk.codec.ByteCodec;
import com.jm.co.shallwead.sdk.dispatch.CallDispatcher;
import com.jm.co.shallwead.sdk.packet.PacketReader;
import com.jm.co.shallwead.sdk.packet.PacketWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import org.junit.Test;

public class CallDispatcherTest {
	/**
	 * `Call_b` is declared before `Call_a`, yet the expected bytes have `Call_a` first. So the
	 * order does not follow declaration.
	 */
	public static class Call extends CallStructure {
		public String Call_b;
		public int Call_a;
		public long other;
		boolean enc;

		@Override
		public boolean usesEncoding() {
			return enc;
		}
	}

	static Call call(boolean enc) {
		Call c = new Call();
		c.Call_b = "hi"; c.Call_a = 7; c.other = 99; c.enc = enc;
		return c;
	}

	static byte[] written(Call c) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		CallDispatcher.writeCalls(c, new PacketWriter(out));
		return out.toByteArray();
	}

	@Test
	public void callFieldsWrittenInOrderAndReadBack() throws IOException {
		// Expected bytes: int 7 (4 bytes), then "hi" as a 4-byte length plus 2 UTF-8 bytes, 10
		// bytes in all. `other` is not among them.
		byte[] bytes = written(call(false));
		ByteArrayOutputStream want = new ByteArrayOutputStream();
		PacketWriter w = new PacketWriter(want);
		w.writeInt(7);
		w.writeString("hi");
		assertArrayEquals(want.toByteArray(), bytes);

		ByteArrayInputStream in = new ByteArrayInputStream(bytes);
		Call r = new Call();
		// With prefix "Call_", only `Call_a` and `Call_b` are filled. `other` keeps its default 0,
		// not the 99 that was never written.
		CallDispatcher.dispatchRead(r, "Call_", new PacketReader(in));
		assertEquals(0, in.available());
		assertEquals(7, r.Call_a);
		assertEquals("hi", r.Call_b);
		assertEquals(0, r.other);
	}

	@Test
	public void encodedCallWritesByteCodecOfTheCallBytes() throws IOException {
		ByteArrayOutputStream want = new ByteArrayOutputStream();
		// Expected: the unencoded call bytes, encoded by `ByteCodec`, then written as length and
		// bytes.
		new PacketWriter(want).writeBytes(ByteCodec.encode(written(call(false))));
		assertArrayEquals(want.toByteArray(), written(call(true)));
	}
}
