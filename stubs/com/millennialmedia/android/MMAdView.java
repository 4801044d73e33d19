// Stand-in for the Millennial Media SDK's banner view: ad services are not rebuilt here. It is a plain,
// empty view in the banner container; it fetches and shows no ad.
package com.millennialmedia.android;

import android.content.Context;
import android.view.View;

public class MMAdView extends View {

	public MMAdView(Context context) {
		super(context);
	}

	public void setApid(String apid) {
	}

	public void setMMRequest(MMRequest request) {
	}

	public void setWidth(int width) {
	}

	public void setHeight(int height) {
	}

	/** Would fetch an ad; the stand-in has none to fetch. */
	public void getAd() {
	}
}
