/*
 * Base class for SOAP reply parsers: parseResponse reads the result, result text and session ID
 * from the raw reply and then calls parseDetails, which is empty here, for extra fields;
 * subclasses supply parseBody.
 */
package com.company.ourproduct;

public abstract class SoapResponseParser
{
  SoapResponseParser() {}

  protected static String extractBetween(String source, String startTag, String endTag)
  {
    String result = null;
    // The first start tag and the first end tag are used, and the method returns null if either is
    // missing; for example, <a:Result>0</a:Result> gives 0.
    int begIndex = source.indexOf(startTag);
    if (begIndex >= 0) {
      int endIndex = source.indexOf(endTag);
      if (endIndex >= 0) {
        result = source.substring(begIndex + startTag.length(), endIndex);
      }
    }
    return result;
  }

  public final void parseResponse(DepositImageResponse result, String text) {
    result.result = extractBetween(text, "<a:Result>", "</a:Result>");
    result.resultText = extractBetween(text, "<a:ResultText>", "</a:ResultText>");
    result.sessionId = extractBetween(text, "<a:SessionID>", "</a:SessionID>");
    parseDetails(result, text);
  }

  protected void parseDetails(DepositImageResponse result, String body)
  {
  }

  abstract void parseBody(DepositImageResponse response);
}
