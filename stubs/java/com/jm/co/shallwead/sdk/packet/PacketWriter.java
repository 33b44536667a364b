// Stand-in for the ShallWeAd SDK's PacketWriter: a small working replacement written from its callers in this project.
package com.jm.co.shallwead.sdk.packet;

import com.jm.co.shallwead.sdk.stream.DataWriter;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** Writes values big-endian; a String or byte[] as its length (-1 for null) then its bytes (UTF-8 for a String). */
public class PacketWriter implements DataWriter {
	public final DataOutputStream output;

	public PacketWriter(OutputStream out) {
		output = new DataOutputStream(out);
	}

	public void writeString(String v) throws IOException {
		writeBytes(v == null ? null : v.getBytes(StandardCharsets.UTF_8));
	}

	public void writeBoolean(boolean v) throws IOException {
		output.writeBoolean(v);
	}

	public void writeByte(byte v) throws IOException {
		output.writeByte(v);
	}

	public void writeShort(short v) throws IOException {
		output.writeShort(v);
	}

	public void writeInt(int v) throws IOException {
		output.writeInt(v);
	}

	public void writeLong(long v) throws IOException {
		output.writeLong(v);
	}

	public void writeFloat(float v) throws IOException {
		output.writeFloat(v);
	}

	public void writeDouble(double v) throws IOException {
		output.writeDouble(v);
	}

	public void writeBytes(byte[] v) throws IOException {
		if (v == null) {
			output.writeInt(-1);
			return;
		}
		output.writeInt(v.length);
		output.write(v);
	}

	public void close() throws IOException {
		output.close();
	}
}
