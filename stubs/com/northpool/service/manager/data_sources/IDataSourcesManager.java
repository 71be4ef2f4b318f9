/*
 * NorthPool 地图引擎 SDK 的替身（无处可取，见 README）：数据源登记。
 */
package com.northpool.service.manager.data_sources;

import com.northpool.service.config.data_source.IDataSourceInService;

public interface IDataSourcesManager {

	IDataSourceInService get(String id);

	void register(IDataSourceInService service);

	void update(IDataSourceInService service);
}
