/*
 * Run-time method annotation holding a prefix string whose default is a fixed value ending in a
 * slash.
 */
package com.yixia.annotation.router;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RoutePrefix {
  String prefix() default "miaopai/";
}
