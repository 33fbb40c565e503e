/*
 * Sends one side of a cheque image as an asynchronous SOAP request. The camera supplies the
 * service URL once at construction and the session ID on each send, and a handler built with the
 * side flag receives the response.
 */
package com.lorvario;

import android.app.Activity;

import com.company.ourproduct.DepositImageRequest;
import com.company.ourproduct.DepositImageResponse;
import com.company.ourproduct.DepositImageResponseHandler;

public class RDCSOAPClient {
	private RDCCamera camera;
	private SoapClient soapClient;
	
	public RDCSOAPClient(RDCCamera camera){
		this.camera = camera;
		// camera must also be an Activity, or this cast throws ClassCastException.
		soapClient = new SoapClient(camera.getServiceUrl(), (Activity)camera);
	}

	public static RDCCamera getCamera(RDCSOAPClient client) {
		return client.camera;
	}
	
	public void sendDepositImage(String image, boolean isFrontSide){
		DepositImageRequest soapRequest = new DepositImageRequest(this);
		soapRequest.sessionId = camera.getSessionId();
		soapRequest.requestName = "AddDepositImageRequest";
		soapRequest.isFront = isFrontSide;
		soapRequest.imageData = image;
		soapClient.asyncInvoke(soapRequest, new DepositImageResponse(this), new DepositImageResponseHandler(this, isFrontSide));
	}
}
