/*
 * Keeps one state value in the default shared preferences and mirrors it to the home-screen
 * widgets, an ongoing notification and a toast. changeClirState walks a fixed cycle of states,
 * skipping those whose checkbox is off, and hands the result to setState, which commits it and
 * then redraws the widget and the notification; deactivateClir takes the same path straight to
 * CLIR_OFF. The other static methods read the remaining settings, the call prefixes, the unlocker
 * check, the buy-dialog timer and the phone's contact groups, all through the same preferences
 * file, so every caller sees what the settings screen wrote.
 */
package de.ixtalia.anoncall;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import de.ixtalia.anoncall.beans.ContactGroup;
import de.ixtalia.anoncall.beans.StateEnum;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/** Keeps the clir state in the preferences and shows it in the widget, the notification and a toast */
public final class ClirManager {

  /** the tag of the class */
  private static final String TAG = ClirManager.class.getName();
  /** the id of the notification */
  static final int NOTIFICATION_ID = 76434309;
  /** one day in milliseconds */
  private static final long DAY_IN_MILLIS = 24L * 60 * 60 * 1000;
  /** the days the buy dialog stays away, by the item id of its spinner; never for any other id */
  private static final long[] DISMISS_DAYS = { 1, 7 };
  /** the states in the order the toggle passes them */
  private static final StateEnum[] CYCLE = { StateEnum.CLIR_OFF, StateEnum.CLIR_ON, StateEnum.CLIR_NEXT,
      StateEnum.CLIR_CONTACTS, StateEnum.CLIR_CONTACT_GROUPS, StateEnum.CLIR_UNKNOWN };

  /** no instances */
  private ClirManager() {
  }

  /** the stored state, {@link StateEnum#CLIR_OFF} until one is stored */
  public static StateEnum getActualState(final Context context) {
    // valueOf needs the exact constant name that setState stores; any other stored text makes it
    // throw IllegalArgumentException.
    return StateEnum.valueOf(getPreferences(context).getString(context.getString(R.string.key_pref_key_state),
        StateEnum.CLIR_OFF.name()));
  }

  /** store the next state of the cycle whose setting is on and show it */
  public static void changeClirState(final Context context) {
    // A stored state that is not in CYCLE gives -1 here, so the first step lands on index 0,
    // CLIR_OFF.
    int i = Arrays.asList(CYCLE).indexOf(getActualState(context));
    // The loop always ends, because isInCycle returns true for CLIR_OFF and CLIR_ON whatever the
    // settings. Example with nextCallBehavior off and the rest at their defaults: from CLIR_ON
    // (index 1) it tries 2, 3, 4 and 5, all off, and stops at 0, CLIR_OFF.
    do {
      i = (i + 1) % CYCLE.length;
    } while (!isInCycle(context, CYCLE[i]));
    final StateEnum stateEnum = CYCLE[i];

    if (isExtremeLoggingEnabled(context)) {
      Log.d(TAG, "changeClirState(): " + stateEnum);
    }
    setState(context, stateEnum);

    // The toast is on by default; only a stored false turns it off, and the state is stored and
    // drawn either way.
    if (getBoolean(context, R.string.showToast_key, true)) {
      // The service calls from its worker thread, and a toast needs the main thread.
      new Handler(Looper.getMainLooper()).post(new Runnable() {
        @Override
        public void run() {
          Toast.makeText(context, stateEnum.getMessageId(), Toast.LENGTH_SHORT).show();
        }
      });
    }
  }

  /** store {@link StateEnum#CLIR_OFF} and show it */
  public static void deactivateClir(final Context context) {
    // Unlike changeClirState, no toast is shown here.
    setState(context, StateEnum.CLIR_OFF);
  }

  /** true if the number is hidden on the next call only */
  public static boolean isClirNextCall(final Context context) {
    return getActualState(context) == StateEnum.CLIR_NEXT;
  }

  /** true if the system setting decides */
  public static boolean isUnknownCallStateAvailable(final Context context) {
    return getActualState(context) == StateEnum.CLIR_UNKNOWN;
  }

  /** show the state on every widget; a click on the button changes the state */
  public static void changeButtonImage(final Context context, final StateEnum stateEnum) {
    // One RemoteViews is built and pushed to every placed widget id, so all widgets show the same
    // icon; with no widget placed the id array is empty and nothing is updated.
    final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
    views.setImageViewResource(R.id.button, stateEnum.getIconId());

    final Intent intent = new Intent(context, HiddenCallChangeStateService.class);
    // Request code 0 with no flags returns the same PendingIntent on every redraw instead of a new
    // one per call.
    views.setOnClickPendingIntent(R.id.button, PendingIntent.getService(context, 0, intent, 0));

    final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
    appWidgetManager.updateAppWidget(appWidgetManager.getAppWidgetIds(new ComponentName(context,
        HiddenCallWidgetProvider.class)), views);
  }

  /** show the state in the notification while it is switched on, else remove the notification */
  public static void changeNotification(final Context context, final StateEnum stateEnum) {
    final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    // The notification is off until the setting is stored as true; when it is off the old one is
    // cancelled, so switching it off takes effect on the next state change.
    if (!getBoolean(context, R.string.showNotification_key, false)) {
      notificationManager.cancel(NOTIFICATION_ID);
      return;
    }

    final Intent intent = new Intent(context, HiddenCallNotificationActionService.class);
    intent.putExtra(context.getString(R.string.key_notification_id), NOTIFICATION_ID);
    // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent for the same service
    // and request code 0, so the intent always carries the current NOTIFICATION_ID.
    final PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

    // Ongoing keeps the notification from being swiped away; auto-cancel is set only when the
    // chosen click action is remove, so only then does a click take it down.
    final Notification notification = new Notification.Builder(context).setSmallIcon(stateEnum.getIconId())
        .setContentTitle(context.getString(R.string.app_name))
        .setContentText(context.getString(stateEnum.getMessageId()))
        .setOngoing(true)
        .setAutoCancel(isNotificationAction(context, R.string.notificationActionKey_remove))
        .setContentIntent(pendingIntent)
        .build();
    // The fixed NOTIFICATION_ID makes each call replace the one notification rather than add
    // another.
    notificationManager.notify(NOTIFICATION_ID, notification);
  }

  /** true if a click on the notification opens the {@link HiddenCallAdminActivity} */
  public static boolean isOpenAdminOnNotification(final Context context) {
    return isNotificationAction(context, R.string.notificationActionKey_admin);
  }

  /** true if a click on the notification changes the state */
  public static boolean isChangeStateOnNotification(final Context context) {
    // With no action stored the default is changestate, so this is true out of the box and the
    // admin and remove checks are false.
    return isNotificationAction(context, R.string.notificationActionKey_changestate);
  }

  /** true if the prefixes are removed from the call log */
  public static boolean isCleanCallLogEnabled(final Context context) {
    return getBoolean(context, R.string.cleanCallLog_key, true);
  }

  /** true if everything is logged */
  public static boolean isExtremeLoggingEnabled(final Context context) {
    return getBoolean(context, R.string.extremeLogging_key, false);
  }

  /** true if the phone is marked as a buggy model */
  public static boolean isBuggyModel(final Context context) {
    return getBoolean(context, R.string.buggyModel_key, false);
  }

  /** the prefix that hides the number */
  public static String getCallingNumberPrefixOn(final Context context) {
    // GSM and CDMA defaults come from separate resources; getPrefix decides which one applies, and
    // a stored value beats both.
    return getPrefix(context, R.string.callingNumberPrefixOn_key, R.string.callingNumberPrefixOn_prefix_gsm,
        R.string.callingNumberPrefixOn_prefix_cdma);
  }

  /** the prefix that shows the number */
  public static String getCallingNumberPrefixOff(final Context context) {
    return getPrefix(context, R.string.callingNumberPrefixOff_key, R.string.callingNumberPrefixOff_prefix_gsm,
        R.string.callingNumberPrefixOff_prefix_cdma);
  }

  /** the ids for the log */
  public static String toString(final int[] ids) {
    // Arrays.toString gives, for example, [3, 7], and "null" for a null array.
    return Arrays.toString(ids);
  }

  /** true only while the unlocker app is installed */
  public static boolean isUnlocked(final Context context) {
    // The unlocker's package name is taken from the id query parameter of its market link, so that
    // link resource must carry the parameter.
    final String unlocker = Uri.parse(context.getString(R.string.hiddenCallUnlockerMarketLink)).getQueryParameter("id");
    try {
      // Only whether the lookup succeeds matters; the PackageInfo is ignored, and a package that
      // is not installed throws NameNotFoundException.
      context.getPackageManager().getPackageInfo(unlocker, 0);
      return true;
    } catch (final PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  /** true once the time until which the buy dialog was dismissed has passed */
  public static boolean shouldShowBuyProVersionDialog(final Context context) {
    // The stored time defaults to 0, so the dialog shows until it is first dismissed; a dismissal
    // that stored Long.MAX_VALUE is never reached by the clock.
    return System.currentTimeMillis() >= getPreferences(context).getLong(
        context.getString(R.string.key_dismissDialogInDaysValue), 0);
  }

  /** keep the buy dialog away for the period chosen in its spinner */
  public static void setDismissBuyDialogPreference(final Context context, final long itemId) {
    // Example: item 1 at time T stores T + 7 * 86,400,000 = T + 604,800,000 ms, item 0 stores T +
    // 86,400,000, and item 2 or higher stores Long.MAX_VALUE.
    final long until = itemId < DISMISS_DAYS.length ? System.currentTimeMillis() + DISMISS_DAYS[(int) itemId]
        * DAY_IN_MILLIS : Long.MAX_VALUE;
    // commit writes synchronously, so a check made right after sees the new time.
    getPreferences(context).edit().putLong(context.getString(R.string.key_dismissDialogInDaysValue), until).commit();
  }

  /** open the unlocker app in the market */
  public static void goToMarket(final Context context) {
    // This is the same link isUnlocked reads the package name from, so the market page and the
    // install check refer to one app.
    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.hiddenCallUnlockerMarketLink))));
  }

  /** the contact groups of the phone, ordered by title */
  public static Set<ContactGroup> getContactGroups(final Context context) {
    // The LinkedHashSet keeps the title order of the query; ContactGroup does not override equals,
    // so rows with the same title are all kept.
    final Set<ContactGroup> groups = new LinkedHashSet<ContactGroup>();
    // Only _ID and TITLE are fetched, read below as columns 0 and 1; the result is sorted by
    // TITLE.
    final Cursor c = context.getContentResolver().query(ContactsContract.Groups.CONTENT_URI,
        new String[] { ContactsContract.Groups._ID, ContactsContract.Groups.TITLE }, null, null,
        ContactsContract.Groups.TITLE);
    // A null cursor gives an empty set rather than an error.
    if (c != null) {
      try {
        while (c.moveToNext()) {
          groups.add(new ContactGroup(c.getString(0), c.getString(1)));
        }
      } finally {
        // finally closes the cursor even when reading a row throws.
        c.close();
      }
    }
    return groups;
  }

  /** store the state and show it in the widget and the notification */
  private static void setState(final Context context, final StateEnum stateEnum) {
    // commit rather than apply, so the new state is written before the widget and notification are
    // redrawn and before getActualState is read again.
    getPreferences(context).edit().putString(context.getString(R.string.key_pref_key_state), stateEnum.name()).commit();
    changeButtonImage(context, stateEnum);
    changeNotification(context, stateEnum);
  }

  /** true if the toggle passes the state */
  private static boolean isInCycle(final Context context, final StateEnum stateEnum) {
    // CLIR_OFF and CLIR_ON fall to default and are always passed; of the others only CLIR_NEXT is
    // passed when its setting was never stored.
    switch (stateEnum) {
      case CLIR_NEXT:
        return getBoolean(context, R.string.nextCallBehavior_key, true);
      case CLIR_CONTACTS:
        return getBoolean(context, R.string.contactCallBehavior_key, false);
      case CLIR_CONTACT_GROUPS:
        return getBoolean(context, R.string.groupCallBehavior_key, false);
      case CLIR_UNKNOWN:
        return getBoolean(context, R.string.systemSettingCallBehavior_key, false);
      default:
        return true;
    }
  }

  /** true if the notification action is that key */
  private static boolean isNotificationAction(final Context context, final int actionKeyId) {
    final String action = getPreferences(context).getString(context.getString(R.string.notificationAction_key),
        context.getString(R.string.notificationActionKey_changestate));
    // The stored value is compared with the resource string, so it must match a notification
    // action key exactly.
    return context.getString(actionKeyId).equals(action);
  }

  /** the stored prefix, else the default for the phone type */
  private static String getPrefix(final Context context, final int keyId, final int gsmId, final int cdmaId) {
    // Any stored string wins; only a missing key falls back to the phone-type default.
    final String prefix = getPreferences(context).getString(context.getString(keyId), null);
    if (prefix != null) {
      return prefix;
    }
    final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    // Every phone type other than CDMA, including none, gets the GSM prefix.
    return context.getString(telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA ? cdmaId : gsmId);
  }

  /** the checkbox setting */
  private static boolean getBoolean(final Context context, final int keyId, final boolean defaultValue) {
    return getPreferences(context).getBoolean(context.getString(keyId), defaultValue);
  }

  /** the preferences the settings screen writes */
  private static SharedPreferences getPreferences(final Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context);
  }
}
