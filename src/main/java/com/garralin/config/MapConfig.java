/*
 * Holds the settings under the map prefix, which Spring Boot binds from configuration while
 * ignoring unknown keys there.
 */
package com.garralin.config;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@ConfigurationProperties(ignoreUnknownFields=true, prefix="map")
@Component
public class MapConfig {

	/**
	 * Stays null when no default map server property is configured.
	 */
	private String defaultMapServer;

	public String getDefaultMapServer() {
		return defaultMapServer;
	}

	public void setDefaultMapServer(String defaultMapServer) {
		this.defaultMapServer = defaultMapServer;
	}

}
