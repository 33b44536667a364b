// Stand-in for the ShallWeAd SDK's StreamReadWrite: a small working replacement written from its callers in this project.
package com.jm.co.shallwead.sdk.stream;

import java.io.IOException;

/** A structure that writes itself to a DataWriter and reads itself back. */
public interface StreamReadWrite {
	void write(DataWriter writer) throws IOException;
	void read(DataReader reader) throws IOException;
	String describe();
}
