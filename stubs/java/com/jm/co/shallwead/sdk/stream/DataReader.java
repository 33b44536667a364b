// Stand-in for the ShallWeAd SDK's DataReader: a small working replacement written from its callers in this project.
package com.jm.co.shallwead.sdk.stream;

import java.io.IOException;

public interface DataReader {
	String readString() throws IOException;
	boolean readBoolean() throws IOException;
	byte readByte() throws IOException;
	short readShort() throws IOException;
	int readInt() throws IOException;
	long readLong() throws IOException;
	float readFloat() throws IOException;
	double readDouble() throws IOException;
	byte[] readBytes() throws IOException;
}
