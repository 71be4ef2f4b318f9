/*
 * Servlet filter that passes each request down the chain and then releases the current thread's
 * engine transaction through MapserverTransactionManager.
 */
package com.garralin.cutserver.filter;

import com.garralin.cutserver.task.MapserverTransactionManager;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.springframework.stereotype.Component;

/**
 * 请求结束后释放当前线程的引擎事务
 */
@Component
public class MapserverTransactionFilter implements Filter {

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		try {
			chain.doFilter(request, response);
		} finally {
			MapserverTransactionManager.release();
		}
	}
}
