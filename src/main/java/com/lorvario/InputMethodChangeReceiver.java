/*
 * Shows a one-time warning dialog whenever it receives a broadcast and the current default
 * keyboard belongs to a non-system app. It gets the enabled input methods from the input method
 * service and finds the one whose ID matches the default keyboard setting. If that keyboard's app
 * lacks the system flag, it shows an alert whose texts come from the "Error" prompt group in
 * M_DataManagement.
 */
package com.lorvario;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.company.ourproduct.DialogDismissListener;

import java.util.List;

public class InputMethodChangeReceiver extends BroadcastReceiver {

  /* (non-Javadoc)
   * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
   */
  @Override
  public void onReceive (Context context, Intent intent) {
  
    InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService (Context.INPUT_METHOD_SERVICE);
    List<InputMethodInfo> activeInputMethods = inputMethodManager.getEnabledInputMethodList ();
    InputMethodInfo inputMethod;
    
    // Warn once when the default keyboard is not a system one
    for (int i = 0, iMax = activeInputMethods.size (); i < iMax; i++) {
      inputMethod = activeInputMethods.get (i);
      // The default keyboard ID is read again from secure settings on every pass. An ID match
      // alone does not trigger the dialog: the app that owns the service must also lack
      // FLAG_SYSTEM.
      if (inputMethod.getId ().equals (Settings.Secure.getString (context.getContentResolver (), Settings.Secure.DEFAULT_INPUT_METHOD))
         && (inputMethod.getServiceInfo ().applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
        final AlertDialog nonSysKeyboardDlg = new AlertDialog.Builder (context).create ();
        nonSysKeyboardDlg.setTitle (M_DataManagement.getPrompt ("Error", "warning_general_heading"));
        nonSysKeyboardDlg.setMessage (M_DataManagement.getPrompt ("Error", "errNonSystemKeyboard"));
        // The OK button's listener is given both this receiver and the dialog it belongs to.
        nonSysKeyboardDlg.setButton (M_DataManagement.getPrompt ("Error","btnOK"), new DialogDismissListener (this, nonSysKeyboardDlg));
        nonSysKeyboardDlg.show ();
        break;
      }
    }  
  }
}
