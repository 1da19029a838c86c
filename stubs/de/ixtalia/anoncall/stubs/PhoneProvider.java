// Stand-in for the phone's call log provider (content://call_log/calls) and its contacts provider's
// groups (ContactsContract.Groups.CONTENT_URI), which Robolectric lacks. Not in the manifest:
// Robolectric registers it under both AUTHORITIES for the tests and the README's start.
package de.ixtalia.anoncall.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.CallLog;

/** The call log's calls (_id, number) and the contact groups (_id, title) in one SQLite database */
public class PhoneProvider extends ContentProvider {

  /** the authorities to register it under */
  public static final String AUTHORITIES = CallLog.AUTHORITY + ";com.android.contacts";

  /** the database */
  private SQLiteOpenHelper helper;

  @Override
  public boolean onCreate() {
    this.helper = new SQLiteOpenHelper(this.getContext(), "phone.db", null, 1) {
      @Override
      public void onCreate(final SQLiteDatabase db) {
        db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT)");
        db.execSQL("CREATE TABLE contact_groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT)");
      }

      @Override
      public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
      }
    };
    return true;
  }

  @Override
  public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs,
      final String sortOrder) {
    return this.helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null,
        sortOrder);
  }

  @Override
  public Uri insert(final Uri uri, final ContentValues values) {
    return ContentUris.withAppendedId(uri, this.helper.getWritableDatabase().insert(table(uri), null, values));
  }

  @Override
  public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
    return this.helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
  }

  @Override
  public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
    // Deleting throws here, while the phone's call-log provider deletes matching rows.
    throw new UnsupportedOperationException();
  }

  @Override
  public String getType(final Uri uri) {
    // Returns no MIME type, unlike the real providers.
    return null;
  }

  /** the table of the uri: calls for the call log, contact_groups for the contacts */
  private static String table(final Uri uri) {
    // Any authority other than the call log maps to contact_groups.
    return CallLog.AUTHORITY.equals(uri.getAuthority()) ? "calls" : "contact_groups";
  }
}
