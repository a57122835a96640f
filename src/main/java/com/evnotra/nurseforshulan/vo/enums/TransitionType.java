package com.evnotra.nurseforshulan.vo.enums;

/** How a view appears or leaves in TransitionUtil.setVisibility. */
public enum TransitionType {
    FADE, SLIDE_LEFT, SLIDE_RIGHT
}
