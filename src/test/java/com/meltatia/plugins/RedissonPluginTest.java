/*
 * Tests the Redisson plugin against a live Redis at localhost:6380, covering lazy cached creation,
 * use of an explicit service without any cloud lookup, password handling, pool and timeout
 * settings from properties, shutdown on destroy, and failure when no service of a type is bound.
 */
package com.meltatia.plugins;

import static org.junit.jupiter.api.Assertions.*;

import com.meltatia.boot.Bootstrap;
import com.meltatia.cfg.ApplicationProperties;
import com.meltatia.redisson.RedissonConnectorConfig;
import com.meltatia.redisson.RedissonCreator;
import com.meltatia.ups.UPSs;

import java.util.Properties;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.junit.jupiter.api.Test;
import org.redisson.Redisson;
import org.redisson.api.RedissonClient;
import org.redisson.config.SingleServerConfig;
import org.springframework.cloud.Cloud;
import org.springframework.cloud.service.common.MysqlServiceInfo;
import org.springframework.cloud.service.common.RedisServiceInfo;

class RedissonPluginTest {
	private static final String URI = "redis://:s3cret@localhost:6380";
	private final Properties properties = new Properties();
	/**
	 * Shares the properties object, so values set inside a test still reach the settings, because
	 * each supplier reads on get.
	 */
	private final Bootstrap bootstrap = new Bootstrap( new ApplicationProperties( properties ) );

	@Test
	void findsTheRedisServiceAmongTheUserProvidedOnes() throws Exception {
		RedissonPlugin plugin = new RedissonPlugin();
		plugin.setBootstrap( bootstrap );
		Redisson redisson = plugin.get();
		redisson.getBucket( "job1" ).set( "stored" );
		assertEquals( "stored", redisson.getBucket( "job1" ).get() );
		// The second get returns the cached instance rather than a new client.
		assertSame( redisson, plugin.get() );
		plugin.destroy();
	}

	@Test
	void usesTheGivenServiceWithItsPasswordAndLooksUpNoCloud() throws Exception {
		// Any call to cloud() fails the test, proving the given service info is used on its own.
		Bootstrap noCloud = new Bootstrap( bootstrap.props() ) {
			@Override
			public Cloud cloud() {
				throw new AssertionError();
			}
		};
		RedissonPlugin plugin = new RedissonPlugin( new RedisServiceInfo( "redis", URI ) );
		plugin.setBootstrap( noCloud );
		plugin.get().getBucket( "job2" ).set( "stored" );
		plugin.destroy();

		// Same server without the password; the connection is rejected, so the root cause message
		// carries the NOAUTH reply from Redis.
		plugin = new RedissonPlugin( new RedisServiceInfo( "redis", "redis://localhost:6380" ) );
		plugin.setBootstrap( noCloud );
		Exception e = assertThrows( Exception.class, plugin::get );
		assertTrue( ExceptionUtils.getRootCauseMessage( e ).contains( "NOAUTH" ) );
	}

	@Test
	void configuresTheClientFromThePropertiesAndTheFluentPoolSizes() {
		properties.setProperty( "redis.pool.max.size", "4" );
		properties.setProperty( "tcp.connection.timeout", "5" );
		properties.setProperty( "tcp.keep.alive", "true" );
		properties.setProperty( "tcp.nodelay", "false" );
		ApplicationProperties props = bootstrap.props();
		RedissonClient client = new RedissonCreator( props )
				.create( new RedisServiceInfo( "redis", URI ), new RedissonConnectorConfig( props ).minConnections( 1 ) );
		SingleServerConfig config = client.getConfig().useSingleServer();
		client.shutdown();
		assertEquals( 1, config.getConnectionMinimumIdleSize() );
		assertEquals( 4, config.getConnectionPoolSize() );
		// Timeouts are set in seconds and expected in milliseconds: 5 becomes 5000, and the unset
		// socket timeout default of 3 becomes 3000.
		assertEquals( 5000, config.getConnectTimeout() );
		assertEquals( 3000, config.getTimeout() );
		assertTrue( config.isKeepAlive() );
		assertFalse( config.isTcpNoDelay() );
	}

	@Test
	void destroyShutsTheClientDown() throws Exception {
		RedissonPlugin plugin = new RedissonPlugin( new RedisServiceInfo( "redis", URI ) );
		plugin.setBootstrap( bootstrap );
		Redisson redisson = plugin.get();
		plugin.destroy();
		assertTrue( redisson.isShuttingDown() );
	}

	@Test
	void discoveryFailsWhereNoServiceOfTheTypeIsBound() {
		Exception e = assertThrows( IllegalStateException.class,
				() -> UPSs.findRequiredServiceInfoByType( bootstrap.cloud(), MysqlServiceInfo.class ) );
		// The message includes the class name, so the simple name MysqlServiceInfo appears in it.
		assertTrue( e.getMessage().contains( "MysqlServiceInfo" ) );
	}
}
