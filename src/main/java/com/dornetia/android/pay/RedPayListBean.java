/*
 * Data holder for one payment-method row: the platform id matched against supported goods and
 * passed to startContoler, the icon resource id, title and subtitle, and optional prices, where a
 * non-empty discount is shown on the row by RedPayListAdapter.
 */
package com.dornetia.android.pay;

/**
 * 列表对象
 */
public class RedPayListBean {
	private String platformId;
	private String title;// 标题
	private String detail;// 副标题
	private int imgID;// 显示在列表的图标
	private String fee;//原价
	private String discount;//优惠价格
	
	public String getDetail() {
		return detail;
	}
	public String getDiscount() {
		return discount;
	}
	public String getFee() {
		return fee;
	}
	public int getImgID() {
		return imgID;
	}
	public String getPlatformId() {
		return platformId;
	}
	public String getTitle() {
		return title;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
	}
	public void setFee(String fee) {
		this.fee = fee;
	}
	public void setImgID(int imgID) {
		this.imgID = imgID;
	}
	public void setPlatformId(String platformId) {
		this.platformId = platformId;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
}
