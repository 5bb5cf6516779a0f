/*
 * Gives a field an int tag number. It applies to fields only and is kept at runtime, so reflection
 * can read it.
 */
package com.brirevan.im.core.common.anotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段对应的标签号
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface TagValue {
    int value();
}
