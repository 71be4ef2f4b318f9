/*
 * NorthPool 地图引擎 SDK 的替身（无处可取，见 README）：MongoDB 连接串，交给驱动的 ConnectionString 解析。
 */
package com.northpool.resources.utils;

import com.mongodb.ConnectionString;

public class MongoClientURI {

	private final ConnectionString connectionString;

	public MongoClientURI(String uri) {
		this.connectionString = new ConnectionString(uri);
	}

	public String getDatabase() {
		return connectionString.getDatabase();
	}
}
