/*
 * Robolectric tests of the admin settings screen: its preferences and their intents, the widget
 * hint, the locked and unlocked pro options, the timed buy dialog and the multi-select groups
 * setting. Phone.launch starts the activity and returns its controller, and pausing and resuming
 * it is how the tests make the screen pick up a new clock time or a newly installed unlocker.
 * Dialogs are found through ShadowDialog's record of shown dialogs, and each click is followed by
 * idling the main looper so posted work has run before the asserts.
 */
package de.ixtalia.anoncall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.TwoStatePreference;
import android.provider.ContactsContract;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import de.ixtalia.anoncall.beans.ListPreferenceMultiSelect;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
// instrumented, so that the app reads Robolectric's clock
@Config(instrumentedPackages = "de.ixtalia.anoncall")
public class HiddenCallAdminActivityTest {

  /**
   * These preferences need the unlocker: disabled while it is missing, enabled once it is
   * installed.
   */
  private static final int[] PRO_KEYS = { R.string.showNotification_key, R.string.notificationAction_key,
      R.string.contactCallBehavior_key, R.string.groupCallBehavior_key };

  private final Application context = RuntimeEnvironment.getApplication();

  @Before
  public void registerProviders() {
    Phone.registerProviders();
  }

  @Test
  public void theScreenListsEveryPreferenceWithItsIntents() throws Exception {
    final PreferenceActivity activity = Phone.launch().get();

    for (final int key : new int[] { R.string.callingNumberPrefixOn_key, R.string.callingNumberPrefixOff_key,
        R.string.nextCallBehavior_key, R.string.systemSettingCallBehavior_key, R.string.contactCallBehavior_key,
        R.string.groupCallBehavior_key, R.string.calling_groups_key, R.string.cleanCallLog_key,
        R.string.showNotification_key, R.string.notificationAction_key, R.string.showToast_key,
        R.string.buggyModel_key, R.string.extremeLogging_key }) {
      // The key text is the failure message, so a missing preference is named.
      assertNotNull(context.getString(key), activity.findPreference(context.getString(key)));
    }
    // The prefix fields show the same defaults that ClirManager returns for a GSM phone.
    assertEquals("#31#", ((EditTextPreference) find(activity, R.string.callingNumberPrefixOn_key)).getText());
    assertEquals("*31#", ((EditTextPreference) find(activity, R.string.callingNumberPrefixOff_key)).getText());
    assertEquals("1.0", activity.findPreference("buildVersion").getSummary());

    // The share and hardware entries wrap their intent in a chooser; extra reads the subject of
    // the inner intent.
    assertEquals(context.getString(R.string.shareSubject), extra(activity, "shareWithFriends"));
    assertEquals("Hardware-Information", extra(activity, "buildVersion"));
    assertEquals(context.getString(R.string.searchIxtaliaMarketLink),
        activity.findPreference("moreAppsFromIxtalia").getIntent().getDataString());
  }

  @Test
  public void theWidgetHintShowsOnlyWhileNoWidgetIsPlaced() throws Exception {
    final String hint = context.getString(R.string.widgetIsNotOnHomeScreen);
    Phone.launch();
    assertTrue(messages().contains(hint));

    // reset forgets the dialogs of the first launch, so the second check sees only those of the
    // new one.
    ShadowDialog.reset();
    // Placing one widget is enough to keep the hint away on the next launch.
    shadowOf(AppWidgetManager.getInstance(context)).createWidget(HiddenCallWidgetProvider.class, R.layout.widget);
    Phone.launch();
    assertFalse(messages().contains(hint));
  }

  @Test
  public void lockedTheProOptionsAreDisabledAndTheAdAndBuyDialogShow() throws Exception {
    final PreferenceActivity activity = Phone.launch().pause().resume().get();
    final String marketLink = context.getString(R.string.hiddenCallUnlockerMarketLink);

    for (final int key : PRO_KEYS) {
      assertFalse(find(activity, key).isEnabled());
    }
    // While locked, the ad layout holds exactly one AdView.
    final ViewGroup ads = (ViewGroup) activity.findViewById(R.id.adLayout);
    assertEquals(1, ads.getChildCount());
    assertTrue(ads.getChildAt(0) instanceof AdView);

    // The buy entry opens the unlocker's market link directly.
    click(activity, activity.findPreference("buyProVersion"));
    assertEquals(marketLink, shadowOf(activity).getNextStartedActivity().getDataString());

    // The buy dialog is showing because nothing has been dismissed yet; its positive button opens
    // the same link with ACTION_VIEW.
    press(showingBuyDialog(), DialogInterface.BUTTON_POSITIVE);
    final Intent market = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, market.getAction());
    assertEquals(marketLink, market.getDataString());
  }

  @Test
  public void theDismissedBuyDialogStaysAwayForTheChosenPeriod() throws Exception {
    final ActivityController<HiddenCallAdminActivity> controller = Phone.launch();
    // Mirrors the periods of spinner items 0 and 1.
    final int[] days = { 1, 7 };
    for (int item = 0; item < days.length; item++) {
      dismissBuyDialog(item);
      // One hour short of the period the dialog stays away; two hours later, one hour past it, it
      // is back. For item 0 that is 23 and then 25 hours.
      ShadowSystemClock.advanceBy(Duration.ofDays(days[item]).minusHours(1));
      controller.pause().resume();
      assertNull(showingBuyDialog());
      ShadowSystemClock.advanceBy(Duration.ofHours(2));
      controller.pause().resume();
      // The dialog showing again here is the one the next round dismisses.
      assertNotNull(showingBuyDialog());
    }

    // Item 2 has no period, so the dialog stays away even ten years on.
    dismissBuyDialog(2);
    ShadowSystemClock.advanceBy(Duration.ofDays(3650));
    controller.pause().resume();
    assertNull(showingBuyDialog());
  }

  @Test
  public void unlockingEnablesTheProOptionsAndRemovesTheAdAndBuyEntry() throws Exception {
    final ActivityController<HiddenCallAdminActivity> controller = Phone.launch();
    final PreferenceActivity activity = controller.get();
    // Paused before installing, so the resume below is what picks up the unlocker.
    controller.pause();

    final PackageInfo unlocker = new PackageInfo();
    // Must match the id query parameter of the unlocker's market link, which isUnlocked looks up.
    unlocker.packageName = "de.ixtalia.anoncall.unlocker";
    shadowOf(context.getPackageManager()).installPackage(unlocker);
    controller.resume();

    for (final int key : PRO_KEYS) {
      assertTrue(find(activity, key).isEnabled());
    }
    assertEquals(0, ((ViewGroup) activity.findViewById(R.id.adLayout)).getChildCount());
    assertNull(activity.findPreference("buyProVersion"));

    // what is set on the screen is what ClirManager reads
    click(activity, find(activity, R.string.showNotification_key));
    assertTrue(((TwoStatePreference) find(activity, R.string.showNotification_key)).isChecked());
    // changeClirState is the first call after the tap, so the notification can only come from the
    // stored setting.
    ClirManager.changeClirState(activity);
    assertEquals(1, shadowOf((NotificationManager) context.getSystemService(Application.NOTIFICATION_SERVICE))
        .size());
  }

  @Test
  public void theGroupsSettingListsThePhonesGroupsAndKeepsTheCheckedOnes() throws Exception {
    // The test expects the groups to get ids 1, 2 and 3 in insert order.
    for (final String title : new String[] { "Work", "Family", "Friends" }) {
      final ContentValues values = new ContentValues();
      values.put(ContactsContract.Groups.TITLE, title);
      context.getContentResolver().insert(ContactsContract.Groups.CONTENT_URI, values);
    }
    final PreferenceActivity activity = Phone.launch().get();
    final ListPreferenceMultiSelect groups = (ListPreferenceMultiSelect) find(activity,
        R.string.calling_groups_key);
    // Entries are sorted by title, so the ids follow as 2, 3, 1.
    assertArrayEquals(new CharSequence[] { "Family", "Friends", "Work" }, groups.getEntries());
    assertArrayEquals(new CharSequence[] { "2", "3", "1" }, groups.getEntryValues());

    click(activity, groups);
    final AlertDialog dialog = (AlertDialog) groups.getDialog();
    // Rows 0 and 2 are Family and Work; their values 2 and 1 are joined in entry order with a
    // comma.
    dialog.getListView().performItemClick(null, 0, 0);
    dialog.getListView().performItemClick(null, 2, 2);
    press(dialog, DialogInterface.BUTTON_POSITIVE);
    assertEquals("2,1", groups.getValue());

    // Reopening the dialog rebuilds the checked rows from the stored string.
    click(activity, groups);
    final ListView rows = ((AlertDialog) groups.getDialog()).getListView();
    assertTrue(rows.isItemChecked(0) && !rows.isItemChecked(1) && rows.isItemChecked(2));
  }

  /** the subject of the intent that the preference's chooser sends */
  private static String extra(final PreferenceActivity activity, final String key) {
    return activity.findPreference(key).getIntent().<Intent>getParcelableExtra(Intent.EXTRA_INTENT)
        .getStringExtra(Intent.EXTRA_SUBJECT);
  }

  private Preference find(final PreferenceActivity activity, final int keyId) {
    return activity.findPreference(context.getString(keyId));
  }

  /** taps the preference's row on the screen */
  private void click(final PreferenceActivity activity, final Preference preference) {
    final ListView list = activity.getListView();
    // Clicks the row whose adapter item is this very preference object; a preference not in the
    // list gets no click.
    for (int position = 0; position < list.getCount(); position++) {
      if (list.getItemAtPosition(position) == preference) {
        list.performItemClick(null, position, position);
      }
    }
    // Idling lets the dialog or activity start posted by the click run before the caller checks.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private List<CharSequence> messages() {
    final List<CharSequence> messages = new ArrayList<CharSequence>();
    for (final Dialog dialog : ShadowDialog.getShownDialogs()) {
      // The cast assumes every recorded dialog is an AlertDialog.
      messages.add(((ShadowAlertDialog) shadowOf(dialog)).getMessage());
    }
    return messages;
  }

  private Dialog showingBuyDialog() {
    for (final Dialog dialog : ShadowDialog.getShownDialogs()) {
      // The buy dialog is told apart by its dismiss spinner; a dismissed dialog stays in the
      // record, hence the isShowing check.
      if (dialog.isShowing() && dialog.findViewById(R.id.buyProVersionDialogSpinnerDismiss) != null) {
        return dialog;
      }
    }
    return null;
  }

  /** chooses the spinner's item in the buy dialog and taps its dismiss button */
  private void dismissBuyDialog(final int item) {
    final AlertDialog dialog = (AlertDialog) showingBuyDialog();
    ((Spinner) dialog.findViewById(R.id.buyProVersionDialogSpinnerDismiss)).setSelection(item);
    // The spinner position picks the period, and the negative button dismisses the dialog with it.
    press(dialog, DialogInterface.BUTTON_NEGATIVE);
  }

  private void press(final Dialog dialog, final int button) {
    ((AlertDialog) dialog).getButton(button).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }
}
