/*
 * Carries the application properties to plugins and creates the Cloud on the first cloud() call
 * only; synchronization makes concurrent first calls share one lookup.
 */
package com.meltatia.boot;

import com.meltatia.cfg.ApplicationProperties;

import org.springframework.cloud.Cloud;
import org.springframework.cloud.CloudFactory;

/**
 * What the program hands to its plugins; the cloud is looked up on first use only.
 */
public class Bootstrap {
	private final ApplicationProperties props;
	private Cloud cloud;

	public Bootstrap(ApplicationProperties props) {
		this.props = props;
	}

	public ApplicationProperties props() {
		return props;
	}

	public synchronized Cloud cloud() {
		if ( cloud == null ) {
			cloud = new CloudFactory().getCloud();
		}
		return cloud;
	}
}
