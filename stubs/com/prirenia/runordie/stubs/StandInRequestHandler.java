package com.prirenia.runordie.stubs;

import com.badlogic.gdx.Gdx;
import com.prirenia.runordie.IActivityRequestHandler;
import com.prirenia.runordie.RunOrDieGame;

/**
 * Stand-in for the platform's billing, ad and rating services (the store's in-app purchase of the
 * full version, the ad network and the store's rating dialog), which the desktop can't reach.
 * A purchase answers unpaid, so the free version's locks stay in force. Only a test's own call to
 * answerPaid() makes it answer paid; the purchase then reaches the game on the render thread.
 */
public class StandInRequestHandler implements IActivityRequestHandler {

	private RunOrDieGame game;
	private boolean paid = false;
	private int adsShown = 0;

	public void setGame(RunOrDieGame game) {
		this.game = game;
	}

	/** For tests only: from now on a purchase is answered as paid. */
	public void answerPaid() {
		paid = true;
	}

	public int getAdsShown() {
		return adsShown;
	}

	@Override
	public void purchaseFull() {
		if (!paid) {
			Gdx.app.log("Billing", "purchase of the full version: unpaid");
			return;
		}
		Gdx.app.log("Billing", "purchase of the full version: paid");
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				game.fullVersionPurchased();
			}
		});
	}

	@Override
	public void showAds(boolean show) {
		if (show) {
			adsShown++;
			Gdx.app.log("Ads", "ad shown (" + adsShown + ")");
		}
	}

	@Override
	public void showRatingDialog() {
		Gdx.app.log("Rating", "rating dialog shown");
	}
}
