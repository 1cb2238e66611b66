/*
 * Lazily creates and caches one instance per plugin: set the bootstrap first, then get() builds it
 * through createOnce and destroy() releases it through destroyOnce.
 */
package com.meltatia.di;

import com.meltatia.boot.Bootstrap;
import com.meltatia.cfg.ApplicationProperties;

/**
 * A plugin bound to a {@link Bootstrap}; its instance is created on the first get and destroyed
 * once.
 */
public abstract class AbstractBootstrapPlugin<T> {
	protected final Class<T> type;
	private Bootstrap bootstrap;
	private T instance;

	protected AbstractBootstrapPlugin(Class<T> type) {
		this.type = type;
	}

	public void setBootstrap(Bootstrap bootstrap) throws Exception {
		this.bootstrap = bootstrap;
	}

	protected ApplicationProperties props() {
		// Throws NullPointerException if setBootstrap has not been called yet.
		return bootstrap.props();
	}

	public synchronized T get() throws Exception {
		if ( instance == null ) {
			// If createOnce throws, instance stays null and the next get tries again.
			instance = createOnce();
		}
		return instance;
	}

	public synchronized void destroy() throws Exception {
		if ( instance != null ) {
			destroyOnce( instance );
			// Clearing the field lets a later get create a fresh instance.
			instance = null;
		}
	}

	protected abstract T createOnce() throws Exception;
	protected abstract void destroyOnce(T instance) throws Exception;
}
