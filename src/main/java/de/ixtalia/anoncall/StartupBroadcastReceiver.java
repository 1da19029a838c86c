/*
 * On any received broadcast, reads the current CLIR state through ClirManager.getActualState and
 * passes it straight to ClirManager.changeNotification.
 */
package de.ixtalia.anoncall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StartupBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = StartupBroadcastReceiver.class.getName();

    public StartupBroadcastReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ClirManager.changeNotification(context, ClirManager.getActualState(context));
    }

}
