/*
 * Carries what a page needs to call the JS-SDK: a nonce, a timestamp and the SHA-1 signature over
 * ticket, nonce, timestamp and page url.
 */
package org.melvefen.bean.publicplatform;

/**
 * @description 页面调用JS-SDK所需的签名
 * @project melveFen
 */
public class JsApiSignatureBean{
	private String nonceStr;
	/**
	 * 单位秒
	 */
	private Long timestamp;
	private String signature;
	
	public String getNonceStr() {
		return nonceStr;
	}
	public void setNonceStr(String nonceStr) {
		this.nonceStr = nonceStr;
	}
	public Long getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(Long timestamp) {
		this.timestamp = timestamp;
	}
	public String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
}
