/*
 * Turns a single-choice ListPreference into a checklist whose choice is stored as one string of
 * entry values joined by a separator taken from XML attributes. onPrepareDialogBuilder splits the
 * stored string to fill the checked array before the dialog opens, the click listener keeps that
 * array in step with the user's taps, and onDialogClosed joins the checked values back into one
 * string only when the dialog was confirmed.
 */
package de.ixtalia.anoncall.beans;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.util.AttributeSet;

import de.ixtalia.anoncall.R;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/** A {@link ListPreference} whose dialog checks several entries and stores their values joined by a separator */
public class ListPreferenceMultiSelect extends ListPreference {

  /** the separator between the stored values */
  private final String separator;
  /** true if every entry is checked while nothing is stored */
  private final boolean checkAll;
  /** the checked state of each entry while the dialog is shown */
  private boolean[] checked;

  /**
   * public constructor
   *
   * @param context the context
   * @param attrs the attributes checkAll and separator
   */
  public ListPreferenceMultiSelect(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    // The attributes are read once per instance into final fields, and the TypedArray is recycled
    // right after.
    final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListPreferenceMultiSelect);
    this.checkAll = a.getBoolean(R.styleable.ListPreferenceMultiSelect_checkAll, false);
    this.separator = a.getString(R.styleable.ListPreferenceMultiSelect_separator);
    a.recycle();
  }

  /*
   * (non-Javadoc)
   *
   * @see android.preference.ListPreference#onPrepareDialogBuilder(android.app.AlertDialog.Builder)
   */
  @Override
  protected void onPrepareDialogBuilder(final AlertDialog.Builder builder) {
    final CharSequence[] entryValues = this.getEntryValues();
    final String value = this.getValue();
    // Pattern.quote makes the separator literal, so characters such as | or . are not read as a
    // regex.
    final List<String> values = value == null ? null : Arrays.asList(value.split(Pattern.quote(this.separator)));

    // A fresh array each time the dialog opens drops the taps of a cancelled dialog. Example:
    // stored "2,1" with separator "," and entry values 2, 3, 1 gives true, false, true.
    this.checked = new boolean[entryValues.length];
    for (int i = 0; i < entryValues.length; i++) {
      // With nothing stored (null), every entry starts checked only when checkAll is set.
      this.checked[i] = values == null ? this.checkAll : values.contains(entryValues[i].toString());
    }

    builder.setMultiChoiceItems(this.getEntries(), this.checked, new DialogInterface.OnMultiChoiceClickListener() {
      @Override
      public void onClick(final DialogInterface dialog, final int which, final boolean isChecked) {
        ListPreferenceMultiSelect.this.checked[which] = isChecked;
      }
    });
  }

  /*
   * (non-Javadoc)
   *
   * @see android.preference.ListPreference#onDialogClosed(boolean)
   */
  @Override
  protected void onDialogClosed(final boolean positiveResult) {
    if (positiveResult) {
      final CharSequence[] entryValues = this.getEntryValues();
      final StringBuilder value = new StringBuilder();
      for (int i = 0; i < entryValues.length; i++) {
        if (this.checked[i]) {
          // Values are joined in entry order, not tap order, with the separator only between them.
          value.append(value.length() > 0 ? this.separator : "").append(entryValues[i]);
        }
      }
      // A change listener returning false keeps the old value. Nothing checked still stores a
      // non-null value, so a later dialog does not fall back to checkAll.
      if (this.callChangeListener(value.toString())) {
        this.setValue(value.toString());
      }
    }
  }
}
