/*
 * Whenever focus moves to a TextView anywhere in the view tree, records it as the web view's
 * active text view. The value setActiveTextView returns is then given the shared editor action
 * listener.
 */
package com.company.ourproduct;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.lorvario.ui.WebViewCustom;

public final class WebViewFocusListener
  implements ViewTreeObserver.OnGlobalFocusChangeListener
{
  final WebViewCustom view;

  public WebViewFocusListener(WebViewCustom webViewCustom)
  {
    this.view = webViewCustom;
  }

  @Override
  public final void onGlobalFocusChanged(View oldFocus, View newFocus) {
    if (newFocus instanceof TextView) {
      WebViewCustom.setActiveTextView(this.view, (TextView)newFocus).setOnEditorActionListener(WebViewCustom.getEditorActionListener());
    }
  }
}
