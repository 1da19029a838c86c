package de.ixtalia.anoncall;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import de.ixtalia.anoncall.beans.StateEnum;

/**
 * The notification - Called on click
 */
public class HiddenCallNotificationActionService extends Service {

  /** the tag */
  private static final String TAG = HiddenCallNotificationActionService.class.getName();
  /** the binder */
  private final IBinder mBinder = new LocalBinder();

  /*
   * (non-Javadoc)
   *
   * @see android.app.Service#onBind(android.content.Intent)
   */
  @Override
  public IBinder onBind(final Intent intent) {
    return this.mBinder;
  }

  /*
   * (non-Javadoc)
   *
   * @see android.app.Service#onStart(android.content.Intent, int)
   */
  @Override
  public void onStart(final Intent intent, final int startId) {
    // Fallback id, used when the service is started with a null intent.
    int iNotificationId = ClirManager.NOTIFICATION_ID;

    if (intent != null) {
      final Bundle extras = intent.getExtras();
      // Assumes the extras exist whenever the intent is present.
      iNotificationId = extras.getInt(this.getString(R.string.key_notification_id));
    }

    // Opening the admin screen takes precedence. When neither option is enabled, the click does
    // nothing.
    if (ClirManager.isOpenAdminOnNotification(this)) {
      if (ClirManager.isExtremeLoggingEnabled(this)) {
        Log.d(TAG, "isOpenAdminOnNotification");
      }
      // The notification is reposted with the current state before the screen opens.
      ClirManager.changeNotification(this, ClirManager.getActualState(this));

      this.startActivity(this.getAdminUiIntent(this, iNotificationId));

    } else if (ClirManager.isChangeStateOnNotification(this)) {
      if (ClirManager.isExtremeLoggingEnabled(this)) {
        Log.d(TAG, "isChangeStateOnNotification");
      }

      this.startService(this.getChangeStateIntent(this, ClirManager.getActualState(this)));
    }
    this.stopSelf(startId);
  }

  /**
   * Create the intent for the {@link HiddenCallAdminActivity}
   *
   * @param context
   * @param iNotificationId
   *
   * @return the intent
   */
  private final Intent getAdminUiIntent(final Context context, final int iNotificationId) {

    final Intent intent = new Intent(context, HiddenCallAdminActivity.class);
    intent.putExtra(context.getString(R.string.key_notification_id), iNotificationId);

    // NEW_TASK is required to start an activity from a Service context. CLEAR_TOP reuses an admin
    // screen already in the task instead of stacking another.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

    return intent;
  }

  /**
   * Create the intent to change the state
   *
   * @param context
   * @param stateEnum
   *
   * @return the intent
   */
  private final Intent getChangeStateIntent(final Context context, final StateEnum stateEnum) {
    final Intent intent = new Intent(context, HiddenCallChangeStateService.class);
    // The current state goes in as a Serializable enum extra.
    intent.putExtra(context.getString(R.string.key_intent_extra), stateEnum);

    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    return intent;
  }

  /**
   * This is the binder handler
   */
  public class LocalBinder extends Binder {
    /**
     * get the service for the binder
     *
     * @return this service
     */
    HiddenCallNotificationActionService getService() {
      // Return this instance of LocalService so clients can call public
      // methods
      return HiddenCallNotificationActionService.this;
    }
  }

}
