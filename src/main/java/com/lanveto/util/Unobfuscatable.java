package com.lanveto.util;

/**
 * 标记接口：实现它的类在混淆时保持类名和成员名不变
 */
public interface Unobfuscatable {
}
