// Stand-in for the AdMob SDK's AdRequest: ad services are not rebuilt here, no request is sent.
package com.google.ads;

public class AdRequest {

	public enum ErrorCode {
		NO_FILL, NETWORK_ERROR, INTERNAL_ERROR, INVALID_REQUEST
	}
}
