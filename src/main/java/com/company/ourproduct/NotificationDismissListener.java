/*
 * When the dialog is dismissed, the page's alert callback is called with the last of the
 * notification choices and its index, so dismissal counts as picking the final option.
 */
package com.company.ourproduct;

import android.content.DialogInterface;

import com.lorvario.Notification;

public final class NotificationDismissListener
  implements DialogInterface.OnDismissListener
{
  final Notification notification;

  public NotificationDismissListener(Notification notificationObj)
  {
    this.notification = notificationObj;
  }

  @Override
  public final void onDismiss(DialogInterface dialog)
  {
    // For example, with the choices OK and Cancel the value is 1 and the script calls
    // _alertCallback(1,"Cancel"); at least one choice is required.
    int value = Notification.getChoices().length - 1;
    String jscommand = "javascript:navigator.notification._alertCallback(" + value + ",\"" + Notification.getChoices()[value] + "\");";
    Notification.getWebView(this.notification).loadUrl(jscommand);
  }
}
