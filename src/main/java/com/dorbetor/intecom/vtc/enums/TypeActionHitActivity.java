/*
 * Maps each activity type to the int it sends; the only constant, TYPE_ACTION_OTHER, carries 0.
 */
package com.dorbetor.intecom.vtc.enums;

/**
 * The "activityType" of a hit on /sdk/app/activity.
 */
public enum TypeActionHitActivity {
    TYPE_ACTION_OTHER(0);

    private final int valuesTypeAction;

    TypeActionHitActivity(int valuesTypeAction) {
        this.valuesTypeAction = valuesTypeAction;
    }

    public int getValuesTypeAction() {
        return valuesTypeAction;
    }
}
