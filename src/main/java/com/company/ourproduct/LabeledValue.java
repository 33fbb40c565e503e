/*
 * Pairs a value with a lowercase label taken from a contacts Email type constant; custom, mobile,
 * home, work and other map to their names, and any other type gives an empty label.
 */
package com.company.ourproduct;

import android.provider.ContactsContract.CommonDataKinds.Email;

public final class LabeledValue
{
  String label;
  String value;

  public LabeledValue(int type, String value)
  {
    switch (type) {
    case Email.TYPE_CUSTOM:
      this.label = "custom";
      break;
    case Email.TYPE_MOBILE:
      this.label = "mobile";
      break;
    case Email.TYPE_HOME:
      this.label = "home";
      break;
    case Email.TYPE_WORK:
      this.label = "work";
      break;
    case Email.TYPE_OTHER:
      this.label = "other";
      break;
    default:
      this.label = "";
    }
    this.value = value;
  }
}
