/*
 * Method annotation holding a requestCode, kept at runtime so reflection can match a granted
 * permission request.
 */
package com.gensee.glivesdk.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface PermissionSucceed {
    int requestCode();
}
