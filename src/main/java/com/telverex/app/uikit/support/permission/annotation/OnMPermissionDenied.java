/*
 * Annotation for methods, kept at run time so reflection can read it, with one required int value.
 */
package com.telverex.app.uikit.support.permission.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface  OnMPermissionDenied {
    int value();
}
