/*
 * NorthPool 地图引擎 SDK 的替身（无处可取，见 README）：常量。
 */
package com.northpool.service.config;

public class Constants {

	public enum LABEL_TYPE {
		line
	}
}
