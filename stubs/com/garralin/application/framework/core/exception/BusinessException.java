/*
 * garralin 框架（厂商自有 Web 框架，无处可取）的替身：业务异常。
 */
package com.garralin.application.framework.core.exception;

public class BusinessException extends RuntimeException {

	public BusinessException(String message) {
		super(message);
	}
}
