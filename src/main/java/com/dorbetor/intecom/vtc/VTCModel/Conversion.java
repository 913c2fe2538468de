/*
 * Holds the id, label and value of one conversion, all as strings; the class has only setters, so
 * the fields are written here and read nowhere in it.
 */
package com.dorbetor.intecom.vtc.VTCModel;

/**
 * The AdWords conversion the tracking config names.
 */
public class Conversion {

    private String conversionId;
    private String conversionLabel;
    private String conversionValue;

    public void setConversionId(String conversionId) {
        this.conversionId = conversionId;
    }

    public void setConversionLabel(String conversionLabel) {
        this.conversionLabel = conversionLabel;
    }

    public void setConversionValue(String conversionValue) {
        this.conversionValue = conversionValue;
    }
}
