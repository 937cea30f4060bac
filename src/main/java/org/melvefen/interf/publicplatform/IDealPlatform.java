/*
 * Contract for handling platform integration data carried in a PlatformBean; returns any result
 * object.
 */
package org.melvefen.interf.publicplatform;

import org.melvefen.bean.config.PlatformBean;

public interface IDealPlatform {

	/**
	* <p>Title:dealPlatform</p>
	* <p>Description:处理平台对接信息</p>
	*/
	Object dealPlatform(PlatformBean param) throws Exception;
}
