package com.qy.kktv.home.d;

/** A pay order: its number and the URL the pay QR carries. */
public class PayCodeModel {
    private String out_trade_no;
    private String code_url;

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public String getCode_url() {
        return code_url;
    }
}
