/*
 * NorthPool 地图引擎 SDK 的替身（无处可取，见 README）：矢量服务的图层。
 */
package com.northpool.service.config.vector_service.layer;

public interface ILayer {

	ILabel getLabel();
}
