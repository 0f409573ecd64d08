/*
 * Stand-in for the AdGeneration ad SDK's ad view (an ad service that can't be had here).
 * start() loads an ad of its frame size: with a location id it reports the ad received on the main
 * looper and shows a plain grey placeholder; with an empty location id the load fails.
 * stop() and pause() cancel a pending load, resume() loads again when started.
 */
package com.socdm.d.adgeneration;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class ADG extends View {

	public enum AdFrameSize {
		SP(320, 50), RECT(300, 250);

		final int width;
		final int height;

		AdFrameSize(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private String locationId = "";
	private AdFrameSize frameSize = AdFrameSize.SP;
	private ADGListener listener;
	private boolean started;

	private final Runnable load = new Runnable() {
		@Override
		public void run() {
			if (locationId.isEmpty()) {
				listener.onFailedToReceiveAd();
			} else {
				setBackgroundColor(Color.GRAY);
				listener.onReceiveAd();
			}
		}
	};

	public ADG(Context context) {
		super(context);
	}

	public void setLocationId(String locationId) {
		this.locationId = locationId;
	}

	public void setAdFrameSize(AdFrameSize frameSize) {
		this.frameSize = frameSize;
		requestLayout();
	}

	public void setAdListener(ADGListener listener) {
		this.listener = listener;
	}

	public void start() {
		started = true;
		handler.post(load);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(load);
	}

	public void pause() {
		handler.removeCallbacks(load);
	}

	public void resume() {
		if (started) {
			handler.post(load);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension((int) (frameSize.width * density), (int) (frameSize.height * density));
	}
}
