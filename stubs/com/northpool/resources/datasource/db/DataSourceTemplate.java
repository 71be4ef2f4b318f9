/*
 * NorthPool 地图引擎 SDK 的替身（无处可取，见 README）：关系库连接池模板，只保存配置。
 */
package com.northpool.resources.datasource.db;

import java.util.Map;

public class DataSourceTemplate {

	private Map<String, String> propertys;

	private String poolType;

	public void setPropertys(Map<String, String> propertys) {
		this.propertys = propertys;
	}

	public void setPoolType(String poolType) {
		this.poolType = poolType;
	}
}
