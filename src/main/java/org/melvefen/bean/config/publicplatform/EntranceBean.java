/*
 * Holds one web-page entrance read from configuration through XStream as an entrance element. It
 * pairs an entrance name with the url of the page it opens.
 */
package org.melvefen.bean.config.publicplatform;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * @description 网页入口配置，通过入口名称获得入口页面url
 * @project melveFen
 */
@XStreamAlias("entrance")
public class EntranceBean{
	/**
	 * 入口名称
	 */
	private String name;
	/**
	 * 入口页面url
	 */
	private String url;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
