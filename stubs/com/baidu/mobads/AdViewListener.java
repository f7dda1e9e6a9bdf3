// Stand-in for the ad SDK com.baidu.mobads: what an ad view reports to its listener.
package com.baidu.mobads;

public interface AdViewListener {

    void onAdReady(AdView adView);

    void onAdShow();

    void onAdClick();

    void onAdFailed(String reason);
}
