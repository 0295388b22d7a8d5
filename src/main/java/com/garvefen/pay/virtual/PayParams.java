package com.garvefen.pay.virtual;

/**
 * One order of the game: its order id, product, price as a decimal string and pass-through extension.
 */
public class PayParams {
    private String orderId;
    private String productId;
    private String productName;
    private String price;
    private String extension;

    public PayParams(String orderId, String productId, String productName, String price, String extension) {
        this.orderId = orderId;
        this.productId = productId;
        this.productName = productName;
        this.price = price;
        this.extension = extension;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getPrice() {
        return price;
    }

    public String getExtension() {
        return extension;
    }
}
