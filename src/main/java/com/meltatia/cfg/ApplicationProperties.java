/*
 * Turns a Properties object into typed, lazily read settings: each public supplier looks up its
 * key on every get, parses it, and falls back to its default when the key is absent.
 */
package com.meltatia.cfg;

import java.util.Optional;
import java.util.Properties;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Each setting reads its current value from the given properties, else its default. Timeouts
 * are in seconds.
 */
public class ApplicationProperties {
	/**
	 * These initializers run before the constructor assigns props, which works only because each
	 * lambda reads props when called, not when built.
	 */
	public final Supplier<Integer> REDIS_POOL_MIN_SIZE = prop( "redis.pool.min.size", 24, Integer::valueOf );
	public final Supplier<Integer> REDIS_POOL_MAX_SIZE = prop( "redis.pool.max.size", 64, Integer::valueOf );
	public final Supplier<Integer> NETTY_WORKER_POOL_SIZE = prop( "netty.worker.pool.size", 0, Integer::valueOf );
	public final Supplier<Integer> TCP_CONNECTION_TIMEOUT = prop( "tcp.connection.timeout", 10, Integer::valueOf );
	public final Supplier<Integer> TCP_SOCKET_TIMEOUT = prop( "tcp.socket.timeout", 3, Integer::valueOf );
	public final Supplier<Boolean> TCP_KEEP_ALIVE = prop( "tcp.keep.alive", false, Boolean::valueOf );
	public final Supplier<Boolean> TCP_NODELAY = prop( "tcp.nodelay", true, Boolean::valueOf );

	private final Properties props;

	public ApplicationProperties(Properties props) {
		this.props = props;
	}

	private <T> Supplier<T> prop(String key, T defaultValue, Function<String, T> parse) {
		// For example, redis.pool.max.size set to "4" yields 4 and unset yields 64; a value
		// Integer.valueOf cannot parse throws NumberFormatException on get.
		return () -> Optional.ofNullable( props.getProperty( key ) ).map( parse ).orElse( defaultValue );
	}
}
