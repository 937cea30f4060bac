/*
 * Wraps one configured small-platform PlatformBean; MelveFenFactory keys it by platform name and
 * does no further setup.
 */
package org.melvefen.bean.publicplatform;

import org.melvefen.bean.config.PlatformBean;

/**
 * @description 微信小应用平台bean
 * @project melveFen
 */
public class SmallPlatformBean {
	
	/**
	 * 微信平台bean
	 */
	private PlatformBean platform;
	
	public SmallPlatformBean(PlatformBean platform){
		this.platform=platform;
	}

	public PlatformBean getPlatform() {
		return platform;
	}

	public void setPlatform(PlatformBean platform) {
		this.platform = platform;
	}
	
	
	
}
