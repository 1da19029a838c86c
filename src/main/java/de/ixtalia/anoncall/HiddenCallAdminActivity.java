/*
 * Settings screen for ClirManager. onCreate loads the preference XML, sets the ad layout, attaches
 * intents to the share, build-version and more-apps entries, and warns when no widget has been
 * placed. onResume applies the unlocked state again on every resume. When locked, it may show the
 * buy dialog and loads an ad; when unlocked, it removes the ad and the buy entry. It also enables
 * or disables four feature preferences and refills the contact group choices. The prefix and
 * checkbox fields are filled from ClirManager, so they show the values the rest of the app uses.
 */
package de.ixtalia.anoncall;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import de.ixtalia.anoncall.beans.ContactGroup;
import de.ixtalia.anoncall.beans.ListPreferenceMultiSelect;

import java.util.Set;

/** Activity for configuration the {@link ClirManager} */
public class HiddenCallAdminActivity extends PreferenceActivity {

  /** the tag of the class */
  private static final String TAG = HiddenCallAdminActivity.class.getName();
  /** The admob id */
  private static final String ADMOB_ID = "YOUR_ADMOB_PUBLISHER_ID";

  /*
   * (non-Javadoc)
   *
   * @see android.preference.PreferenceActivity#onCreate(android.os.Bundle)
   */
  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.addPreferencesFromResource(R.xml.preferences);
    // The content view is set after the preferences are added. loadAd and removeAd look up the
    // adLayout container in this layout.
    this.setContentView(R.layout.admob);

    // These intents do not depend on the unlocked state, so they are attached only when the
    // activity is created.
    this.addAdditionalActions();
    // The check runs on every creation, so the warning appears again whenever Android recreates
    // the activity while no widget exists.
    this.testWidgetIsOnHomescreen();
  }

  /*
   * (non-Javadoc)
   *
   * @see android.app.Activity#onResume()
   */
  @Override
  protected void onResume() {
    super.onResume();

    // The unlocked state is read on each resume, so a change made while the activity was in the
    // background is shown.
    final boolean bUnlocked = ClirManager.isUnlocked(this);

    if (!bUnlocked) {
      // The buy dialog appears only when locked and ClirManager allows it. Its dismiss button
      // stores the user's choice through setDismissBuyDialogPreference.
      if (ClirManager.shouldShowBuyProVersionDialog(this)) {
        this.showBuyProVersionDialog();
      }
      this.loadAd();

    } else {
      this.removeAd();
    }

    // The enabled state and the buy entry follow the same flag, so they always agree with each
    // other.
    this.changeEnabledState(bUnlocked);
    this.changeBuyPreference(bUnlocked);
    // The group list is rebuilt on every resume, so contact groups added elsewhere appear.
    this.fillContactGroups();
  }

  /** get all groups and give user the choise on it */
  private void fillContactGroups() {
    final long startTime = System.currentTimeMillis();

    // A missing preference skips the filling, but the timing log still runs.
    final ListPreferenceMultiSelect pref = (ListPreferenceMultiSelect) this.findPreference(this.getString(R.string.calling_groups_key));
    if (pref != null) {
      final Set<ContactGroup> groups = ClirManager.getContactGroups(this);

      // The two arrays are parallel and filled in one pass over the set. With two groups A and B,
      // entries are [titleA, titleB] and values are [idA, idB], in the set's iteration order.
      final CharSequence[] entries = new String[groups.size()];
      final CharSequence[] entryValues = new String[groups.size()];
      int i = 0;
      for (final ContactGroup group : groups) {
        entries[i] = group.getTitle();
        entryValues[i] = group.getId();
        i++;
      }

      pref.setEntries(entries);
      pref.setEntryValues(entryValues);
    }

    if (ClirManager.isExtremeLoggingEnabled(this)) {
      Log.d(TAG, "fillContactGroups(): Dauer: " + (System.currentTimeMillis() - startTime));
    }
  }

  /** test if the widgets is on the homescreen */
  private void testWidgetIsOnHomescreen() {
    final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
    final ComponentName thisWidget = new ComponentName(this, HiddenCallWidgetProvider.class);
    // Only widget instances of HiddenCallWidgetProvider are counted.
    final int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

    // The dialog cannot be cancelled with the back key, so the OK button is the only way to close
    // it.
    if (appWidgetIds.length == 0) {
      final AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setMessage(R.string.widgetIsNotOnHomeScreen)
             .setCancelable(false)
             .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
               @Override
               public void onClick(final DialogInterface dialog, final int id) {
                 dialog.dismiss();
               }
             });
      final AlertDialog alertDialog = builder.create();
      alertDialog.show();
    }
  }

  /** show the buy pro version dialog */
  private void showBuyProVersionDialog() {
    final LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
    final View dialogLayout = inflater.inflate(R.layout.buyproversiondialog, this.findViewById(R.id.layout_root));

    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setView(dialogLayout);

    // The buy dialog is not cancellable either, so the user must pick one of its two buttons.
    builder.setCancelable(false)
           .setPositiveButton(R.string.goToMarket, new DialogInterface.OnClickListener() {
             @Override
             public void onClick(final DialogInterface dialog, final int id) {
               ClirManager.goToMarket(HiddenCallAdminActivity.this);
               dialog.dismiss();
             }
           })
           .setNegativeButton(R.string.dismissDialog, new DialogInterface.OnClickListener() {
             @Override
             public void onClick(final DialogInterface dialog, final int id) {
               // The spinner comes from the inflated dialog layout, and its selected item id is
               // stored as the dismiss setting.
               final Spinner spinner = dialogLayout.findViewById(R.id.buyProVersionDialogSpinnerDismiss);
               ClirManager.setDismissBuyDialogPreference(HiddenCallAdminActivity.this, spinner.getSelectedItemId());
               dialog.dismiss();
             }
           });
    final AlertDialog alertDialog = builder.create();
    alertDialog.show();
  }

  /** add some additional actions to the preferences */
  private void addAdditionalActions() {
    this.changePreference();
    this.changeBuildVersionPreference();
    this.changeMoreAppsPreference();
  }

  /** set the preference */
  private void changePreference() {
    final CheckBoxPreference buggyModel = (CheckBoxPreference) this.findPreference("buggyModel");
    // The checkbox is set from ClirManager, not only from stored preferences, so it shows the
    // value ClirManager actually uses.
    buggyModel.setChecked(ClirManager.isBuggyModel(this));

    final EditTextPreference callingNumberPrefixOff = (EditTextPreference) this.findPreference(this.getString(R.string.callingNumberPrefixOff_key));
    // These two prefix fields hold the prefixes that HangUpPhoneStateListener strips from call log
    // numbers.
    callingNumberPrefixOff.setText(ClirManager.getCallingNumberPrefixOff(this));

    final EditTextPreference callingNumberPrefixOn = (EditTextPreference) this.findPreference(this.getString(R.string.callingNumberPrefixOn_key));
    callingNumberPrefixOn.setText(ClirManager.getCallingNumberPrefixOn(this));

    // share with friends
    final Preference shareWithFriends = this.findPreference("shareWithFriends");
    final Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType("text/plain");
    final String weblink = this.getString(R.string.hiddenCallWebLink);
    // The web link is passed as both format arguments of the share text.
    intent.putExtra(Intent.EXTRA_TEXT, this.getString(R.string.shareBody, weblink, weblink));
    intent.putExtra(Intent.EXTRA_SUBJECT, this.getString(R.string.shareSubject));
    // Wrapping the intent in a chooser makes the user pick the sending app each time.
    shareWithFriends.setIntent(Intent.createChooser(intent, "Share using"));
  }

  /**
   * change the specific enabled state
   *
   * @param bUnlocked
   */
  private void changeEnabledState(final boolean bUnlocked) {
    // These four features can be changed only when the app is unlocked. When locked, they stay
    // visible but disabled.
    this.findPreference(getText(R.string.showNotification_key))
        .setEnabled(bUnlocked);
    this.findPreference(getText(R.string.notificationAction_key))
        .setEnabled(bUnlocked);
    this.findPreference(getText(R.string.contactCallBehavior_key))
        .setEnabled(bUnlocked);
    this.findPreference(getText(R.string.groupCallBehavior_key))
        .setEnabled(bUnlocked);
  }

  /**
   * change the build version preference
   */
  private void changeBuildVersionPreference() {
    final Preference buildVersion = this.findPreference("buildVersion");

    final ComponentName comp = new ComponentName(this, this.getClass());
    try {
      final PackageInfo pinfo = this.getPackageManager()
                                    .getPackageInfo(comp.getPackageName(), 0);
      // The summary shows the installed version name. If the package lookup fails, the summary is
      // left unchanged.
      buildVersion.setSummary(pinfo.versionName);
    } catch (final android.content.pm.PackageManager.NameNotFoundException e) {
      // do nothing
    }

    final Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType("text/plain");
    // The text lists the Build fields of the device, so tapping the entry sends the hardware
    // details through any app that accepts plain text.
    intent.putExtra(Intent.EXTRA_TEXT, "Hardware Info: \n" + //
        "\n" + //
        "\tBOARD - " + Build.BOARD + "\n" + //
        "\tBRAND - " + Build.BRAND + "\n" + //
        "\tCPU_ABI - " + Build.CPU_ABI + "\n" + //
        "\tDEVICE - " + Build.DEVICE + "\n" + //
        "\tDISPLAY - " + Build.DISPLAY + "\n" + //
        "\tFINGERPRINT - " + Build.FINGERPRINT + "\n" + //
        "\tHOST - " + Build.HOST + "\n" + //
        "\tID - " + Build.ID + "\n" + //
        "\tMANUFACTURER - " + Build.MANUFACTURER + "\n" + //
        "\tMODEL - " + Build.MODEL + "\n" + //
        "\tPRODUCT - " + Build.PRODUCT + "\n" + //
        "\tTAGS - " + Build.TAGS + "\n" + //
        "\tTIME - " + Build.TIME + "\n" + //
        "\tTYPE - " + Build.TYPE + "\n" + //
        "\tUSER - " + Build.USER + "\n" + //
        "\tVERSION.CODENAME - " + Build.VERSION.CODENAME + "\n" + //
        "\tVERSION.INCREMENTAL - " + Build.VERSION.INCREMENTAL + "\n" + //
        "\tVERSION.RELEASE - " + Build.VERSION.RELEASE + "\n" + //
        "\tVERSION.SDK - " + Build.VERSION.SDK + "\n" + //
        "\tVERSION.SDK_INT - " + Build.VERSION.SDK_INT);
    intent.putExtra(Intent.EXTRA_SUBJECT, "Hardware-Information");
    buildVersion.setIntent(Intent.createChooser(intent, "Send Info"));
  }

  /**
   * change the buy pro version preference
   *
   * @param bUnlocked
   */
  private void changeBuyPreference(final boolean bUnlocked) {
    final Preference buyProVersion = this.findPreference("buyProVersion");
    // After the entry has been removed once, findPreference no longer finds it, so later unlocked
    // resumes skip this block.
    if (buyProVersion != null) {
      if (bUnlocked) {
        final PreferenceCategory inOwnBusiness = (PreferenceCategory) this.findPreference("inOwnBusiness");
        inOwnBusiness.removePreference(buyProVersion);
      } else {
        // When locked, tapping the entry opens the market link for the unlocker.
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.getString(R.string.hiddenCallUnlockerMarketLink)));
        buyProVersion.setIntent(intent);
      }
    }
  }

  /** change the moreAppsPreferenz */
  private void changeMoreAppsPreference() {
    final Preference pref = this.findPreference("moreAppsFromIxtalia");
    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.getString(R.string.searchIxtaliaMarketLink)));
    // Tapping the entry opens the market search link.
    pref.setIntent(intent);
  }

  /** shows an admob-ad */
  private void loadAd() {
    // Without the ad container in the layout, no ad is shown; one ad stays across resumes.
    final ViewGroup layout = this.findViewById(R.id.adLayout);
    if (layout != null && layout.getChildCount() == 0) {
      final AdView adView = new AdView(this // Activity
          , AdSize.BANNER // Ad Sizes
          , ADMOB_ID // Publisher ID
          );

      layout.addView(adView);

      // add test device
      final AdRequest request = new AdRequest();
      // The emulator and one device id are marked as test devices in the request.
      request.addTestDevice(AdRequest.TEST_EMULATOR);
      request.addTestDevice("YOUR_TEST_DEVICE_ID");
      adView.loadAd(request);
    }
  }

  /** remove the ad if pro version */
  private void removeAd() {
    final ViewGroup layout = this.findViewById(R.id.adLayout);
    if (layout != null) {
      // Clearing the container lets a later resume while locked add a new ad, because loadAd only
      // adds one when the container is empty.
      layout.removeAllViews();
    }
  }

}
