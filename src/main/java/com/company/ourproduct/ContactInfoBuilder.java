/*
 * Gathers contact data rows one at a time through addRow, and toJson writes them as an object with
 * a name and phones and emails arrays. Only the first structured name is kept, while every phone
 * and e-mail row is kept with its type. Phone types are mapped onto e-mail type codes so both
 * lists share one label scheme. The static setters replace the name, or a whole list with one
 * entry of type -1.
 */
package com.company.ourproduct;

import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import com.lorvario.M_Utils;

import java.util.Vector;

/**
 * Collects a picked contact's name, phone and e-mail rows
 * (ContactsContract.Data) and writes them as a JavaScript object literal for the page.
 */
public final class ContactInfoBuilder
{
  String name;
  Vector<LabeledValue> phones = new Vector<LabeledValue>();
  Vector<LabeledValue> emails = new Vector<LabeledValue>();

  public ContactInfoBuilder(Cursor cur)
  {
    // The cursor must already be on a row, and only that row is read here. A cursor past the end
    // leaves the builder empty, and later rows come in through addRow.
    if (!cur.isAfterLast()) {
      addRow(cur);
    }
  }

  public void addRow(Cursor cur)
  {
    String mimeType = cur.getString(cur.getColumnIndexOrThrow(ContactsContract.Data.MIMETYPE));
    String value = cur.getString(cur.getColumnIndexOrThrow(ContactsContract.Data.DATA1));
    if (StructuredName.CONTENT_ITEM_TYPE.equals(mimeType)) {
      // Later name rows are ignored, so the first name seen wins.
      if (this.name == null) {
        this.name = value;
      }
    } else if (Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
      this.phones.add(new LabeledValue(phoneLabelType(type(cur)), value));
    } else if (Email.CONTENT_ITEM_TYPE.equals(mimeType)) {
      this.emails.add(new LabeledValue(type(cur), value));
    }
  }

  public boolean hasDetails()
  {
    return this.name != null || !this.phones.isEmpty() || !this.emails.isEmpty();
  }

  public static void setName(ContactInfoBuilder builder, String name)
  {
    builder.name = name;
  }

  public static void setPhone(ContactInfoBuilder builder, String phone)
  {
    builder.phones.clear();
    builder.phones.add(new LabeledValue(-1, phone));
  }

  public static void setEmail(ContactInfoBuilder builder, String email)
  {
    builder.emails.clear();
    builder.emails.add(new LabeledValue(-1, email));
  }

  public String toJson()
  {
    return "{\"name\":" + quote(this.name) + ",\"phones\":" + toJson(this.phones)
        + ",\"emails\":" + toJson(this.emails) + "}";
  }

  private static int type(Cursor cur)
  {
    return cur.getInt(cur.getColumnIndexOrThrow(ContactsContract.Data.DATA2));
  }

  // LabeledValue's labels follow the e-mail types; phone types differ
  private static int phoneLabelType(int type)
  {
    // For example, Phone.TYPE_MOBILE becomes Email.TYPE_MOBILE, while a phone-only type such as
    // Phone.TYPE_FAX_WORK falls to -1.
    switch (type) {
    case Phone.TYPE_CUSTOM:
      return Email.TYPE_CUSTOM;
    case Phone.TYPE_HOME:
      return Email.TYPE_HOME;
    case Phone.TYPE_MOBILE:
      return Email.TYPE_MOBILE;
    case Phone.TYPE_WORK:
      return Email.TYPE_WORK;
    case Phone.TYPE_OTHER:
      return Email.TYPE_OTHER;
    default:
      return -1;
    }
  }

  private static String toJson(Vector<LabeledValue> values)
  {
    StringBuilder json = new StringBuilder("[");
    for (LabeledValue v : values) {
      // A length above 1 means an entry already follows the opening bracket, so every entry but
      // the first gets a leading comma; an empty list gives [].
      if (json.length() > 1) {
        json.append(',');
      }
      json.append("{\"value\":").append(quote(v.value)).append(",\"label\":").append(quote(v.label)).append('}');
    }
    return json.append(']').toString();
  }

  private static String quote(String s)
  {
    // A null value is written as an empty quoted string, never as null, so the page always
    // receives a string.
    return "\"" + (s == null ? "" : M_Utils.escapeJs(s)) + "\"";
  }
}
