package com.evnotra.nurseforshulan.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The empty state of a screen: its picture, its text and the method a tap on it calls again. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface NoData {
    int drawable();

    int tips();

    String refreshMethod() default "";
}
