package com.telbevio.sdk;

/**
 * The coupon of a bought offer: its code and pin, or a promo value, or a coupon image
 */
public class FlyerListResponse extends ApiResponse {
    private String code;
    private String pin;
    private boolean promo;
    private String couponImageUrl;
    private String rewardInfo;

    public String getCode() {
        return code;
    }

    public String getPin() {
        return pin;
    }

    public boolean isPromo() {
        return promo;
    }

    public boolean hasCouponImage() {
        return couponImageUrl != null && couponImageUrl.length() > 0;
    }

    public String getCouponImageUrl() {
        return couponImageUrl;
    }

    public String getRewardInfo() {
        return rewardInfo;
    }
}
