/*
 * NorthPool 地图引擎 SDK 的替身（无处可取，见 README）：引擎服务库的配置。
 */
package com.northpool.service.client.config;

public class MongoConfig {

	private String uri;

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}
}
