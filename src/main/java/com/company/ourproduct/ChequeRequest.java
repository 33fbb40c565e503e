/*
 * SOAP request for one side of a deposited cheque; appendXml writes the ChequeSide element and
 * then the DepositId element into the builder it is given.
 */
package com.company.ourproduct;

import com.lorvario.ChequeView;

public final class ChequeRequest extends SoapRequest
{
  public String depositId;
  public String chequeSide;
  final ChequeView chequeView;

  public ChequeRequest(ChequeView theChequeView)
  {
    this.chequeView = theChequeView;
  }

  @Override
  protected final void appendXml(StringBuilder output)
  {
    // Values are appended as they are, so a null field writes the text null.
    output.append("<dc:ChequeSide>").append(this.chequeSide).append("</dc:ChequeSide>");
    output.append("<dc:DepositId>").append(this.depositId).append("</dc:DepositId>");
  }
}
