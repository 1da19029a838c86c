package de.ixtalia.anoncall;

import android.app.IntentService;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

/**
 * Changes the clir state on every intent it receives
 */
public class HiddenCallChangeStateService extends IntentService {

  /** the tag */
  private static final String TAG = HiddenCallChangeStateService.class.getName();
  /**
   * the binder
   */
  private final IBinder mBinder = new LocalBinder();

  /**
   * public constructor
   */
  public HiddenCallChangeStateService() {
    // The name is given to the worker thread of this IntentService.
    super("HiddenCallChangeStateService");
  }

  /*
   * (non-Javadoc)
   *
   * @see android.app.Service#onBind(android.content.Intent)
   */
  @Override
  public IBinder onBind(final Intent intent) {
    // The LocalBinder lets in-process clients get this instance.
    return this.mBinder;
  }

  /*
   * (non-Javadoc)
   *
   * @see android.app.IntentService#onHandleIntent(android.content.Intent)
   */
  @Override
  protected void onHandleIntent(final Intent intent) {
    // Intents are handled one at a time on the worker thread.
    if (ClirManager.isExtremeLoggingEnabled(this)) {
      Log.d(TAG, "onHandleIntent(Intent): " + (intent != null ? intent.getAction() : "null"));
    }

    // Every intent toggles the state; neither the action nor the extras are read here.
    ClirManager.changeClirState(this);
  }

  /**
   * LocalBinder
   */
  public class LocalBinder extends Binder {
    /**
     * get the service for the binder
     *
     * @return this service
     */
    HiddenCallChangeStateService getService() {
      // Return this instance of LocalService so clients can call public methods
      return HiddenCallChangeStateService.this;
    }
  }
}
