// Stand-in for the AdMixer banner SDK's AdInfo (the SDK can't be had here): it only keeps
// what the app hands it. No network, no ad.
package com.admixer;

public class AdInfo {
	public String key;
	public boolean testMode;

	public AdInfo(String key) {
		this.key = key;
	}

	public void setTestMode(boolean testMode) {
		this.testMode = testMode;
	}
}
