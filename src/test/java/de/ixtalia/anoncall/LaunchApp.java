package de.ixtalia.anoncall;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.TwoStatePreference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app as a launcher does, prints its screen and saves it as target/screen.png. Not a test: run it with
 * {@code mvn test -Dtest=LaunchApp}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

  @Test
  public void start() throws Exception {
    // Registered before launch, so any call-log or contacts query made while the activity is set
    // up reaches PhoneProvider.
    Phone.registerProviders();
    final PreferenceActivity activity = Phone.launch().get();

    System.out.println("== " + activity.getTitle());
    print(activity.getPreferenceScreen(), "");
    // Dialogs have their own windows and are not inside the activity's decor view, so their texts
    // are collected separately.
    for (final Dialog dialog : ShadowDialog.getShownDialogs()) {
      System.out.println("-- dialog");
      printTexts(dialog.getWindow().getDecorView());
    }

    final View screen = activity.getWindow().getDecorView();
    // NATIVE graphics mode makes draw produce real pixels. A view with zero width or height would
    // make createBitmap throw.
    final Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
    screen.draw(new Canvas(bitmap));
    try (OutputStream out = new FileOutputStream("target/screen.png")) {
      // PNG is lossless, so the quality value of 100 has no effect on the output.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("saved target/screen.png");
  }

  /**
   * Prints one line per preference, and the children of a group go two spaces deeper than the
   * group's own title.
   */
  private static void print(final PreferenceGroup group, final String indent) {
    for (int i = 0; i < group.getPreferenceCount(); i++) {
      final Preference preference = group.getPreference(i);
      if (preference instanceof PreferenceGroup) {
        System.out.println(indent + preference.getTitle());
        print((PreferenceGroup) preference, indent + "  ");
      } else {
        // A two-state preference shows the summary of its current state, so a checked switch
        // prints getSummaryOn. All other preferences print getSummary, which appears as "null"
        // when unset.
        final CharSequence summary = !(preference instanceof TwoStatePreference) ? preference.getSummary()
            : ((TwoStatePreference) preference).isChecked() ? ((TwoStatePreference) preference).getSummaryOn()
                : ((TwoStatePreference) preference).getSummaryOff();
        System.out.println(indent + preference.getTitle() + " | " + summary
            + (preference.isEnabled() ? "" : " | disabled"));
      }
    }
  }

  private static void printTexts(final View view) {
    // Hidden TextViews print nothing. A TextView is never descended into, and other leaf views
    // print nothing.
    if (view instanceof TextView && view.isShown()) {
      System.out.println("   " + ((TextView) view).getText());
    } else if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        printTexts(((ViewGroup) view).getChildAt(i));
      }
    }
  }
}
