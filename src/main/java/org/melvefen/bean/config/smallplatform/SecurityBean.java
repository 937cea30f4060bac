/*
 * Holds a platform's security element as read by XStream, whose single value is a class name kept
 * as plain text.
 */
package org.melvefen.bean.config.smallplatform;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * @description 配置到的小应用的安全配置
 * @project melveFen
 */
@XStreamAlias("security")
public class SecurityBean{
	/**
	 * 用于关联微信用户与应用用户的类全名
	 */
	@XStreamAlias("associate-user-class")
	private String associateUserClass;

	public String getAssociateUserClass() {
		return associateUserClass;
	}

	public void setAssociateUserClass(String associateUserClass) {
		this.associateUserClass = associateUserClass;
	}

	
}
