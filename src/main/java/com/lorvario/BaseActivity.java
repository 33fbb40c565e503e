/*
 * Base for activities that a broadcast can close: each subclass names an action, and a receiver
 * finishes the activity on that action after setting finishRequested, so subclass code can tell
 * this kind of close apart from others. The window is also marked secure on API 11 and later, and
 * option-menu handling is passed to M_NavigationBar.
 */
package com.lorvario;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

public abstract class BaseActivity extends Activity {
  public IntentFilter intentFilter;
  protected boolean finishRequested;
  private BaseActivityReceiver activityReceiver = new BaseActivityReceiver(this);

  public BaseActivity() {
    intentFilter = new IntentFilter();
    // Called during construction, before subclass field initialisers run, so implementations must
    // return a value that does not rely on instance fields, such as a constant.
    intentFilter.addAction(this.getFinishActivityActionName());
    finishRequested = false;
  }

  public abstract String getFinishActivityActionName();

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registered here and in onRestart and unregistered in onStop, so the receiver is live only
    // from creation or restart until the activity stops.
    registerReceiver(activityReceiver, intentFilter);
    
    finishRequested = false;

    if (Build.VERSION.SDK_INT >= 11) {
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }
  }

  public boolean onOptionsItemSelected(MenuItem item) {
    return M_NavigationBar.getInstance().handleOptionMenuSelection(this, item);
  }

  public boolean onPrepareOptionsMenu(Menu menu) {
    M_NavigationBar.getInstance().prepareOptionMenu(menu, false);
    return super.onPrepareOptionsMenu(menu);
  }

  protected void onRestart() {
    super.onRestart();
    registerReceiver(activityReceiver, intentFilter);
  }

  protected void onStop() {
    super.onStop();
    unregisterReceiver(activityReceiver);
  }

  public static class BaseActivityReceiver extends BroadcastReceiver {
    final BaseActivity activity;

    public BaseActivityReceiver(BaseActivity activity) {
      this.activity = activity;
    }

    public void onReceive(Context context, Intent intent) {
      if (intent.getAction().equals(activity.getFinishActivityActionName())) {
        this.activity.finishRequested = true;
        this.activity.finish();
      } 
    }
  }
}
