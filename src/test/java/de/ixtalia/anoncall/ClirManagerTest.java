/*
 * Robolectric tests that drive ClirManager through the real widget, notification, toast, boot
 * broadcast and services and check what the user would see. Each test stores the preferences it
 * needs with the set and setAction helpers, and services started by PendingIntents only run when
 * Phone.runStartedService is called, so the tests call it after each tap. assertShown checks the
 * widget icon and the notification together, since setState always updates both.
 */
package de.ixtalia.anoncall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import de.ixtalia.anoncall.beans.StateEnum;

@RunWith(RobolectricTestRunner.class)
public class ClirManagerTest {

  private final Application context = RuntimeEnvironment.getApplication();
  private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
  /**
   * The shadow places widgets and returns their inflated views, which lets the tests tap the real
   * button.
   */
  private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
  private final NotificationManager notifications = (NotificationManager) context
      .getSystemService(Application.NOTIFICATION_SERVICE);

  @Test
  public void placedWidgetAndNotificationShowTheStoredState() {
    set(R.string.showNotification_key, true);
    // Stored directly, without setState, so the test shows that creating the widget alone draws
    // the stored state on the widget and the notification.
    preferences.edit().putString(context.getString(R.string.key_pref_key_state), "CLIR_ON").commit();

    final int widget = widgets.createWidget(HiddenCallWidgetProvider.class, R.layout.widget);

    assertShown(StateEnum.CLIR_ON, widget);
  }

  @Test
  public void tappingTheWidgetMovesTheStateOneStep() throws Exception {
    set(R.string.showNotification_key, true);
    final int widget = widgets.createWidget(HiddenCallWidgetProvider.class, R.layout.widget);

    // From the default CLIR_OFF one tap gives CLIR_ON; nextCallBehavior defaults to on, so the
    // second gives CLIR_NEXT.
    tap(widget);
    assertShown(StateEnum.CLIR_ON, widget);
    assertEquals(context.getString(R.string.message_clir_on), ShadowToast.getTextOfLatestToast());

    tap(widget);
    assertShown(StateEnum.CLIR_NEXT, widget);
  }

  @Test
  public void theCyclePassesOverTheStatesWhoseSettingIsOff() {
    set(R.string.contactCallBehavior_key, true);
    set(R.string.groupCallBehavior_key, true);
    set(R.string.systemSettingCallBehavior_key, true);
    // With every optional setting on, six toggles from CLIR_OFF visit each state in CYCLE order
    // and return to CLIR_OFF.
    for (final StateEnum expected : new StateEnum[] { StateEnum.CLIR_ON, StateEnum.CLIR_NEXT, StateEnum.CLIR_CONTACTS,
        StateEnum.CLIR_CONTACT_GROUPS, StateEnum.CLIR_UNKNOWN, StateEnum.CLIR_OFF }) {
      ClirManager.changeClirState(context);
      assertEquals(expected, ClirManager.getActualState(context));
    }

    set(R.string.nextCallBehavior_key, false);
    set(R.string.contactCallBehavior_key, false);
    // From CLIR_OFF the first toggle gives CLIR_ON; the second skips NEXT and CONTACTS and lands
    // on CLIR_CONTACT_GROUPS.
    ClirManager.changeClirState(context);
    ClirManager.changeClirState(context);
    assertEquals(StateEnum.CLIR_CONTACT_GROUPS, ClirManager.getActualState(context));

    set(R.string.groupCallBehavior_key, false);
    set(R.string.systemSettingCallBehavior_key, false);
    // From CLIR_CONTACT_GROUPS, UNKNOWN is skipped to CLIR_OFF and then CLIR_ON; with only OFF and
    // ON left, the next toggle returns to OFF.
    ClirManager.changeClirState(context);
    ClirManager.changeClirState(context);
    assertEquals(StateEnum.CLIR_ON, ClirManager.getActualState(context));
    ClirManager.changeClirState(context);
    assertEquals(StateEnum.CLIR_OFF, ClirManager.getActualState(context));

    // The toasts of the earlier toggles are posted to the main looper; idling runs them before the
    // reset, so none is counted after it.
    shadowOf(Looper.getMainLooper()).idle();
    ShadowToast.reset();
    set(R.string.showToast_key, false);
    ClirManager.changeClirState(context);
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(ShadowToast.getLatestToast());
  }

  @Test
  public void tappingTheNotificationDoesItsAction() throws Exception {
    set(R.string.showNotification_key, true);

    setAction(R.string.notificationActionKey_admin);
    // Running the started service is expected to open the admin screen with the notification id
    // and then stop itself.
    notification().contentIntent.send();
    assertTrue(shadowOf(Phone.runStartedService()).isStoppedBySelf());
    final Intent admin = shadowOf(context).getNextStartedActivity();
    assertEquals(HiddenCallAdminActivity.class.getName(), admin.getComponent().getClassName());
    assertEquals(ClirManager.NOTIFICATION_ID, admin.getIntExtra(context.getString(R.string.key_notification_id), 0));

    // setAction rebuilds the notification, so the intent sent next belongs to the new action.
    setAction(R.string.notificationActionKey_changestate);
    notification().contentIntent.send();
    // Two started services are run in turn before the state is read, which moves from CLIR_OFF to
    // CLIR_ON.
    Phone.runStartedService();
    Phone.runStartedService();
    assertEquals(StateEnum.CLIR_ON, ClirManager.getActualState(context));

    setAction(R.string.notificationActionKey_remove);
    // Auto-cancel is set only for the remove action.
    assertTrue((notification().flags & Notification.FLAG_AUTO_CANCEL) != 0);
    notification().contentIntent.send();
    Phone.runStartedService();
    // The remove action starts neither an activity nor another service.
    assertNull(shadowOf(context).getNextStartedActivity());
    assertNull(shadowOf(context).getNextStartedService());
  }

  @Test
  public void afterBootTheNotificationShowsTheStoredState() {
    set(R.string.showNotification_key, true);
    preferences.edit().putString(context.getString(R.string.key_pref_key_state), "CLIR_NEXT").commit();

    // The test expects the boot broadcast to redraw the notification from the stored CLIR_NEXT;
    // idling delivers it on the main looper.
    context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals(R.drawable.phone_next, notification().getSmallIcon().getResId());
  }

  @Test
  public void theNotificationIsCancelledWhenSwitchedOff() {
    set(R.string.showNotification_key, true);
    // A toggle with the setting on posts one notification; with the setting off, the same call
    // cancels it.
    ClirManager.changeClirState(context);
    assertEquals(1, shadowOf(notifications).size());

    set(R.string.showNotification_key, false);
    ClirManager.changeClirState(context);
    assertEquals(0, shadowOf(notifications).size());
  }

  @Test
  public void thePrefixesDefaultByPhoneTypeUntilOneIsStored() {
    final TelephonyManager telephony = (TelephonyManager) context.getSystemService(Application.TELEPHONY_SERVICE);
    shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
    assertEquals("#31#", ClirManager.getCallingNumberPrefixOn(context));
    assertEquals("*31#", ClirManager.getCallingNumberPrefixOff(context));

    shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
    assertEquals("*67", ClirManager.getCallingNumberPrefixOn(context));
    assertEquals("*82", ClirManager.getCallingNumberPrefixOff(context));

    // A stored prefix wins whatever the phone type, while the off prefix, never stored, keeps its
    // CDMA default.
    preferences.edit().putString(context.getString(R.string.callingNumberPrefixOn_key), "*99").commit();
    assertEquals("*99", ClirManager.getCallingNumberPrefixOn(context));
  }

  private void set(final int keyId, final boolean value) {
    // commit so the value is written before ClirManager reads it.
    preferences.edit().putBoolean(context.getString(keyId), value).commit();
  }

  private void setAction(final int actionKeyId) {
    preferences.edit().putString(context.getString(R.string.notificationAction_key),
        context.getString(actionKeyId)).commit();
    // The PendingIntent and the auto-cancel flag are fixed when the notification is built, so it
    // is rebuilt after each action change.
    ClirManager.changeNotification(context, ClirManager.getActualState(context));
  }

  private Notification notification() {
    // Returns null when no notification with NOTIFICATION_ID is showing.
    return shadowOf(notifications).getNotification(ClirManager.NOTIFICATION_ID);
  }

  /** taps the widget's button and lets Android run the service its PendingIntent starts */
  private void tap(final int widget) throws Exception {
    widgets.getViewFor(widget).findViewById(R.id.button).performClick();
    Phone.runStartedService();
  }

  private void assertShown(final StateEnum state, final int widget) {
    final ImageView button = (ImageView) widgets.getViewFor(widget).findViewById(R.id.button);
    // Resource ids are compared, so the widget and the notification must both show the given
    // state's icon, and the notification its message.
    assertEquals(state.getIconId(), shadowOf(button.getDrawable()).getCreatedFromResId());
    assertEquals(state.getIconId(), notification().getSmallIcon().getResId());
    assertEquals(context.getString(state.getMessageId()),
        notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
  }
}
