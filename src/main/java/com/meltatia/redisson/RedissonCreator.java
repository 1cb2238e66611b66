/*
 * Builds a Redisson client for a single Redis server described by a RedisServiceInfo. Each call
 * creates its own daemon Netty event loop group sized from the properties and hands it to the
 * Redisson config. RedissonPlugin shuts that group down after the client. The service's address,
 * TCP timeouts and flags, optional password and the connector config's pool bounds are set before
 * the client is created.
 */
package com.meltatia.redisson;

import com.meltatia.cfg.ApplicationProperties;

import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.util.concurrent.DefaultThreadFactory;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.redisson.Redisson;
import org.redisson.api.RedissonClient;
import org.redisson.config.Config;
import org.redisson.config.SingleServerConfig;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cloud.service.AbstractServiceConnectorCreator;
import org.springframework.cloud.service.ServiceConnectorConfig;
import org.springframework.cloud.service.common.RedisServiceInfo;

public class RedissonCreator extends AbstractServiceConnectorCreator<RedissonClient, RedisServiceInfo> {
	private final Logger logger = LoggerFactory.getLogger( getClass() );
	private final ApplicationProperties props;

	public RedissonCreator(ApplicationProperties props) {
		this.props = Objects.requireNonNull( props );
	}

	@Override
	public RedissonClient create(RedisServiceInfo serviceInfo, ServiceConnectorConfig serviceConnectorConfig) {
		// Any other ServiceConnectorConfig type fails here with a ClassCastException, and a null
		// one fails later at apply.
		RedissonConnectorConfig rcfg = (RedissonConnectorConfig) serviceConnectorConfig;

		// Daemon threads let the JVM exit even if the client is never shut down.
		boolean isDaemon = true;
		Integer nThreads = props.NETTY_WORKER_POOL_SIZE.get();
		DefaultThreadFactory threadFactory = new DefaultThreadFactory( "redisson-netty", isDaemon );
		NioEventLoopGroup eventLoopGroup = new NioEventLoopGroup( nThreads, threadFactory );

		Config config = new Config();
		config.setEventLoopGroup( eventLoopGroup );

		SingleServerConfig singleServer = config.useSingleServer();
		singleServer.setAddress( String.format( "%s://%s:%d", serviceInfo.getScheme(), serviceInfo.getHost(), serviceInfo.getPort() ) );

		// These properties are in seconds, so 5 becomes 5000 milliseconds.
		singleServer.setConnectTimeout( (int) TimeUnit.SECONDS.toMillis( props.TCP_CONNECTION_TIMEOUT.get() ) );
		singleServer.setTimeout( (int) TimeUnit.SECONDS.toMillis( props.TCP_SOCKET_TIMEOUT.get() ) );
		singleServer.setKeepAlive( props.TCP_KEEP_ALIVE.get() );
		singleServer.setTcpNoDelay( props.TCP_NODELAY.get() );

		// A null or empty password leaves authentication unset.
		if ( StringUtils.isNotEmpty( serviceInfo.getPassword() ) ) {
			singleServer.setPassword( serviceInfo.getPassword() );
		}
		rcfg.apply( singleServer );

		logger.info(
				"creating jedis pool (schema={}, host={},port={},pool={})",
				serviceInfo.getScheme(),
				serviceInfo.getHost(),
				serviceInfo.getPort(),
				rcfg.maxConnections );
		return Redisson.create( config );
	}
}
