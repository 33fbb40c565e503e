package com.lorvario;

import com.company.ourproduct.DepositImageResponse;

public interface RDCCamera {
	void processFrontResponse(DepositImageResponse qResponseCode);
	void processBackResponse(DepositImageResponse qResponseCode);
	String getSessionId();
	String getServiceUrl();
	String getTransactionId();
	double getAmount();
	String getAccount();
}
