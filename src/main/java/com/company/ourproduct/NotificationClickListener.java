/*
 * Sends the chosen alert button back to the page. The choice index and its label, taken from
 * Notification's static choices, go to navigator.notification._alertCallback.
 */
package com.company.ourproduct;

import android.content.DialogInterface;

import com.lorvario.Notification;

public final class NotificationClickListener
  implements DialogInterface.OnClickListener
{
  final Notification notification;

  public NotificationClickListener(Notification notificationObj)
  {
    this.notification = notificationObj;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // one or two buttons: positive -> 0, negative -> 1; a list: the item index
    int value = which;
    if (Notification.getChoiceCount() <= 2) {
      // Any button but the positive one, neutral included, answers 1; for example, BUTTON_NEGATIVE
      // (-2) gives value 1 and the label choices[1].
      value = (which == DialogInterface.BUTTON_POSITIVE) ? 0 : 1;
    }
    String jscommand = "javascript:navigator.notification._alertCallback(" + value + ",\"" + Notification.getChoices()[value] + "\");";
    Notification.getWebView(this.notification).loadUrl(jscommand);
  }
}
