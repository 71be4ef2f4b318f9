package com.garralin.cutserver.config;

import com.garralin.config.MapConfig;
import com.northpool.service.client.Client;
import com.northpool.service.client.config.MongoConfig;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MapServerClient {

	private static Client client;

	@Autowired
	private ZookeeperConfig zkConfig;

	@Autowired
	private MapConfig msConfig;

	@Autowired
	private ServerMongoDBConfig serverMongoDBConfig;

	public synchronized Client getClient() {
		if(client == null) {
			MongoConfig config = new MongoConfig();
			config.setUri(serverMongoDBConfig.getUri());
			client = new Client(config.getUri(), zkConfig.getAddress(), msConfig.getDefaultMapServer());
		}
		return client;
	}
}
