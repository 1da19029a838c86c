/*
 * Keeps the home screen widget and the notification in step with the current CLIR state. On each
 * widget update, onUpdate reads the state once from ClirManager and passes it to changeButtonImage
 * and changeNotification. When extreme logging is on, it first logs its arguments.
 */
package de.ixtalia.anoncall;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.util.Log;

import de.ixtalia.anoncall.beans.StateEnum;

/**
 * Provides the {@link AppWidgetProvider} for the application
 */
public class HiddenCallWidgetProvider extends AppWidgetProvider {

  /**
   * the tag of the class
   */
  private final String TAG = getClass().getName();

  /*
   * (non-Javadoc)
   *
   * @see android.appwidget.AppWidgetProvider#onUpdate(android.content.Context,
   * android.appwidget.AppWidgetManager, int[])
   */
  @Override
  public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {

    if (ClirManager.isExtremeLoggingEnabled(context)) {
      Log.d(this.TAG, "onUpdate(context, appWidgetManager, appWidgetIds): " + context);
      Log.d(this.TAG, "onUpdate(context, appWidgetManager, appWidgetIds): " + appWidgetManager);
      // ClirManager.toString formats the id array for the log; the array is not used anywhere else
      // here.
      Log.d(this.TAG, "onUpdate(context, appWidgetManager, appWidgetIds): " + ClirManager.toString(appWidgetIds));
    }

    // The state is read once, so the button image and the notification cannot show different
    // states.
    final StateEnum stateEnum = ClirManager.getActualState(context);
    ClirManager.changeButtonImage(context, stateEnum);
    ClirManager.changeNotification(context, stateEnum);
  }
}
