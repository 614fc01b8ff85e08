/*
 * Run-time method annotation whose code is a String, so a reflective reader receives text rather
 * than a number.
 */
package com.yixia.annotation.method;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 错误代码，默认422
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ErrorCode {
  String code() default "422";
}
