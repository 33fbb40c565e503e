/*
 * Preference change handler that, when any key changes, marks the preference's settings as changed
 * and sets its result to EXIT_FROM_SETTING_CHANGED; the key that changed is not checked.
 */
package com.company.ourproduct;

import android.content.SharedPreferences;

import com.lorvario.M_Preference;

public final class PreferenceChangeListener
  implements SharedPreferences.OnSharedPreferenceChangeListener
{
  final M_Preference preference;

  public PreferenceChangeListener(M_Preference preference)
  {
    this.preference = preference;
  }

  @Override
  public final void onSharedPreferenceChanged(SharedPreferences dprefs, String key) {
    this.preference.settingsChanged = true;

    this.preference.setResult(M_Preference.EXIT_FROM_SETTING_CHANGED);
  }
}
