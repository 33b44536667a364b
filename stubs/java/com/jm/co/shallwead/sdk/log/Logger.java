// Stand-in for the ShallWeAd SDK's Logger: a small working replacement written from its callers in this project.
package com.jm.co.shallwead.sdk.log;

public final class Logger {
	private Logger() {
	}

	/** Reports an error the caller chose not to rethrow. */
	public static void error(Throwable e) {
		System.err.println("ShallWeAd error: " + e);
		e.printStackTrace();
	}
}
