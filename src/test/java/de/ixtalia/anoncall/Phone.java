package de.ixtalia.anoncall;

import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import de.ixtalia.anoncall.stubs.PhoneProvider;

/** What the phone does around the app in Robolectric: its providers, its launcher, the start of services */
final class Phone {

  private Phone() {
  }

  /** registers the stand-in from stubs/ as the phone's call log and contacts providers */
  static void registerProviders() {
    Robolectric.setupContentProvider(PhoneProvider.class, PhoneProvider.AUTHORITIES);
  }

  /** starts the activity of the launch intent from the manifest, as a launcher does */
  @SuppressWarnings("unchecked")
  static ActivityController<HiddenCallAdminActivity> launch() throws ClassNotFoundException {
    final Context context = RuntimeEnvironment.getApplication();
    final Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    // The activity is found through the manifest's launch intent, and setup() takes it through
    // create, start, postCreate and resume and makes it visible. A missing launcher gives a null
    // intent and a NullPointerException.
    return Robolectric.buildActivity(
        (Class<HiddenCallAdminActivity>) Class.forName(launch.getComponent().getClassName()), launch).setup();
  }

  /** runs the service that the app started last until it has handled its intent */
  static Service runStartedService() throws ClassNotFoundException {
    // Consumes one recorded start-service intent. If none was started, this is null and the next
    // line throws.
    final Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    final Service service = Robolectric.buildService(
        Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent).create()
        .startCommand(0, 1).get();
    if (service instanceof IntentService) {
      // An IntentService handles intents on its own worker looper, held in its private
      // mServiceLooper field, so that looper is idled to run the work.
      shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();
    }
    // Runs anything the service posted back to the main thread before the caller inspects the
    // result.
    shadowOf(Looper.getMainLooper()).idle();
    return service;
  }
}
