/*
 * Links one WeChat user to the mini program by openid, with weixinUserId giving the MelveFenUser
 * row. The web test expects two logins with the same code to reuse this one row.
 */
package org.melvefen.po;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * @description 小程序与微信用户的关联
 * @project melveFen
 */
@Entity
public class MelveFenSmallPlatformUser{
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	private Long id;
	private Long weixinUserId;
	private String openid;
	private Date createTime;
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public Long getWeixinUserId() {
		return weixinUserId;
	}
	public void setWeixinUserId(Long weixinUserId) {
		this.weixinUserId = weixinUserId;
	}
	public String getOpenid() {
		return openid;
	}
	public void setOpenid(String openid) {
		this.openid = openid;
	}
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
