/*
 * NorthPool 地图引擎 SDK 的替身（无处可取，见 README）：矢量服务登记。
 */
package com.northpool.service.manager.vector_service;

import com.northpool.service.config.vector_service.IVectorService;

public interface IVectorServiceManager {

	IVectorService get(String id);

	void register(IVectorService service);
}
