/*
 * Action that signs a page URL for JS API use. It joins the named platform's ticket, a fresh
 * nonce, the current time in seconds and the url into one query-style string. It returns the
 * nonce, the timestamp and the SHA-1 hex digest of that string. Both fields are marked required.
 */
package org.melvefen.vos.publicplatform;

import java.util.Date;
import java.util.UUID;

import jsontag.annotation.JsonTagAnnotation;
import jsontag.annotation.validation.MyValidation;
import jsontag.interf.IDoAction;

import org.apache.commons.codec.digest.DigestUtils;
import org.melvefen.bean.publicplatform.JsApiSignatureBean;
import org.melvefen.factory.MelveFenFactory;

@JsonTagAnnotation(namespace="/weixin/public",actionValue="/get_js_api_signature.action")
public class GetJsApiSignature implements IDoAction<Object>{
	@MyValidation(exceptionDesc="url异常",required=true,maxlength=500)
	private String url;
	@MyValidation(exceptionDesc="publicPlatformName不能为空",required=true)
	private String publicPlatformName;

	@Override
	public Object doAction() throws Exception {
		Date now=new Date();
		// A UUID without its hyphens gives a 32-character hex nonce.
		String noncestr=UUID.randomUUID().toString().replaceAll("-", "");
		// The value is in whole seconds, not milliseconds, e.g. 1234567890123 ms becomes
		// 1234567890.
		Long timestamp=now.getTime()/1000;
		StringBuilder sig_sb=new StringBuilder();
		// Keys are appended in alphabetical order and the url is not encoded. An unknown
		// publicPlatformName makes get return null, and the call then throws NullPointerException.
		sig_sb.append("jsapi_ticket=").append(MelveFenFactory.getPublicPlatformBeanMap().get(publicPlatformName).getJsApiTicket().getTicket())
		.append("&noncestr=").append(noncestr).append("&timestamp=").append(timestamp)
		.append("&url=").append(url);
		// the ticket is masked so it does not end up in the log
		MelveFenFactory.melveFenLog.debug("sign str:jsapi_ticket=***"+sig_sb.substring(sig_sb.indexOf("&noncestr=")));
		JsApiSignatureBean j=new JsApiSignatureBean();
		j.setNonceStr(noncestr);
		j.setTimestamp(timestamp);
		j.setSignature(DigestUtils.sha1Hex(sig_sb.toString()));
		return j;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPublicPlatformName() {
		return publicPlatformName;
	}

	public void setPublicPlatformName(String publicPlatformName) {
		this.publicPlatformName = publicPlatformName;
	}


}
