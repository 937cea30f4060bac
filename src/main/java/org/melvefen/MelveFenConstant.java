package org.melvefen;

/**
 * @description  jtWeixin用到的静态变量
 * @project melveFen
 */
public class MelveFenConstant {
	
	/**
	 * session中存放微信web平台的用户信息的key
	 */
	public static final String MELVEFEN_PUBLICPLATFORM_USER_KEY="melveFenPublicPlatformUser";
	
	/**
	* @description 无效的accessToken错误码
	* @project melveFen
	 */
	public static final int ERRCODE_ACCESS_TOKEN_INVALID=40001;

}
