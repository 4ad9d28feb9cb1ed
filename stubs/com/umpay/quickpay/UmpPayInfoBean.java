/*
 * Stand-in for the UMPay SDK's bind-card bean (a billing service): it carries nothing.
 */
package com.umpay.quickpay;

public class UmpPayInfoBean {
}
