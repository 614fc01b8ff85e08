/*
 * Run-time annotation for methods or parameters holding an int array, which is empty when the use
 * omits it.
 */
package com.yixia.annotation.router;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.PARAMETER})
public @interface RouteIds {
  int[] ids() default {};

}
