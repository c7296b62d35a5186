package com.qy.kktv.home.d;

/** A membership product (billing stand-in /kk/pay/products). */
public class PayBean {
    private String productId;
    private String productName;
    private int price;

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    /** Price in fen. */
    public int getPrice() {
        return price;
    }
}
