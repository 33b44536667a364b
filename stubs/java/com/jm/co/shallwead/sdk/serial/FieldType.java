// Stand-in for the ShallWeAd SDK's FieldType: a small working replacement written from its callers in this project.
package com.jm.co.shallwead.sdk.serial;

/** The kinds of field StructureHelper tells apart. */
public enum FieldType {
	Unknown, eIJMStreamReadWrite, eString, eenum, ebool, ebyte, echar, eshort, eint, elong, efloat, edouble, ebytearray
}
