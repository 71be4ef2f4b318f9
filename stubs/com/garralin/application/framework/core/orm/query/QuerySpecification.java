/*
 * garralin 框架（厂商自有 Web 框架，无处可取）的替身：把过滤式 "Q_字段_类型_操作=值" 转成 JPA 条件，
 * 只有这里用到的字符串类型（S）与 IN（逗号分隔的值）。
 */
package com.garralin.application.framework.core.orm.query;

import java.util.Arrays;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.data.jpa.domain.Specification;

public class QuerySpecification<T> implements Specification<T> {

	private final String field;

	private final String[] values;

	public QuerySpecification(String filter) {
		String[] nameAndValue = filter.split("=", 2);
		String[] parts = nameAndValue[0].split("_");
		if (parts.length != 4 || !"Q".equals(parts[0]) || !"S".equals(parts[2]) || !"IN".equals(parts[3])) {
			throw new IllegalArgumentException("不支持的查询条件：" + filter);
		}
		this.field = parts[1];
		this.values = nameAndValue[1].split(",");
	}

	@Override
	public Predicate toPredicate(Root<T> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
		return root.get(field).in(Arrays.asList(values));
	}
}
