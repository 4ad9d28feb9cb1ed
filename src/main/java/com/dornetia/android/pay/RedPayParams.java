/*
 * Keys of the string parameter map built from the launching intent and passed to payment
 * controllers, plus display texts for platform rows.
 */
package com.dornetia.android.pay;

public class RedPayParams {
	public static final String PAY_GAME="pay_game";
	public static final String PAY_ORDER="pay_order";
	public static final String PAY_PLAYER="pay_player";
    public static final String PAY_FEE="pay_fee";
	public static final String PAY_PLATFORM="pay_platform";
	public static final String PAY_NAME="pay_name";
	/**
	 * Its value is parsed as an integer drawable resource id for the header icon, then removed
	 * from the map along with PAY_LIST before any controller receives it.
	 */
	public static final String PAY_IMG="pay_img";
	public static final String PAY_LIST = "pay_list";
	public static final String PAY_GURL = "pay_gurl";
	public static final String PAY_UMPAY_TAG = "pay_um_new";
	public static final String PAY_CARD_TYPE = "pay_cardType";
	public static final String PAY_CARD_NO = "pay_cardNo";
	public static final String PAY_CARD_PWD = "pay_cardPwd";
	public static final String PAY_GOODS_NAME = "pay_goodsName";
	public static final String PAY_AMOUNT = "pay_amount";
	public static final String PAY_TYPE = "pay_type";
	public static final String PAY_GOODS = "pay_goods";
	
	public static final String PAY_TYPE_QUERY = "query";
	public static final String PAY_TYPE_SIGN = "sign";
	
	public static final String PAY_TITLE = "";
	
	/**
	 * These title and subtitle pairs are copied into rows by RedPayActivity.initAllPayList, which
	 * uses only the Alipay and UMPay pairs.
	 */
	public static final String ALIPAY_TITLE = "支付宝一键支付";
	public static final String ALIPAY_DETAIL = "推荐有支付宝的用户使用";
	
	public static final String UMPAY_TITLE = "联动优势";
	public static final String UMPAY_DETAIL = "推荐有银行卡的用户使用";
	
	public static final String YEEPAY_TITLE = "";
	public static final String YEEPAY_DETAIL = "推荐有充值卡的用户使用";
	
	public static final String UNIONPAY_TITLE="";
	public static final String UNIONPAY_DETAIL="推荐有银联卡的用户使用";
}
