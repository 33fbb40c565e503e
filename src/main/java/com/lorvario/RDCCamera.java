/*
 * Contract a deposit camera screen fulfils so RDCSOAPClient can read deposit details and receive
 * image responses.
 */
package com.lorvario;

import com.company.ourproduct.DepositImageResponse;

public interface RDCCamera {
	void processFrontResponse(DepositImageResponse response);
	void processBackResponse(DepositImageResponse response);
	String getSessionId();
	String getServiceUrl();
	String getTransactionId();
	double getAmount();
	String getAccount();
}
