/*
 * garralin 框架（厂商自有 Web 框架，无处可取）的替身：同时接受 GET 与 POST 的映射。
 */
package com.garralin.application.framework.core.response;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.core.annotation.AliasFor;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@RequestMapping(method = {RequestMethod.GET, RequestMethod.POST})
public @interface PostAndGetMapping {

	@AliasFor(annotation = RequestMapping.class)
	String[] value() default {};
}
