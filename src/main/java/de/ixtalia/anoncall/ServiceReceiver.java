/*
 * Registers a new HangUpPhoneStateListener with the telephony service for call-state changes
 * whenever this receiver gets any broadcast.
 */
package de.ixtalia.anoncall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

public class ServiceReceiver extends BroadcastReceiver {

    public ServiceReceiver() {
        super();
    }

    /**
     * The receiver keeps no reference to the listener it registers.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).listen(new HangUpPhoneStateListener(context), HangUpPhoneStateListener.LISTEN_CALL_STATE);
    }
}
