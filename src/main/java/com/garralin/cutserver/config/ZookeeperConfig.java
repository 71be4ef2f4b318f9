/*
 * Binds the zookeeper.address setting from Spring Boot configuration into an injectable component;
 * unknown keys under that prefix are ignored.
 */
package com.garralin.cutserver.config;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@ConfigurationProperties(ignoreUnknownFields=true, prefix="zookeeper")
@Component
public class ZookeeperConfig {

	/**
	 * Stays null when no address is configured.
	 */
	private String address;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

}
