/*
 * Holds the string keys and display text that the payment flow shares. The pay_* constants name
 * entries in the parameter map that PaySelect validates and copies into Intent extras, PAY_TYPE
 * takes PAY_TYPE_SIGN or PAY_TYPE_QUERY as its value, and the title and detail strings are labels
 * for each payment channel.
 */
package com.alipay.sdk.pay;

public class PayParams {
	
	public static final String PAY_AMOUNT = "pay_amount"; // 充值金额
	public static final String PAY_CARD_NO = "pay_cardNo"; // 卡号
	public static final String PAY_CARD_PWD = "pay_cardPwd"; // 密码
	public static final String PAY_CARD_TYPE = "pay_cardType";
	public static final String PAY_NAME = "pay_name"; // 姓名
	/**
	 * PaySelect.checkParams rejects the map unless this entry is a String that Float.parseFloat
	 * accepts, e.g. "6.00" passes and "abc" fails.
	 */
	public static final String PAY_FEE = "pay_fee"; // 充值钱数
	/**
	 * Also sent as the last path segment of the platform-list URL and in its JSON body.
	 */
	public static final String PAY_GAME = "pay_game"; // 充游戏号
	public static final String PAY_PLAYER = "pay_player"; // 玩家ID
	public static final String PAY_GOODS = "pay_goods"; // 充值商品名
	public static final String PAY_GOODS_NAME = "pay_goodsName";//游戏中显示的商品名
	public static final String PAY_ORDER = "pay_order"; //订单号
	public static final String PAY_PLATFORM = "pay_platform"; //充值渠道
	public static final String PAY_TYPE_SIGN = "sign"; //下单参数交易方式为下单
	public static final String PAY_TYPE_QUERY = "query"; //下单参数交易方式为查询订单状态
	public static final String PAY_TYPE = "pay_type"; //下单时的交易方式，下单 sign or 查单 query

	public static final String PAY_UMPAY_TAG = "pay_um_new";
	public static final String PAY_IMG = "pay_img";//游戏内商品图片url
	public static final String PAY_LIST = "pay_list";//充值参数列表
	public static final String PAY_GURL = "pay_gurl";//跳转返回页面
	
	/**
	 * Titles and details pair up by prefix (ALIPAY_TITLE with ALIPAY_DETAIL, and so on); they are
	 * shown to the user and are never used as map keys.
	 */
	public static final String PAY_TITLE = "充值";
	public static final String ALIPAY_TITLE = "支付宝一键支付";
	public static final String UNIONPAY_TITLE = "银联支付";
	public static final String UMPAY_TITLE = "联动优势";
	public static final String YEEPAY_TITLE = "充值卡支付";
	
	public static final String ALIPAY_DETAIL = "推荐有支付宝的用户使用";
	public static final String UNIONPAY_DETAIL = "推荐有银联卡的用户使用";
	public static final String UMPAY_DETAIL = "推荐有银行卡的用户使用";
	public static final String YEEPAY_DETAIL = "推荐有充值卡的用户使用";
	
	
}
