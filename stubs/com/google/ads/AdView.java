// Stand-in for the AdMob SDK's AdView: ad services are not rebuilt here; the screens only declare one.
package com.google.ads;

public class AdView {
}
