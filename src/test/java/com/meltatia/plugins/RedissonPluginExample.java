/*
 * Runs a Redisson plugin by hand: builds it from the cloud or a given URI, stores each key=value
 * argument in a Redis map, prints the whole map and shuts the plugin down.
 */
package com.meltatia.plugins;

import com.meltatia.boot.Bootstrap;
import com.meltatia.cfg.ApplicationProperties;

import org.redisson.api.RMap;
import org.springframework.cloud.service.common.RedisServiceInfo;

/**
 * Does the loading program's part. Arguments: {@code cloud} or a Redis URI, then key=value pairs.
 */
public class RedissonPluginExample {
	public static void main(String[] args) throws Exception {
		RedissonPlugin plugin = "cloud".equals( args[0] )
				? new RedissonPlugin()
				: new RedissonPlugin( new RedisServiceInfo( "redis", args[0] ) );
		plugin.setBootstrap( new Bootstrap( new ApplicationProperties( System.getProperties() ) ) );
		RMap<String, String> map = plugin.get().getMap( "example" );
		for ( int i = 1; i < args.length; i++ ) {
			// The limit of 2 keeps any later '=' in the value, so a=b=c stores key a with value
			// b=c; an argument without '=' makes pair[1] throw.
			String[] pair = args[i].split( "=", 2 );
			map.put( pair[0], pair[1] );
		}
		System.out.println( map.readAllMap() );
		plugin.destroy();
	}
}
