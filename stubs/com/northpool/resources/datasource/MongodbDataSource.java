/*
 * NorthPool 地图引擎 SDK 的替身（无处可取，见 README）：MongoDB 数据源，瓦片写在它的库里。
 */
package com.northpool.resources.datasource;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoCollection;
import com.northpool.resources.utils.MongoClientURI;

import org.bson.Document;

public class MongodbDataSource implements IDataSource {

	private String id;

	private String uri;

	public void setId(String id) {
		this.id = id;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public MongoCollection<Document> getCollection(MongoClient client, String name) {
		return client.getDatabase(new MongoClientURI(uri).getDatabase()).getCollection(name);
	}
}
