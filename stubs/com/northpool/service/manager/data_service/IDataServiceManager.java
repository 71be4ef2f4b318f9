/*
 * NorthPool 地图引擎 SDK 的替身（无处可取，见 README）：数据服务登记。
 */
package com.northpool.service.manager.data_service;

import com.northpool.service.config.data_service.IDataService;

public interface IDataServiceManager {

	IDataService get(String id);

	void register(IDataService service);
}
