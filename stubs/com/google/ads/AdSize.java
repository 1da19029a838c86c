// Stand-in for the ad SDK's AdSize: an ad service is not rebuilt here. Only what the app calls.
package com.google.ads;

/** The size of an ad */
public final class AdSize {

  /** the banner, 50 dp high */
  public static final AdSize BANNER = new AdSize(50);

  /** the height in dp */
  final int height;

  private AdSize(final int height) {
    this.height = height;
  }
}
