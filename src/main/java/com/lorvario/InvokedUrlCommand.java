package com.lorvario;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Parses a "gap://" URL into a command, path arguments and query options.
 */
public class InvokedUrlCommand {

  public String className;

  public String methodName;

  public String command;

  public Vector arguments;

  public Hashtable options;

  public InvokedUrlCommand(String url) {
    int c;
    String tmp;

    try {
      // Replace "gap://" with "http://" so that we can use Java's URL class
      // functionality to pull out the host, path, and query.
      tmp = url.replaceFirst("gap://", "http://");
      URL url2 = new URL(tmp);

      this.command = url2.getHost();

      String path = url2.getPath();
      String query = url2.getQuery();

      int nQueryLen = 0;

      if (query != null) {
        nQueryLen = query.length();
      }

      // If there is a leading "/" at the beginning of the path, then remove
      // it.
      if (path.startsWith("/")) {
        path = path.substring(1);
      }

      // Parse the path portion of the gap: URL into arguments.

      // Split the parts of the path.
      Vector tmpArgs = new Vector(splitOnChar(path, '/'));

      // URL-unencode each part of the path.
      this.arguments = new Vector();
      for (c = 0; c < tmpArgs.size(); c++) {
        this.arguments.insertElementAt(URLDecoder.decode(((String) tmpArgs.elementAt(c))), c);
      }

      // Parse the query portion of the gap: URL into options.
      this.options = new Hashtable();

      if (query != null) {
        Vector tmpOpts = new Vector(splitOnChar(query, '&'));

        for (c = 0; c < tmpOpts.size(); c++) {
          String tmp2 = (String) tmpOpts.elementAt(c);
          int n = tmp2.indexOf('=');
          String key = URLDecoder.decode(n < 0 ? tmp2 : tmp2.substring(0, n));
          String val = n < 0 ? "" : URLDecoder.decode(tmp2.substring(n + 1));
          this.options.put(key, val);
        }
      }

      // Parse the command portion of the gap: URL.
      tmpArgs = new Vector(splitOnChar(this.command, '.'));
      if (tmpArgs.size() == 2) {
        this.className = (String) tmpArgs.elementAt(0);
        this.methodName = (String) tmpArgs.elementAt(1);
      }
      
    }
    catch (MalformedURLException e) {
      // A malformed URL leaves the remaining fields unset
    }

  }

  /**
   * Split a string on a given character.
   * 
   * @param ch
   *          The character which splits the string.
   * @return the parts, empty for a null or empty string
   */
  private static Vector splitOnChar(String str, char ch) {
    Vector v = new Vector();
    String curStr = new String();
    int c;
    char x;

    if (str == null || str.length() <= 0)
      return v;

    for (c = 0; c < str.length(); c++) {
      x = str.charAt(c);
      if (x == ch) {
        v.add(curStr);
        curStr = new String();
      }
      else {
        curStr += str.charAt(c);
      }
    } // for
    v.add(curStr);

    return v;
  }

}
