/*
 * Binds the tile MongoDB URI from tilemongodb properties and turns it into a MongodbDataSource
 * registered under a fixed id.
 */
package com.garralin.cutserver.config;

import com.northpool.resources.datasource.MongodbDataSource;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@ConfigurationProperties(ignoreUnknownFields=true, prefix="tilemongodb")
@Component
public class TileMongoDBConfig {

	/**
	 * Fixed id given to every data source this class builds.
	 */
	public static final String id = "rescenter_tile_db";

	private String uri;

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}


	/**
	 * Creates a new data source on each call, carrying whatever uri was bound, which stays null if
	 * the property is unset.
	 */
	public MongodbDataSource getMongodbDataSource() {
		MongodbDataSource dataSource = new MongodbDataSource();
		dataSource.setId(TileMongoDBConfig.id);
		dataSource.setUri(this.uri);
		return dataSource;
	}

}
