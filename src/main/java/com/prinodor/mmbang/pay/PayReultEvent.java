/*
 * Holds a payment outcome in public fields; being Serializable, it can be put into an Intent or
 * Bundle as an extra.
 */
package com.prinodor.mmbang.pay;

import java.io.Serializable;

/**
 * Outcome of a payment, broadcast as "action_pay": pay_type 1 is Alipay (code 9000 paid, 8000
 * being handled, 6001 cancelled), pay_type 2 is WeChat (code 0 paid, -2 cancelled).
 */
public class PayReultEvent implements Serializable {
    private static final long serialVersionUID = 1L;

    public int pay_type;
    public int code;
    /** The payment service's own words on the outcome, if any. */
    public String msg;
}
