package com.meltatia.plugins;

import com.meltatia.boot.Bootstrap;
import com.meltatia.di.AbstractBootstrapPlugin;
import com.meltatia.redisson.RedissonConnectorConfig;
import com.meltatia.redisson.RedissonCreator;
import com.meltatia.ups.UPSs;

import java.util.Objects;

import org.redisson.Redisson;
import org.springframework.cloud.service.common.RedisServiceInfo;

/**
 * <p>
 * default constructor will lookup {@link RedisServiceInfo} from services discovery (UPS)
 * </p>
 * <p>
 * optionally you can provide overriding {@link RedisServiceInfo}, this will be used by {@link Redisson}.
 * </p>
 */
public class RedissonPlugin extends AbstractBootstrapPlugin<Redisson> {
	private RedisServiceInfo serviceInfo;

	public RedissonPlugin() {
		super( Redisson.class );
	}
	public RedissonPlugin(RedisServiceInfo serviceInfo) {
		super( Redisson.class );
		this.serviceInfo = Objects.requireNonNull( serviceInfo );
	}

	@Override
	public void setBootstrap(Bootstrap bootstrap) throws Exception {
		// Call the parent first so the plugin is bound to this bootstrap before the service lookup
		// below.
		super.setBootstrap( bootstrap );

		// A service info passed to the constructor takes precedence; discovery runs only when none
		// was given.
		if ( serviceInfo == null ) {
			serviceInfo = UPSs.findRequiredServiceInfoByType( bootstrap.cloud(), RedisServiceInfo.class );
		}
	}

	@Override
	protected Redisson createOnce() throws Exception {
		RedissonConnectorConfig rcfg = new RedissonConnectorConfig( props() );
		RedissonCreator creator = new RedissonCreator( props() );
		// The cast holds because RedissonCreator returns the client built by Redisson.create.
		return (Redisson) creator.create( serviceInfo, rcfg );
	}
	@Override
	protected void destroyOnce(Redisson redisson) throws Exception {
		redisson.shutdown();
		// Redisson leaves the event loop group that RedissonCreator hands it running.
		redisson.getConfig().getEventLoopGroup().shutdownGracefully();
	}
}
