/*
 * Wraps a request in a SOAP envelope. Inside Process sits an element named by requestName, holding
 * the session ID first and then whatever the subclass appends through appendXml.
 */
package com.company.ourproduct;

public abstract class SoapRequest
{
  public String sessionId;
  public String requestName;

  public String buildSoapMessage()
  {
    StringBuilder output = new StringBuilder();
    output.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
    output.append("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"");
    output.append(" xmlns:dc=\"http://soap-service.example/RichChannelService/DataContracts/2009/08\">");
    output.append("<s:Body><Process xmlns=\"http://soap-service.example/RichChannelService/ServiceContracts/2009/08\">");
    // requestName and sessionId must be set before building: a null one is written as the text
    // null, and the closing tag repeats requestName.
    output.append("<dc:").append(this.requestName).append(">");
    output.append("<dc:SessionID>").append(this.sessionId).append("</dc:SessionID>");
    appendXml(output);
    output.append("</dc:").append(this.requestName).append(">");
    output.append("</Process></s:Body></s:Envelope>");
    return output.toString();
  }

  protected abstract void appendXml(StringBuilder output);
}
