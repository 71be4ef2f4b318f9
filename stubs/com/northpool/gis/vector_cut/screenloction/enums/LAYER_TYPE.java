/*
 * NorthPool 地图引擎 SDK 的替身（无处可取，见 README）：切片的图层类型。
 */
package com.northpool.gis.vector_cut.screenloction.enums;

public enum LAYER_TYPE {
	layer, label
}
