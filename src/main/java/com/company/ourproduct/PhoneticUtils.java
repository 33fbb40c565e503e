/*
 * Static helpers for phonetic name matching: one counts the positions where two encoded names
 * agree, and the other reduces text to its letters in upper case.
 */
package com.company.ourproduct;

import org.apache.commons.codec.EncoderException;
import org.apache.commons.codec.StringEncoder;

public final class PhoneticUtils
{
  public static int countMatchingPhonetic(StringEncoder encoder, String fname, String lname)
    throws EncoderException
  {
    int matchCount = 0;
    String firstname = encoder.encode(fname);
    String lastname = encoder.encode(lname);

    // If either encoding is null the count stays 0.
    if (firstname != null && lastname != null) {
      // Codes are compared position by position up to the shorter length; for example, A536 and
      // A526 agree at 3 positions.
      int length = Math.min(firstname.length(), lastname.length());

      for (int i = 0; i < length; i++) {
        if (firstname.charAt(i) == lastname.charAt(i)) {
          matchCount++;
        }
      }
    }

    return matchCount;
  }

  public static String stripToUpperLetters(String input) {
    // Null and empty input are returned unchanged.
    if ((input == null) || (input.length() == 0)) {
      return input;
    }

    int length = input.length();
    char[] upperAr = new char[length];
    int upperCount = 0;
    for (int i = 0; i < length; i++) {
      // Character.isLetter keeps letters of any script and drops digits, spaces and punctuation,
      // so o'Neil 2 becomes ONEIL.
      if (Character.isLetter(input.charAt(i))) {
        upperAr[upperCount++] = input.charAt(i);
      }
    }

    // When every character is a letter, the input is upper-cased directly without building a copy.
    if (upperCount == length) {
      return input.toUpperCase();
    }

    return new String(upperAr, 0, upperCount).toUpperCase();
  }
}
