/*
 * NorthPool 地图引擎 SDK 的替身（无处可取，见 README）：图层的注记。
 */
package com.northpool.service.config.vector_service.layer;

import com.northpool.service.config.Constants;

public interface ILabel {

	Constants.LABEL_TYPE getType();
}
