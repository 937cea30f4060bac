/*
 * Wraps one configured open-platform PlatformBean; MelveFenFactory builds one per entry, keyed by
 * platform name, with no token or network setup.
 */
package org.melvefen.bean.publicplatform;

import org.melvefen.bean.config.PlatformBean;

/**
 * @description 微信开放平台bean,用于开放平台的第三方开发服务
 * @project melveFen
 */
public class OpenPlatformBean {
	
	/**
	 * 微信平台bean
	 */
	private PlatformBean platform;
	
	public OpenPlatformBean(PlatformBean platform){
		this.platform=platform;
	}

	public PlatformBean getPlatform() {
		return platform;
	}

	public void setPlatform(PlatformBean platform) {
		this.platform = platform;
	}
	
	
	
}
