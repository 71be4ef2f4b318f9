/*
 * NorthPool 地图引擎 SDK 的替身（无处可取，见 README）：登记到引擎的数据源。
 */
package com.northpool.service.config.data_source;

import com.northpool.resources.datasource.IDataSource;
import com.northpool.service.client.Client;

public interface IDataSourceInService {

	String getId();

	IDataSource getBean();

	static IDataSourceInService create(Client client, String id, String name, IDataSource dataSource) {
		return new IDataSourceInService() {
			public String getId() {
				return id;
			}

			public IDataSource getBean() {
				return dataSource;
			}
		};
	}
}
