/*
 * Handles the upload answer for one cheque side. It reads the ImageID, copies result into status,
 * and hands the response to the camera's front or back processing, according to the side fixed at
 * construction.
 */
package com.company.ourproduct;

import com.lorvario.RDCSOAPClient;

public final class DepositImageResponseHandler extends SoapResponseParser
{
  final RDCSOAPClient client;
  final boolean isFront;

  public DepositImageResponseHandler(RDCSOAPClient client, boolean isFront)
  {
    this.client = client;
    this.isFront = isFront;
  }

  @Override
  protected final void parseDetails(DepositImageResponse result, String body)
  {
    result.imageId = extractBetween(body, "<a:ImageID>", "</a:ImageID>");
    // status takes whatever result holds when parseDetails runs, so the camera sees the two fields
    // equal.
    result.status = result.result;
  }

  @Override
  final void parseBody(DepositImageResponse response)
  {
    if (this.isFront) {
      RDCSOAPClient.getCamera(this.client).processFrontResponse(response);
    } else {
      RDCSOAPClient.getCamera(this.client).processBackResponse(response);
    }
  }
}
