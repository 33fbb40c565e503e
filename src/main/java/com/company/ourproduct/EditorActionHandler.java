/*
 * Hides the soft keyboard for every editor action and returns true, which tells the TextView the
 * action was consumed, so its default handling does not run.
 */
package com.company.ourproduct;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

public final class EditorActionHandler
  implements TextView.OnEditorActionListener
{
  @Override
  public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    return true;
  }
}
