/*
 * NorthPool 地图引擎 SDK 的替身（无处可取，见 README）：引擎客户端。数据源、数据服务与矢量服务的登记都放在内存里；
 * 服务库地址、ZooKeeper 地址和默认地图服务只记下，不连接。
 */
package com.northpool.service.client;

import com.northpool.service.config.data_service.IDataService;
import com.northpool.service.config.data_source.IDataSourceInService;
import com.northpool.service.config.vector_service.IVectorService;
import com.northpool.service.manager.data_service.IDataServiceManager;
import com.northpool.service.manager.data_sources.IDataSourcesManager;
import com.northpool.service.manager.vector_service.IVectorServiceManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Client {

	private final String mongoUri;

	private final String zkAddress;

	private final String defaultMapServer;

	private final Map<String, IDataSourceInService> dataSources = new ConcurrentHashMap<>();

	private final Map<String, IDataService> dataServices = new ConcurrentHashMap<>();

	private final Map<String, IVectorService> vectorServices = new ConcurrentHashMap<>();

	public Client(String mongoUri, String zkAddress, String defaultMapServer) {
		this.mongoUri = mongoUri;
		this.zkAddress = zkAddress;
		this.defaultMapServer = defaultMapServer;
	}

	public IDataSourcesManager getDataSourcesManager() {
		return new IDataSourcesManager() {
			public IDataSourceInService get(String id) {
				return dataSources.get(id);
			}

			public void register(IDataSourceInService service) {
				dataSources.put(service.getId(), service);
			}

			public void update(IDataSourceInService service) {
				dataSources.put(service.getId(), service);
			}
		};
	}

	public IDataServiceManager getDataServiceManager() {
		return new IDataServiceManager() {
			public IDataService get(String id) {
				return dataServices.get(id);
			}

			public void register(IDataService service) {
				dataServices.put(service.getId(), service);
			}
		};
	}

	public IVectorServiceManager getVectorServiceManager() {
		return new IVectorServiceManager() {
			public IVectorService get(String id) {
				return vectorServices.get(id);
			}

			public void register(IVectorService service) {
				vectorServices.put(service.getId(), service);
			}
		};
	}
}
