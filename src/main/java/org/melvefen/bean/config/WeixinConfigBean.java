package org.melvefen.bean.config;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.List;

import jsontag.bean.factory.ModuleBean;

/**
 * @description 微信配置类，负责在配置文件中读取配置信息并保存到对象中
 * @project melveFen
 */
@XStreamAlias("weixin")
public class WeixinConfigBean extends ModuleBean{
	
	/**
	 * 调试模式
	 */
	@XStreamAlias("test-mode")
	private Boolean testMode;
	
	/**
	 * 微信公众平台列表
	 */
	@XStreamAlias("public-platforms")
	private List<PlatformBean> publicPlatforms;
	/**
	 * 微信开放平台列表
	 */
	@XStreamAlias("open-platforms")
	private List<PlatformBean> openPlatforms;
	/**
	 * 微信小应用列表
	 */
	@XStreamAlias("small-platforms")
	private List<PlatformBean> smallPlatforms;
	
	
	/**
	 * An absent test-mode element leaves the field null. Returning false here lets callers negate
	 * the result, as MelveFenFactory.init does, without unboxing null.
	 */
	public Boolean getTestMode() {
		if(testMode==null){
			return false;
		}
		return testMode;
	}
	public void setTestMode(Boolean testMode) {
		this.testMode = testMode;
	}
	/**
	 * This is null when the element is absent. MelveFenFactory.init checks for both null and empty
	 * before building beans.
	 */
	public List<PlatformBean> getPublicPlatforms() {
		return publicPlatforms;
	}
	public void setPublicPlatforms(List<PlatformBean> publicPlatforms) {
		this.publicPlatforms = publicPlatforms;
	}
	public List<PlatformBean> getOpenPlatforms() {
		return openPlatforms;
	}
	public void setOpenPlatforms(List<PlatformBean> openPlatforms) {
		this.openPlatforms = openPlatforms;
	}
	public List<PlatformBean> getSmallPlatforms() {
		return smallPlatforms;
	}
	public void setSmallPlatforms(List<PlatformBean> smallPlatforms) {
		this.smallPlatforms = smallPlatforms;
	}
	
	
	
}
