/*
 * Holds map server settings bound from properties and builds the server's endpoint URLs by
 * appending fixed paths to the base url.
 */
package com.garralin.cutserver.config;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * Spring binds mapserver.url and mapserver.defaultCenter here; unknown keys under that prefix are
 * ignored instead of stopping startup.
 */
@ConfigurationProperties(ignoreUnknownFields=true, prefix="mapserver")
@Component
public class MapServerConfig {

	private String url;

	private String defaultCenter;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDefaultCenter() {
		return defaultCenter;
	}

	public void setDefaultCenter(String defaultCenter) {
		this.defaultCenter = defaultCenter;
	}

	/**
	 * Plain string concatenation: a base url x gives x/styleInfo/save.do, and an unset url gives
	 * "null/styleInfo/save.do".
	 */
	public String getSaveStyleUrl() {
		return url + "/styleInfo/save.do";
	}

	public String getDefaultSourceUrl() {
		return url + "/serverInfo/";
	}

	public String getGenerateTmpStyleUrl() {
		return url + "/styleInfo/tmp";
	}

}
