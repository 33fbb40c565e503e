/*
 * Lets the web view pick a device contact and receive it as JSON. getDeviceContact and
 * closeDeviceContact only ask DroidGap to open or close the contact view. contactSelected takes a
 * contact URI and reads its lookup key. It then queries the name, phone and email data rows for
 * that key and folds them into a ContactInfoBuilder. Finally it calls a JavaScript success or fail
 * function on the web view through a javascript: URL. A static initializer fixes four codes, read
 * through static getters.
 */
package com.lorvario;

import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.webkit.WebView;

import com.company.ourproduct.ContactInfoBuilder;
import com.phonegap.DroidGap;

import java.util.Hashtable;
import java.util.Vector;

public class M_Contacts {

  public static final int ACTIVITYREQUEST = 26000;
  
  private DroidGap droidGap;
  private WebView webView;

  private static int codeOne;
  private static int codeTwo;
  private static int codeThree;
  private static int codeFour;
  
  
  /**
   * Constructor
   * 
   * @param droidGap
   * @param webview
   */
  public M_Contacts (DroidGap droidGap, WebView webview) {
    this.droidGap = droidGap;
    this.webView = webview;
  }
  
  static {
    // Runs once when the class loads, so the four getters return 1, 2, 3 and 4.
    codeOne = 1; codeTwo = 2; codeThree = 3; codeFour = 4;
  }

  public static int getCodeThree () {
  
    return codeThree;
  }

  public static int getCodeTwo () {
  
    return codeTwo;
  }
  
  public static int getCodeOne () {
  
    return codeOne;
  }

  public static int getCodeFour () {
    
    return codeFour;
  }

/**
 * Both parameters are ignored; the call only reaches DroidGap.
 */
public void closeDeviceContact(Vector arguments, Hashtable options) {
    this.droidGap.closeDeviceContactView();
  }

  /**
   * Reads the selected contact and passes it to the web view
   */
  public void contactSelected (Uri contactData) {
    Cursor cur = null;
    try {
      // Get the contact which was saved in contactData
      cur = this.droidGap.getContentResolver().query(contactData, null, null, null, null);
      // The result of moveToFirst is not checked. An empty or null cursor makes the next line
      // throw, and control goes to the catch block, which reports failure to the web view.
      cur.moveToFirst();
      String lookupKey = cur.getString(cur.getColumnIndexOrThrow(ContactsContract.Data.LOOKUP_KEY));
      // The first cursor is closed here because cur is reassigned below; the finally block closes
      // only whichever cursor cur holds at that point.
      cur.close();
      
      // Read the name, phone and email rows of the selected contact
      String[] projection = new String[] {ContactsContract.Data.LOOKUP_KEY, ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA1, ContactsContract.Data.DATA2, ContactsContract.Data.DATA3};
      // The order must match the selection: the three MIME types fill "IN (?,?,?)" and lookupKey
      // fills the final "= ?".
      String[] selectionArgs =  new String[] {ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, lookupKey};
      cur = this.droidGap.getContentResolver().query(ContactsContract.Data.CONTENT_URI, projection, ContactsContract.Data.MIMETYPE + " IN (?,?,?) AND " + ContactsContract.Data.DISPLAY_NAME + " IS NOT NULL AND " + ContactsContract.Data.LOOKUP_KEY + " = ?" , selectionArgs, null);
  
      cur.moveToFirst();
      // The builder takes the row the cursor is on, so the loop that follows starts with the
      // second row and adds each remaining row.
      ContactInfoBuilder deviceContact = new ContactInfoBuilder(cur);
      while(cur.moveToNext()) {
        deviceContact.addRow(cur);
      }
    
      // With no details collected, name, phone and email are set to empty strings so the JSON
      // still carries all three fields.
      if (deviceContact.hasDetails() == false) {
  
        // Without details, fall back to empty values
        ContactInfoBuilder.setName(deviceContact, "");
        ContactInfoBuilder.setPhone(deviceContact, "");
        ContactInfoBuilder.setEmail(deviceContact, "");
      }
      // Produces "javascript:window.plugins.deviceContacts._onGetCallbackSuccess(<json>);", with
      // the builder's JSON inserted unquoted as the argument.
      String jsString = String.format("javascript:%s(%s);", "window.plugins.deviceContacts._onGetCallbackSuccess", deviceContact.toJson());
  
      M_Utils.Log_Debug ("M_Contacts", "jsString is " + jsString);
      this.webView.loadUrl(jsString);
    } catch (Exception e) {
      M_Utils.Log_Error("M_Contacts", "Error while getting device contacts: " + e.toString());
      // Any exception in the lookup ends here, and the fail function always receives the same
      // fixed message.
      String jsString = String.format("javascript:%s('Error retrieving device contact');", "window.plugins.deviceContacts._onGetCallbackFail");
      
      M_Utils.Log_Debug ("M_Contacts", "jsString is " + jsString);
      this.webView.loadUrl(jsString);
    } finally {
      if (cur != null) {
        cur.close();
      }
    }
  }

/**
 * Only asks DroidGap to start contact selection; nothing is sent to the web view from this method.
 */
public void getDeviceContact(Vector arguments, Hashtable options) {

    this.droidGap.selectDeviceContact();
  }
}
