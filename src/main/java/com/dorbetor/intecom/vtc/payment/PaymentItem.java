/*
 * Plain holder for one shop package, filled through setters with no checks. It holds names and
 * text, prices in several currencies, promotion data and type codes. Each value is stored exactly
 * as given.
 */
package com.dorbetor.intecom.vtc.payment;

/**
 * A package of the shop, as the game-packages answer lists it.
 */
public class PaymentItem {

    private String name;
    private String description;
    /**
     * Stored as given; nothing here checks that it is a URL.
     */
    private String imageUrl;
    private String key;
    private String currency;
    /**
     * A second key stored beside key; nothing here links the two.
     */
    private String mappingKeyGoogle;
    private String content;
    private String promotionalText;
    /**
     * promotion is an int and promotionalText a string, and they are set separately.
     */
    private int promotion;
    /**
     * The prices are whole ints, one per currency, each set on its own; nothing here ties them to
     * currency or to each other.
     */
    private int priceGold;
    private int priceVcoin;
    private int priceUsd;
    private int priceVnd;
    private int totalGold;
    /**
     * Stored as given; nothing in this class applies it to the prices.
     */
    private int moneyScale;
    /**
     * packageType and packagePaymentType are int codes stored without any range check.
     */
    private int packageType;
    private int packagePaymentType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getMappingKeyGoogle() {
        return mappingKeyGoogle;
    }

    public void setMappingKeyGoogle(String mappingKeyGoogle) {
        this.mappingKeyGoogle = mappingKeyGoogle;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPromotionalText(String promotionalText) {
        this.promotionalText = promotionalText;
    }

    public void setPromotion(int promotion) {
        this.promotion = promotion;
    }

    public void setPriceGold(int priceGold) {
        this.priceGold = priceGold;
    }

    public void setPriceVcoin(int priceVcoin) {
        this.priceVcoin = priceVcoin;
    }

    public void setPriceUsd(int priceUsd) {
        this.priceUsd = priceUsd;
    }

    public int getPriceVnd() {
        return priceVnd;
    }

    public void setPriceVnd(int priceVnd) {
        this.priceVnd = priceVnd;
    }

    public void setTotalGold(int totalGold) {
        this.totalGold = totalGold;
    }

    public void setMoneyScale(int moneyScale) {
        this.moneyScale = moneyScale;
    }

    public void setPackageType(int packageType) {
        this.packageType = packageType;
    }

    public void setPackagePaymentType(int packagePaymentType) {
        this.packagePaymentType = packagePaymentType;
    }
}
