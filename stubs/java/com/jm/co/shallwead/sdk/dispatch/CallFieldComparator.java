// Stand-in for the ShallWeAd SDK's CallFieldComparator: a small working replacement written from its callers in this project.
package com.jm.co.shallwead.sdk.dispatch;

import com.jm.co.shallwead.sdk.serial.FieldComparator;

/** The order of a call's fields: the same fixed order as a structure's. */
public final class CallFieldComparator extends FieldComparator {
	public CallFieldComparator() {
		super((byte) 0);
	}
}
