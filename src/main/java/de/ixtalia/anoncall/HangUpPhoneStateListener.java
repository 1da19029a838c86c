/*
 * Rewrites the call log after calls and resets a one-call CLIR setting. Each time the phone
 * returns to idle, onCallStateChanged checks ClirManager settings and may call deactivateClir and
 * then cleanPhoneLog. cleanPhoneLog queries the call log for numbers that start with either
 * configured CLIR prefix. It removes that prefix from each matching row, updating the row by its
 * _ID. Nothing runs while ClirManager reports isUnknownCallStateAvailable as true.
 */
package de.ixtalia.anoncall;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.CallLog;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.regex.Pattern;

/** organize the call and phone log */
public class HangUpPhoneStateListener extends PhoneStateListener {

  /** the tag */
  private static final String TAG = HangUpPhoneStateListener.class.getName();
  /** the context */
  private final Context context;

  /**
   * public constructor
   *
   * @param context the context
   */
  public HangUpPhoneStateListener(final Context context) {
    super();
    this.context = context;
  }

  /*
   * (non-Javadoc)
   *
   * @see android.telephony.PhoneStateListener#onCallStateChanged(int,
   * java.lang.String)
   */
  @Override
  public void onCallStateChanged(final int state, final String incomingNumber) {
    super.onCallStateChanged(state, incomingNumber);

    // Only the idle state is acted on. Ringing and off-hook events fall through with no effect.
    if (!ClirManager.isUnknownCallStateAvailable(this.context) && state == TelephonyManager.CALL_STATE_IDLE) {
      if (ClirManager.isClirNextCall(this.context)) {
        // deactivateClir is called on every return to idle while the next-call flag is reported,
        // so the setting does not stay on for later calls.
        ClirManager.deactivateClir(this.context);
      }
      if (ClirManager.isCleanCallLogEnabled(this.context)) {
        this.cleanPhoneLog();
      }
    }
  }

  /** strip the clir prefixes from the numbers in the call log */
  private void cleanPhoneLog() {

    if (ClirManager.isExtremeLoggingEnabled(this.context)) {
      Log.d(TAG, "cleanPhoneLog()");
    }

    // This URI is the call log's calls table, the same table CallLog.Calls.CONTENT_URI points to.
    final Uri allCalls = Uri.parse("content://call_log/calls");
    final ContentResolver contentResolver = this.context.getContentResolver();

    Cursor c = null;

    try {
      String clirOnCode = ClirManager.getCallingNumberPrefixOn(this.context);
      String clirOffCode = ClirManager.getCallingNumberPrefixOff(this.context);

      if (ClirManager.isExtremeLoggingEnabled(this.context)) {
        Log.i(TAG, "cleanPhoneLog() - sql: number like ? or number like ?|" + clirOffCode + "|" + clirOnCode);
      }

      // Each LIKE pattern is a prefix followed by "%", so it matches numbers that begin with that
      // prefix. The "LIMIT 10" appended to the _ID sort order handles at most ten rows per idle
      // event, lowest ids first.
      c = contentResolver.query(allCalls, null, "number like ? or number like ?", new String[] { clirOffCode + "%",
          clirOnCode + "%" }, BaseColumns._ID + " LIMIT 10");

      if (c != null && c.moveToFirst()) {

        do {
          final String sid = c.getString(c.getColumnIndex(BaseColumns._ID));
          final String sNumber = c.getString(c.getColumnIndex(CallLog.Calls.NUMBER));
          // Pattern.quote makes each prefix literal, and "^" anchors both alternatives to the
          // start of the number.
          final String sRegEx = "^" + Pattern.quote(clirOffCode) + "|^" + Pattern.quote(clirOnCode);

          if (ClirManager.isExtremeLoggingEnabled(this.context)) {
            for (int i = 0; i < c.getColumnCount(); i++) {
              Log.i(TAG, c.getColumnName(i) + "=" + c.getString(i));
            }
            Log.i(TAG, "cleanPhoneLog() - data: " + sid + "|" + sNumber + "|" + sRegEx);
          }

          // The anchored regex checks again that the prefix is really at the start before any row
          // is written.
          if (Pattern.compile(sRegEx).matcher(sNumber).find()) {

            // Because the pattern is anchored, only the leading prefix is removed. With the prefix
            // P1, "P1P1555" becomes "P1555", not "555".
            final String sNewNumber = sNumber.replaceAll(sRegEx, "");

            final ContentValues values = new ContentValues();
            values.put(CallLog.Calls.NUMBER, sNewNumber);
            // The update is limited to the one row whose _ID was read from the cursor.
            contentResolver.update(allCalls, values, BaseColumns._ID + " = ?", new String[] { sid });

            if (ClirManager.isExtremeLoggingEnabled(this.context)) {
              Log.i(TAG, "cleanPhoneLog(): updated callLog id=" + sid + " (old=" + sNumber + ", new=" + sNewNumber);
            }
          }

        } while (c.moveToNext());

      }
    } catch (final IllegalStateException e) {
      // A cursor in an invalid state stops the cleanup and is only logged. Rows already updated
      // stay changed.
      Log.e(TAG, "Cursor State not valid?", e);
    } finally {
      // The cursor is closed on success, on an exception and when it is empty.
      if (c != null && !c.isClosed()) {
        c.close();
      }
    }
  }

}
