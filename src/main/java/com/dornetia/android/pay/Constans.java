/*
 * Shared constants and mutable static state for the payment chooser: platform ids linking
 * RedPayGoods entries to list rows, message texts, service path fragments and request codes. Its
 * static fields act as globals that RedPayActivity reads and writes.
 */
package com.dornetia.android.pay;

import java.util.List;

public class Constans {
	/**
	 * Must be filled before RedPayActivity.initData runs, since it decides which platform rows are
	 * shown; allPayList is rebuilt by that same method.
	 */
	public static List suportPayList;
	public static List allPayList;
	/**
	 * Set true only after a UMPay result with code 88888 and "0000"; the back key then reports
	 * success instead of asking to abandon.
	 */
	public static boolean isPayOK = false;
	
	public static final String PLATFORM_ID_UMPAY = "P002";
	public static final String PLATFORM_ID_ALIPAY = "P001";
	public static final String PLATFORM_ID_YEEPAY = "P003";
	public static final String PLATFORM_ID_UNIONPAY="P004";
	
	public static final int UM_REDIT_PAY_TYPE = 1;
	public static final int UM_CART_PAY_TYPE = 8;
	public static final int UM_ALL_PAY_TYPE = 9;
	
	public static final String GET_PAY_LIST_FAIL = "";
	public static final String CONNECT_NET_FAIL = "";
	public static final String PAY_LIST_NULL = "没有可选择的支付列表";
	public static final String PAY_START_FAIL = "";
	public static final String PAY_FAIL ="";
	
	public static final String SIGN_SUCCESS = "";
	public static final String SIGN_FAIL = "加密请求出错";
	public static final String START_ALIPAY = "";
	public static final String CANSHU_FAIL = "";
	
	public static String HTTP_URL = "http://";
	public static String HTTPS_URL = "https://";
	public static String HTTP_PORT = "";
	public static String HTTPS_PORT = "";
	public static String CONFIG_HOST_URL = "";
	public static String PREPAY_CONTEXT = "gaas-redpay/rest/";
	public static String UNIONPAY_CONTEXT = "gaas-unionpay/rest/";
	public static String UMPAY_CONTEXT = "gaas-umpay/rest/";
	public static String YEEPAY_CONTEXT = "gaas-yeepay/rest/";
	public static String ALIPAY_CONTEXT = "gaas-alipay/rest/";
	
	public static String PAY_RUL = "pay";
	public static String SIGN_URL = "order";
	public static String GET_TRADENO="order";
	public static String QUERY_PLATFORM_URL = "platform";
	public static String QUERY_YEEPAY_CARD_URL="card";
	
	/**
	 * Compared with requestCode in RedPayActivity.onActivityResult, which acts only on
	 * UMPAY_RESULT_CODE.
	 */
	public static final int ALIPAY_RESULT_CODE = 100;
	public static final int UMPAY_RESULT_CODE = 101;
	public static final int UNIONPAY_RESULT_CODE = 102;
}
