// Stand-in for the ad SDK's AdView: an ad service is not rebuilt here, so it shows an empty grey
// banner of the ad's size and loads nothing. Only what the app calls.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

/** The view that shows an ad */
public class AdView extends View {

  /**
   * @param activity the activity
   * @param adSize the size of the ad
   * @param publisherId the publisher id
   */
  public AdView(final Activity activity, final AdSize adSize, final String publisherId) {
    super(activity);
    this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        (int) (adSize.height * activity.getResources().getDisplayMetrics().density)));
    // This stub only paints a light grey box, while the SDK's AdView shows a loaded ad.
    this.setBackgroundColor(Color.LTGRAY);
  }

  /**
   * no ad service stands behind this stand-in: nothing is loaded
   *
   * @param request the request
   */
  public void loadAd(final AdRequest request) {
  }
}
