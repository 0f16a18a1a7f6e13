/*
 * Platform hooks the game calls to toggle banner ads and show interstitials.
 */
package com.norvino.swipefruits.manager;

public interface IActivityRequestHandler {

	public void showAds(boolean show);

	public void showInterstitialAd();

}
