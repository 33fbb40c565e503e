package com.company.ourproduct;

import com.lorvario.RDCSOAPClient;

public final class DepositImageResponse
{
  public String result;
  public String resultText;
  public String sessionId;
  public String status;
  public String message;
  public String imageId;
  // the fetched image, base64 as the service answers it in <a:ImageData>
  public String imageData;
  final RDCSOAPClient client;

  public DepositImageResponse()
  {
    this(null);
  }

  public DepositImageResponse(RDCSOAPClient client)
  {
    this.client = client;
  }
}
