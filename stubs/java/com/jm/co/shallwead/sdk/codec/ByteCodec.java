// Stand-in for the ShallWeAd SDK's ByteCodec: a small working replacement written from its callers in this project.
package com.jm.co.shallwead.sdk.codec;

/** Masks each byte with a key that changes with its position; encoding twice gives the bytes back. */
public final class ByteCodec {
	private ByteCodec() {
	}

	public static byte[] encode(byte[] data) {
		byte[] out = new byte[data.length];
		for (int i = 0; i < data.length; i++)
			out[i] = (byte) (data[i] ^ (0x5A + 31 * i));
		return out;
	}
}
