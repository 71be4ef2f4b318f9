/*
 * NorthPool 地图引擎 SDK 的替身（无处可取，见 README）：数据服务，它的瓦片存在瓦片库中以服务 id 命名的集合里。
 */
package com.northpool.service.config.data_service;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.northpool.resources.datasource.MongodbDataSource;
import com.northpool.service.config.data_source.IDataSourceInService;

public interface IDataService {

	String getId();

	StorageInfo getStorageInfo();

	interface StorageInfo {
		void drop();
	}

	static IDataService create(String id, IDataSourceInService storage) {
		MongodbDataSource dataSource = (MongodbDataSource) storage.getBean();
		return new IDataService() {
			public String getId() {
				return id;
			}

			public StorageInfo getStorageInfo() {
				return () -> {
					try (MongoClient client = MongoClients.create(dataSource.getUri())) {
						dataSource.getCollection(client, id).drop();
					}
				};
			}
		};
	}
}
