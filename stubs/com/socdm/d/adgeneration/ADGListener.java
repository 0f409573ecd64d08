/*
 * Stand-in for the AdGeneration ad SDK's listener (an ad service that can't be had here).
 */
package com.socdm.d.adgeneration;

public abstract class ADGListener {

	public abstract void onReceiveAd();

	public abstract void onFailedToReceiveAd();
}
