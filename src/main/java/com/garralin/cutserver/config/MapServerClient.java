/*
 * Lazily builds one engine Client from the server MongoDB URI, the ZooKeeper address and the
 * default map server, then returns that same client on every later call.
 */
package com.garralin.cutserver.config;

import com.garralin.config.MapConfig;
import com.northpool.service.client.Client;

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

	/**
	 * Only the first call creates the client; later calls ignore any configuration changes and
	 * return the static instance.
	 */
	public synchronized Client getClient() {
		if(client == null) {
			client = new Client(serverMongoDBConfig.getUri(), zkConfig.getAddress(), msConfig.getDefaultMapServer());
		}
		return client;
	}
}
