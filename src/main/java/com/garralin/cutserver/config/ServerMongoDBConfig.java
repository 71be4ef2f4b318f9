/*
 * Binds the servermongodb.uri setting from Spring Boot configuration into an injectable component;
 * unknown keys under that prefix are ignored.
 */
package com.garralin.cutserver.config;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@ConfigurationProperties(ignoreUnknownFields=true, prefix="servermongodb")
@Component
public class ServerMongoDBConfig {

	/**
	 * Stays null when no uri is configured.
	 */
	private String uri;

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

}
