/*
 * Base class for request and response entities. getCommand reads the CommandValue annotation on
 * the object's runtime class and gives 0 when it is missing.
 */
package com.brirevan.im.core.common.request;

import com.brirevan.im.core.common.anotation.CommandValue;

/**
 * 请求与响应实体的基类
 */
public class Entity {

    public Entity() {
    }

    /**
     * @return 类上 {@link CommandValue} 的命令号，没有注解时为 0
     */
    public int getCommand() {
        // getClass() returns the subclass, so a subclass's own annotation is found. CommandValue
        // is not marked @Inherited, so a subclass without its own annotation gets 0, even when its
        // parent has one.
        CommandValue commandValue = getClass().getAnnotation(CommandValue.class);
        return commandValue == null ? 0 : commandValue.value();
    }
}
