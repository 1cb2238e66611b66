/*
 * Carries the Redis connection pool bounds, read from application properties and adjustable
 * through the fluent setters, and copies them onto a Redisson single-server config when apply is
 * called.
 */
package com.meltatia.redisson;

import com.meltatia.cfg.ApplicationProperties;
import com.meltatia.common.ThrowableAction1;

import org.redisson.config.SingleServerConfig;
import org.springframework.cloud.service.ServiceConnectorConfig;

public class RedissonConnectorConfig implements ServiceConnectorConfig, ThrowableAction1<SingleServerConfig> {
	public int minConnections;
	public int maxConnections;

	public RedissonConnectorConfig(ApplicationProperties props) {
		minConnections = props.REDIS_POOL_MIN_SIZE.get();
		maxConnections = props.REDIS_POOL_MAX_SIZE.get();
	}

	public RedissonConnectorConfig maxConnections(int value) {
		maxConnections = value;
		return this;
	}

	public RedissonConnectorConfig minConnections(int value) {
		minConnections = value;
		return this;
	}

	@Override
	public void apply(SingleServerConfig config) {
		// The minimum becomes the count of idle connections kept open, and the maximum caps the
		// whole pool.
		config.setConnectionMinimumIdleSize( minConnections );
		config.setConnectionPoolSize( maxConnections );
	}
}
