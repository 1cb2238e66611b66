/*
 * Finds the first bound service info of the requested class, in the order the Cloud lists them,
 * and fails with an IllegalStateException naming the class when none matches.
 */
package com.meltatia.ups;

import org.springframework.cloud.Cloud;
import org.springframework.cloud.service.ServiceInfo;

/**
 * Lookups among the bound user-provided services (UPS).
 */
public final class UPSs {
	private UPSs() {}

	public static <T extends ServiceInfo> T findRequiredServiceInfoByType(Cloud cloud, Class<T> type) {
		for ( ServiceInfo serviceInfo : cloud.getServiceInfos() ) {
			if ( type.isInstance( serviceInfo ) ) {
				return type.cast( serviceInfo );
			}
		}
		throw new IllegalStateException( "no bound service of type " + type.getName() );
	}
}
