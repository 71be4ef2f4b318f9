/*
 * Rolls back the current mapserver task chain and releases it whenever a method in a class
 * annotated with MapserverTransactional throws an Exception.
 */
package com.garralin.cutserver.aop;

import com.garralin.cutserver.task.MapserverTransactionManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class MapserverTransactionAspect {

	private Logger logger = LoggerFactory.getLogger(getClass());

	@Pointcut("@within(com.garralin.cutserver.aop.MapserverTransactional)")
	private void pointcut() {}

	@AfterThrowing(pointcut = "pointcut()", throwing = "e")
	public void handleThrowing(JoinPoint joinPoint, Exception e) {
		// The chain comes from MapserverTransactionManager's static state, and it is rolled back
		// before release is called; the advice does not swallow the exception, so it still reaches
		// the caller.
		MapserverTransactionManager.getTaskChain().rollback();
		MapserverTransactionManager.release();
	}

}
