// Stand-in for the ShallWeAd SDK's DataWriter: a small working replacement written from its callers in this project.
package com.jm.co.shallwead.sdk.stream;

import java.io.IOException;

public interface DataWriter {
	void writeString(String v) throws IOException;
	void writeBoolean(boolean v) throws IOException;
	void writeByte(byte v) throws IOException;
	void writeShort(short v) throws IOException;
	void writeInt(int v) throws IOException;
	void writeLong(long v) throws IOException;
	void writeFloat(float v) throws IOException;
	void writeDouble(double v) throws IOException;
	void writeBytes(byte[] v) throws IOException;
}
