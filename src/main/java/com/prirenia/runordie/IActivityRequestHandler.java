package com.prirenia.runordie;

/**
 * The platform's services, handed to RunOrDieGame by the launcher: buying the full version,
 * showing ads and asking for a rating.
 */
public interface IActivityRequestHandler {

	public void purchaseFull();

	/**
	 * true to show the ads, false to hide them.
	 */
	public void showAds(boolean show);

	public void showRatingDialog();
}
