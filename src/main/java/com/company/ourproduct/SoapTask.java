/*
 * Background task that sends one SOAP request: doInBackground posts it to the client's endpoint
 * and fills the result, then onPostExecute, on the UI thread, passes that result to the parser's
 * parseBody.
 */
package com.company.ourproduct;

import android.os.AsyncTask;

import com.lorvario.SoapClient;

public final class SoapTask extends AsyncTask
{
  final SoapClient client;

  public SoapTask(SoapClient client)
  {
    this.client = client;
  }

  @Override
  protected final Object doInBackground(Object[] params)
  {
    // Only the first element of params is read.
    SoapTaskParams arg = (SoapTaskParams)params[0];
    SoapClient.sendSoapRequest(this.client, SoapClient.getEndpoint(this.client), arg.request, arg.result, arg.parser);

    return arg;
  }

  @Override
  protected final void onPostExecute(Object arg)
  {
    SoapTaskParams p = (SoapTaskParams)arg;
    p.parser.parseBody(p.result);
  }
}
