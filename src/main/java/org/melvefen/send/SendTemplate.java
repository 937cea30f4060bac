/*
 * Base class for requests to the WeChat API. A subclass constructor passes the endpoint url and
 * fills param, and also body when it posts; send() then builds the query, makes the call, checks
 * errcode and hands the reply text to getResultBean. In test mode send() skips the network and
 * passes null, and each subclass substitutes a fixed reply.
 */
package org.melvefen.send;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import jsontag.exception.JsonTagException;
import jsontag.json.JtJSONObject;
import jsontag.util.JarResourceUtil;

import org.melvefen.factory.MelveFenFactory;

/**
 * @description 向微信平台发送请求的模板：子类给出接口url与参数，并把回复转为结果bean
 * <p>
 * 调试模式时不发送请求，getResultBean收到null。系统属性melvefen.api-url可把https://api.weixin.qq.com指向别的地址
 * @project melveFen
 */
public abstract class SendTemplate {
	private static final String WEIXIN_API="https://api.weixin.qq.com";
	
	private String url;
	/**
	 * 请求参数，放在url的query中
	 */
	protected Map<String, Object> param;
	/**
	 * POST的请求体，为空时发送GET请求
	 */
	protected String body;
	protected boolean isTestMode;
	
	public SendTemplate(String url){
		this.url=url.replace(WEIXIN_API, System.getProperty("melvefen.api-url", WEIXIN_API));
		// Test mode is read once at construction, so changing it later affects only requests built
		// afterwards.
		this.isTestMode=MelveFenFactory.getWeixinConfig().getTestMode();
	}
	
	/**
	 * 返回值非0的errcode以JsonTagException(errmsg, errcode)抛出
	 */
	public Object send() throws IOException{
		if(isTestMode){
			return getResultBean(null);
		}
		StringBuilder sb=new StringBuilder(url);
		// param must be non-null before send(), even when there is nothing to pass, because it is
		// iterated here.
		for(Map.Entry<String, Object> e:param.entrySet()){
			// The first parameter opens the query with '?' and the rest join with '&', so a=1,b=2
			// gives url?a=1&b=2.
			sb.append(sb.indexOf("?")<0?'?':'&').append(e.getKey()).append('=')
			.append(URLEncoder.encode(String.valueOf(e.getValue()), "utf-8"));
		}
		HttpURLConnection conn=(HttpURLConnection)new URL(sb.toString()).openConnection();
		// Only a non-null body turns the request into a POST; otherwise HttpURLConnection sends a
		// GET.
		if(body!=null){
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			try(OutputStream out=conn.getOutputStream()){
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		String result;
		// An HTTP error status makes getInputStream throw IOException, so such failures never
		// reach the errcode check.
		try(InputStream in=conn.getInputStream()){
			result=JarResourceUtil.read(in);
		}
		Map<?, ?> reply=JtJSONObject.parseObject(result, Map.class);
		Number errcode=(Number)reply.get("errcode");
		// A reply without errcode, like the test-mode user-info reply, counts as success.
		if(errcode!=null&&errcode.intValue()!=0){
			throw new JsonTagException(String.valueOf(reply.get("errmsg")), errcode.intValue());
		}
		return getResultBean(result);
	}
	
	/**
	 * 把回复转为结果bean，调试模式时result为null
	 */
	protected abstract <T> T getResultBean(String result);
}
