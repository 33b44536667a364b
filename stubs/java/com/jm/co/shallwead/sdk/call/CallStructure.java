// Stand-in for the ShallWeAd SDK's CallStructure: a small working replacement written from its callers in this project.
package com.jm.co.shallwead.sdk.call;

import com.jm.co.shallwead.sdk.serial.StructureHelper;
import com.jm.co.shallwead.sdk.stream.DataReader;
import com.jm.co.shallwead.sdk.stream.DataWriter;
import com.jm.co.shallwead.sdk.stream.StreamReadWrite;
import com.jm.co.shallwead.sdk.stream.StructureCodec;

/** A structure whose public fields are written, read and described by StructureHelper. */
public abstract class CallStructure implements StreamReadWrite {
	private static final StructureCodec CODEC = new StructureHelper();

	@Override
	public void write(DataWriter writer) {
		CODEC.write(this, writer);
	}

	@Override
	public void read(DataReader reader) {
		CODEC.read(this, reader);
	}

	@Override
	public String describe() {
		return CODEC.describe(this);
	}

	/** A field outside the call: nothing of it goes to or comes from the stream, so nothing is done. */
	public static void skipField() {
	}

	/** Whether a call's fields are sent through ByteCodec; a structure that wants it overrides this. */
	public boolean usesEncoding() {
		return false;
	}
}
