// Stand-in for the ShallWeAd SDK's PacketReader: a small working replacement written from its callers in this project.
package com.jm.co.shallwead.sdk.packet;

import com.jm.co.shallwead.sdk.stream.DataReader;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Reads back what PacketWriter wrote. */
public class PacketReader implements DataReader {
	private final DataInputStream input;

	public PacketReader(InputStream in) {
		input = new DataInputStream(in);
	}

	public String readString() throws IOException {
		byte[] b = readBytes();
		return b == null ? null : new String(b, StandardCharsets.UTF_8);
	}

	public boolean readBoolean() throws IOException {
		return input.readBoolean();
	}

	public byte readByte() throws IOException {
		return input.readByte();
	}

	public short readShort() throws IOException {
		return input.readShort();
	}

	public int readInt() throws IOException {
		return input.readInt();
	}

	public long readLong() throws IOException {
		return input.readLong();
	}

	public float readFloat() throws IOException {
		return input.readFloat();
	}

	public double readDouble() throws IOException {
		return input.readDouble();
	}

	public byte[] readBytes() throws IOException {
		int n = input.readInt();
		if (n < 0) return null;
		byte[] b = new byte[n];
		input.readFully(b);
		return b;
	}
}
