/*
 * Bundles a request, the response object to fill and its parser, and is passed to SoapTask as its
 * single argument.
 */
package com.company.ourproduct;

public final class SoapTaskParams
{
  SoapRequest request;
  SoapResponseParser parser;
  DepositImageResponse result;

  public SoapTaskParams(SoapRequest request, DepositImageResponse result, SoapResponseParser parser)
  {
    this.request = request;
    this.parser = parser;
    this.result = result;
  }
}
