/*
 * NorthPool 地图引擎 SDK 的替身（无处可取，见 README）：矢量服务。
 */
package com.northpool.service.config.vector_service;

import com.northpool.service.config.vector_service.layer.ILayer;
import com.northpool.spatial.grid.Grid;

import java.util.Map;

public interface IVectorService {

	String getId();

	Grid getGridTree();

	Map<String, ILayer> getLayerMap();

	static IVectorService create(String id, Grid grid, Map<String, ILayer> layers) {
		return new IVectorService() {
			public String getId() {
				return id;
			}

			public Grid getGridTree() {
				return grid;
			}

			public Map<String, ILayer> getLayerMap() {
				return layers;
			}
		};
	}
}
