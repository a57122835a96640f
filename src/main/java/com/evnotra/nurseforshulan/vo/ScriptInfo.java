/*
 * Carries one int layout code, which is 0 when unset.
 */
package com.evnotra.nurseforshulan.vo;

public class ScriptInfo {
    private int layoutType;

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }
}
