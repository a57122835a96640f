/*
 * Holds a point count and a flower count, both as text, so the values pass through unparsed and
 * may be null.
 */
package com.evnotra.nurseforshulan.vo;

public class PointCountAndGoldCount {
    private String pointCount;
    private String flowerCount;

    public String getPointCount() {
        return pointCount;
    }

    public void setPointCount(String pointCount) {
        this.pointCount = pointCount;
    }

    public String getFlowerCount() {
        return flowerCount;
    }

    public void setFlowerCount(String flowerCount) {
        this.flowerCount = flowerCount;
    }
}
