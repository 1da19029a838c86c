/*
 * Tests what happens when the phone goes back to idle. The manifest's receiver gets a phone-state
 * broadcast, and the tests then check the call-log rows held by PhoneProvider, the stored CLIR
 * state, the widget icon and the notification. Each test registers the provider, writes numbers
 * into the call log, broadcasts idle and idles the main looper, then reads the numbers back in _id
 * order. Settings go into the default shared preferences, so a value written in one step holds for
 * the later steps of the same test.
 */
package de.ixtalia.anoncall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import de.ixtalia.anoncall.beans.StateEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServiceReceiverTest {

  private final Application context = RuntimeEnvironment.getApplication();
  private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

  @Before
  public void registerProviders() {
    Phone.registerProviders();
  }

  @Test
  public void whenACallEndsThePrefixesLeaveTheCallLog() {
    // Only a leading #31# or *31# is stripped. The last number keeps the #31# in its middle.
    log("#31#0301234", "*31#0309999", "0301111", "030#31#1");
    callEnds();
    assertEquals(Arrays.asList("0301234", "0309999", "0301111", "030#31#1"), numbers());

    // With custom prefixes set, *67 and *82 are stripped, and the default #31# is no longer
    // recognized.
    preferences.edit().putString(context.getString(R.string.callingNumberPrefixOn_key), "*67")
        .putString(context.getString(R.string.callingNumberPrefixOff_key), "*82").commit();
    log("*670401234", "*820409999", "#31#0405555");
    callEnds();
    // Rows 0 to 3 are the first batch, already cleaned, so only the three new rows at indexes 4 to
    // 6 are checked.
    assertEquals(Arrays.asList("0401234", "0409999", "#31#0405555"), numbers().subList(4, 7));
  }

  @Test
  public void aCallEndingResetsNextCallOnlyUnlessTheSystemDecides() {
    // Turning the notification on, together with creating a widget, lets the test check both icons
    // after the call ends.
    preferences.edit().putBoolean(context.getString(R.string.showNotification_key), true).commit();
    final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
    final int widget = widgets.createWidget(HiddenCallWidgetProvider.class, R.layout.widget);
    setState(StateEnum.CLIR_NEXT);
    log("#31#0301234");

    callEnds();
    // CLIR_NEXT falls back to CLIR_OFF once the call ends, and the widget button and the
    // notification both show phone_green.
    assertEquals(StateEnum.CLIR_OFF, ClirManager.getActualState(context));
    final ImageView button = (ImageView) widgets.getViewFor(widget).findViewById(R.id.button);
    assertEquals(R.drawable.phone_green, shadowOf(button.getDrawable()).getCreatedFromResId());
    assertEquals(R.drawable.phone_green, shadowOf((NotificationManager) context
        .getSystemService(Application.NOTIFICATION_SERVICE)).getNotification(ClirManager.NOTIFICATION_ID).getSmallIcon().getResId());

    // In CLIR_UNKNOWN the state stays as it is and the log is not cleaned, so row 1 keeps its
    // prefix.
    setState(StateEnum.CLIR_UNKNOWN);
    log("#31#0302222");
    callEnds();
    assertEquals(StateEnum.CLIR_UNKNOWN, ClirManager.getActualState(context));
    assertEquals("#31#0302222", numbers().get(1));

    setState(StateEnum.CLIR_ON);
    // With cleanCallLog off, CLIR_ON is kept, and row 1 keeps its prefix even though cleaning
    // would now apply.
    preferences.edit().putBoolean(context.getString(R.string.cleanCallLog_key), false).commit();
    callEnds();
    assertEquals(StateEnum.CLIR_ON, ClirManager.getActualState(context));
    assertEquals("#31#0302222", numbers().get(1));
  }

  @Test
  public void eachIdleStripsOneLeadingPrefixFromAtMostTenRows() {
    // Rows 1 to 3 carry two prefixes and rows 4 to 12 carry one. The last row is the prefix alone.
    log("#31##31#1", "*31##31#2", "#31#*31#3");
    for (int i = 4; i <= 12; i++) {
      log("#31#" + i);
    }
    log("#31#");

    // The first idle strips one prefix from rows 1 to 10 only. Rows 1 to 3 keep their second
    // prefix, row 10 becomes "10", and rows 11, 12 and the bare #31# stay as they are.
    callEnds();
    final List<String> numbers = numbers();
    assertEquals(Arrays.asList("#31#1", "#31#2", "*31#3"), numbers.subList(0, 3));
    assertEquals(Arrays.asList("10", "#31#11", "#31#12", "#31#"), numbers.subList(9, 13));

    // The second idle reaches the six rows that still carry a prefix, and the bare #31# becomes an
    // empty string.
    callEnds();
    assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", ""), numbers());
  }

  /** Android delivers the phone state to the manifest's receiver, and the telephony service reports idle */
  private void callEnds() {
    context.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
        .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
    // The receiver runs on the main looper, so idling it delivers the broadcast and runs
    // everything posted there before the assertions.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private void setState(final StateEnum state) {
    // The enum's name is stored, and getActualState reads it back, as the state assertions rely
    // on.
    preferences.edit().putString(context.getString(R.string.key_pref_key_state), state.name()).commit();
  }

  private void log(final String... numbers) {
    for (final String number : numbers) {
      final ContentValues values = new ContentValues();
      values.put(CallLog.Calls.NUMBER, number);
      // Each insert gets the next AUTOINCREMENT _id, so rows keep the order of the log calls.
      context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
    }
  }

  private List<String> numbers() {
    final List<String> numbers = new ArrayList<String>();
    final Cursor c = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
        new String[] { CallLog.Calls.NUMBER }, null, null, CallLog.Calls._ID);
    while (c.moveToNext()) {
      numbers.add(c.getString(0));
    }
    c.close();
    return numbers;
  }
}
