/*
 * Spring configuration that scans both the com.northpool and com.garralin packages, registers the
 * injected MapserverTransactionFilter for requests ending in .do, and defines the
 * dataSourceTemplate bean with a Druid connection pool whose settings are passed as string
 * properties.
 */
package com.garralin.cutserver.config;

import com.garralin.cutserver.filter.MapserverTransactionFilter;
import com.northpool.resources.datasource.db.DataSourceTemplate;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@Configuration
@ComponentScan(basePackages = {"com.northpool", "com.garralin"})
public class CutserverConfig {

	@Autowired
	private MapserverTransactionFilter transactionFilter;
	@Bean
	public FilterRegistrationBean<MapserverTransactionFilter> transactionFilterRegistration() {
		FilterRegistrationBean<MapserverTransactionFilter> registrationBean = new FilterRegistrationBean<MapserverTransactionFilter>();
		registrationBean.setFilter(transactionFilter);
		// This is a servlet extension mapping, so it covers every controller path ending in .do,
		// such as /cut/task/start.do.
		registrationBean.addUrlPatterns("*.do");
		return registrationBean;
	}

	@Bean(name = "dataSourceTemplate")
	DataSourceTemplate dataSourceTemplate() {
		DataSourceTemplate bean = new DataSourceTemplate();
		// All pool settings are strings keyed by pool property names; the template receives them
		// as one map instead of through typed setters.
		Map<String,String> map = new HashMap<>();
		map.put("initialSize","20");//连接池初始化连接数量
		map.put("minIdle","20");//连接池最小数量
		map.put("maxActive","200");//连接池最大数量
		map.put("maxWait","60000");//获取连接时的最大等待毫秒数
		map.put("timeBetweenEvictionRunsMillis","60000");//检测空闲连接的间隔毫秒数
		// Example: with eviction checks every 60000 ms and a 30000 ms threshold, a connection idle
		// for 45 s becomes eligible at the next check, while one idle for 20 s is kept.
		map.put("minEvictableIdleTimeMillis","30000");//连接保持空闲而不被驱逐的最小时间
		map.put("testWhileIdle","true");//申请连接时如果空闲时间大于timeBetweenEvictionRunsMillis,执行validationQuery检测连接是否有效
		map.put("testOnBorrow","true");//申请连接时执行validationQuery检测连接是否有效
		map.put("testOnReturn","true");//归还连接时执行validationQuery检测连接是否有效
		map.put("poolPreparedStatements","true");//开启池缓存PreparedStatement
		map.put("maxPoolPreparedStatementPerConnectionSize","50");//最大PreparedStatement池缓存大小
		// Unlike the keys above, this one enables SQL logging rather than configuring the pool.
		map.put("show_sql","true");
		bean.setPropertys(map);
		// The pool type is chosen by name, and the keys in the map above must match that pool's
		// property names.
		bean.setPoolType("DRUID");
		return bean;
	}
}
