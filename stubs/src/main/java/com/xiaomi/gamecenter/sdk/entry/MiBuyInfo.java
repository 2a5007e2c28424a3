package com.xiaomi.gamecenter.sdk.entry;

/** Stand-in for the Xiaomi game SDK's order description (see MiCommplatform). */
public class MiBuyInfo {
    private String productCode;
    private int quantity;
    private String purchaseName;
    private String cpOrderId;

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setPurchaseName(String purchaseName) {
        this.purchaseName = purchaseName;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }
}
