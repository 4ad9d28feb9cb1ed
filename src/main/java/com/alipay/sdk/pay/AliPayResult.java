package com.alipay.sdk.pay;

public class AliPayResult {
}
