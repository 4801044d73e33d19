// Stand-in for the Millennial Media SDK's MMRequest: ad services are not rebuilt here.
package com.millennialmedia.android;

public class MMRequest {
}
