/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.yixia.quick8.income.bean;

public class ShareEventBean {
}
