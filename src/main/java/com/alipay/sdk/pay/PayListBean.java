/*
 * Row data for one payment platform, filled by PayActivity and drawn by PayListAdapter.
 */
package com.alipay.sdk.pay;

public class PayListBean {
	
	/**
	 * Compared with the supported list's ids and passed to startContoler on a tap.
	 */
	private String platformId;
	
	/**
	 * Drawable resource id used as the row icon background.
	 */
	private int imgID;
	
	private String title;
	
	private String detail;
	
	private String fee;
	
	/**
	 * Null or empty hides the fee view in the row.
	 */
	private String discount;

	public String getPlatformId() {
		return platformId;
	}

	public void setPlatformId(String platformId) {
		this.platformId = platformId;
	}

	public int getImgID() {
		return imgID;
	}

	public void setImgID(int imgID) {
		this.imgID = imgID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}
	
	

}
