// Stand-in for the ad SDK's AdRequest: an ad service is not rebuilt here. Only what the app calls.
package com.google.ads;

/** A request for an ad */
public class AdRequest {

  /** the id that marks the emulator as a test device */
  public static final String TEST_EMULATOR = "TEST_EMULATOR";

  /**
   * no ad service stands behind this stand-in: the device is not kept
   *
   * @param device a device that gets test ads
   */
  public void addTestDevice(final String device) {
  }
}
