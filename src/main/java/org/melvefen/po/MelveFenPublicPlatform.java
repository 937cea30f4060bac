/*
 * Stores one official account as a row keyed by a database-generated id, holding its appId,
 * original id and weixinId. The web test finds this row by appId and expects originalId to be the
 * account's gh_ id.
 */
package org.melvefen.po;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * @description 公众号基础信息
 * @project melveFen
 */
@Entity
public class MelveFenPublicPlatform{
	/**
	 * With IDENTITY generation, id stays null until the row is inserted, and then the database
	 * assigns it.
	 */
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	private Long id;
	private String appId;
	private String originalId;
	private String weixinId;
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public String getOriginalId() {
		return originalId;
	}
	public void setOriginalId(String originalId) {
		this.originalId = originalId;
	}
	public String getWeixinId() {
		return weixinId;
	}
	public void setWeixinId(String weixinId) {
		this.weixinId = weixinId;
	}
}
