/*
 * Run-time parameter annotation whose name has no default, so every use must give one or
 * compilation fails.
 */
package com.yixia.annotation.router;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface RouteParam {
  String name();
}
