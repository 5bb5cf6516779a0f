/*
 * Gives a request or response entity class its int command number. The annotation is kept at
 * runtime, so Entity.getCommand can read it by reflection.
 */
package com.brirevan.im.core.common.anotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 实体对应的命令号
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CommandValue {
    int value();
}
