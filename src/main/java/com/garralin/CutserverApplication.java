/*
 * Starts the Spring Boot application from the command-line arguments.
 */
package com.garralin;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class CutserverApplication {

	public static void main(String[] args) {
		// The registered shutdown hook closes the application context when the JVM exits.
		SpringApplication.run(CutserverApplication.class, args).registerShutdownHook();
	}
}
