package com.lorvario;

import android.os.Parcel;
import android.os.Parcelable;

import com.company.ourproduct.DepositItemCreator;

public class DepositItem implements Parcelable {
	private int quality;
	private String serviceUrl;
	private String account;
	private double amount;
	private String sessionId;
	private String transactionId;

	public static final Parcelable.Creator<DepositItem> CREATOR = new DepositItemCreator();

	public DepositItem() {

	}

	public DepositItem(Parcel in) {
		// Parcels are read in a FIFO order
		readFromParcel(in);
	}

	/**
	 * @return the account
	 */
	public String getAccount() {
		return account;
	}

	/**
	 * @return the amount
	 */
	public double getAmount() {
		return amount;
	}

	/**
	 * @return the quality
	 */
	public int getQuality() {
		return quality;
	}

	/**
	 * @return the serviceUrl
	 */
	public String getServiceUrl() {
		return serviceUrl;
	}

	/**
	 * @return the sessionId
	 */
	public String getSessionId() {
		return sessionId;
	}

	/**
	 * @return the transactionId
	 */
	public String getTransactionId() {
		return transactionId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public void readFromParcel(Parcel in) {
		// Parcels are read in a FIFO order
		this.quality = in.readInt();
		this.serviceUrl = in.readString();
		this.sessionId = in.readString();
		this.transactionId = in.readString();
		this.account = in.readString();
		this.amount = in.readDouble();
	}

	/**
	 * @param account
	 *            the account to set
	 */
	public void setAccount(String account) {
		this.account = account;
	}

	/**
	 * @param amount
	 *            the amount to set
	 */
	public void setAmount(double amount) {
		this.amount = amount;
	}

	/**
	 * @param quality
	 *            the quality to set
	 */
	public void setQuality(int quality) {
		this.quality = quality;
	}

	/**
	 * @param serviceUrl
	 *            the serviceUrl to set
	 */
	public void setServiceUrl(String serviceUrl) {
		this.serviceUrl = serviceUrl;
	}

	/**
	 * @param sessionId
	 *            the sessionId to set
	 */
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * @param transactionId
	 *            the transactionId to set
	 */
	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	/**
	 * Write data fields to Parcel, overridden from Parcelable, must be in same
	 * order as constructor(Parcel) and readFromParcel(Parcel)
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(quality);
		dest.writeString(serviceUrl);
		dest.writeString(sessionId);
		dest.writeString(transactionId);
		dest.writeString(account);
		dest.writeDouble(amount);
	}
}
