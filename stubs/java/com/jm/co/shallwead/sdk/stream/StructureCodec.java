// Stand-in for the ShallWeAd SDK's StructureCodec: a small working replacement written from its callers in this project.
package com.jm.co.shallwead.sdk.stream;

/** Writes, reads and describes a structure's fields (StructureHelper does it by reflection). */
public interface StructureCodec {
	void write(StreamReadWrite structure, DataWriter writer);
	void read(StreamReadWrite structure, DataReader reader);
	boolean isAssignable(Class childClass, Class parentClass);
	String describe(StreamReadWrite structure);
}
