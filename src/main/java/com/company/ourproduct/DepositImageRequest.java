/*
 * Builds the body of a cheque image upload: which side it is, the image data, and the account and
 * amount, read from the client's camera when the message is built.
 */
package com.company.ourproduct;

import com.lorvario.RDCCamera;
import com.lorvario.RDCSOAPClient;

public final class DepositImageRequest extends SoapRequest
{
  public boolean isFront;
  public String imageData;
  final RDCSOAPClient client;

  public DepositImageRequest(RDCSOAPClient client)
  {
    this.client = client;
  }

  @Override
  protected final void appendXml(StringBuilder output)
  {
    RDCCamera camera = RDCSOAPClient.getCamera(this.client);
    // Values are appended verbatim; a null imageData, for example, is written as the text null by
    // StringBuilder.
    output.append("<dc:ChequeSide>").append(this.isFront ? "Front" : "Back").append("</dc:ChequeSide>");
    output.append("<dc:ImageData>").append(this.imageData).append("</dc:ImageData>");
    output.append("<dc:Account>").append(camera.getAccount()).append("</dc:Account>");
    output.append("<dc:Amount>").append(camera.getAmount()).append("</dc:Amount>");
  }
}
