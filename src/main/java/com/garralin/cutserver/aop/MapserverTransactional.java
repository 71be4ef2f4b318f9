/*
 * Runtime-retained marker that the transaction aspect's @within pointcut uses to pick out classes
 * whose exceptions trigger a task-chain rollback.
 */
package com.garralin.cutserver.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface MapserverTransactional {

}
