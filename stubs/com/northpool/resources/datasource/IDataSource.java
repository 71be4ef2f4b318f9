/*
 * NorthPool 地图引擎 SDK 的替身（无处可取，见 README）：数据源。
 */
package com.northpool.resources.datasource;

public interface IDataSource {
}
