// Stand-in for the Millennial Media SDK's MMSDK: ad services are not rebuilt here.
package com.millennialmedia.android;

public class MMSDK {

	/** The id the screens give their banner view. */
	public static int getDefaultAdId() {
		return 0x4d4d;
	}
}
