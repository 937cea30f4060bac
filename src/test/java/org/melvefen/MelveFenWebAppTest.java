/*
 * Runs the web app from src/main/webapp in Jetty on a free port, with the melvefen.api-url
 * property pointing every API request at a local WeixinApiStandIn server, and drives the app's
 * actions over HTTP. call() returns a redirect's Location or else the body, event() posts a signed
 * push message, and find() reads rows through the jsontag DAO to check what the actions stored.
 * All tests share one server, one database and MelveFenFactory's static configuration. Tests that
 * change test mode or the platform list restore them in finally blocks, but the after-receive-msg
 * class stays set once assigned.
 */
package org.melvefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import jsontag.JsonTagContext;
import jsontag.JsonTagDispatcherServlet;
import jsontag.annotation.JsonTagAnnotation;
import jsontag.dao.JsonTagTemplateDaoImpl;
import jsontag.interf.IDoAction;
import jsontag.json.JtJSONObject;
import jsontag.util.ByteUtil;

import org.apache.commons.codec.digest.DigestUtils;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.melvefen.bean.config.PlatformBean;
import org.melvefen.bean.publicplatform.JsApiSignatureBean;
import org.melvefen.bean.publicplatform.receivemsg.ReceiveMsgBean;
import org.melvefen.factory.MelveFenFactory;
import org.melvefen.interf.publicplatform.IReceiveMsg;
import org.melvefen.po.MelveFenPublicPlatform;
import org.melvefen.po.MelveFenPublicPlatformUser;
import org.melvefen.po.MelveFenSmallPlatformUser;
import org.melvefen.po.MelveFenUser;
import org.melvefen.security.publicplatform.PublicPlatformUserHolder;

import weixinapi.WeixinApiStandIn;

/**
 * Starts the web app as web.xml declares it, beside the WeChat API stand-in, and calls its actions
 * over HTTP on localhost.
 */
public class MelveFenWebAppTest {
	private static final String PUBLIC = "/weixin/public/";
	/**
	 * This is the configured official account's appid, which appears in the authorize redirects
	 * and in the openids the tests build.
	 */
	private static final String APP_ID = "wx0123456789abcdef";
	/** sha1 of the sorted token "melvefen", timestamp "1" and nonce "n" */
	private static final String SIGNATURE = DigestUtils.sha1Hex("1" + "melvefen" + "n");
	/**
	 * This is a server check carrying echostr; each caller appends the signature.
	 */
	private static final String SERVER_CHECK = PUBLIC + "receive_msg_server.action?echostr=hello&timestamp=1&nonce=n&signature=";
	/**
	 * This is the callback the entrance redirects to; the later tests append a code and a state to
	 * it.
	 */
	private static final String AUTHORIZE_USER = "/weixin/public/web_page_authorize_user.action?entranceName=index&publicPlatformName=demo";
	/**
	 * restartedApi takes over from api once userInfoIsAskedAgainWithANewTokenAfter40001 restarts
	 * the server on the same port.
	 */
	private static WeixinApiStandIn api, restartedApi;
	private static Server jetty;
	/**
	 * This holds the scheme, host and actual port of Jetty, and is set once Jetty has started.
	 */
	private static String base;

	/** the module user's class named in after-receive-msg */
	public static class AfterReceiveMsg implements IReceiveMsg {
		/**
		 * The handler sets this on every message it receives, so it always holds the latest one.
		 */
		static ReceiveMsgBean received;

		public Object receiveMsg(ReceiveMsgBean rm, JsonTagTemplateDaoImpl templateDao) {
			return received = rm;
		}
	}

	/** a module user's action that reads the web-page user */
	@JsonTagAnnotation(namespace = "/weixin/test", actionValue = "/user.action")
	public static class UserAction implements IDoAction<Object> {
		/**
		 * The reply shows which user the module resolved for the request's token parameter, or
		 * else the module's error JSON.
		 */
		public Object doAction() {
			return PublicPlatformUserHolder.getUser();
		}
	}

	/**
	 * This runs once for the class, and the web app's own startup already sends API requests,
	 * which the first test inspects.
	 */
	@BeforeClass
	public static void start() throws Exception {
		api = new WeixinApiStandIn(0);
		// The property must be set before jetty.start(), because startup already sends requests
		// and each SendTemplate reads the property when it is built.
		System.setProperty("melvefen.api-url", "http://localhost:" + api.getPort());
		WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
		// Loading parent-first makes the web app use the test's own MelveFenFactory and holder
		// classes, so their static state is the same on both sides.
		webapp.setParentLoaderPriority(true);
		ServletHolder userAction = new ServletHolder(JsonTagDispatcherServlet.class);
		// The extra dispatcher receives UserAction's class name as its actions parameter, so
		// /weixin/test/user.action runs UserAction.
		userAction.setInitParameter("actions", UserAction.class.getName());
		webapp.addServlet(userAction, "/weixin/test/*");
		// Port 0 lets the system pick a free port, which is read back below to build base.
		jetty = new Server(0);
		jetty.setHandler(webapp);
		jetty.start();
		base = "http://localhost:" + ((ServerConnector) jetty.getConnectors()[0]).getLocalPort();
	}

	@AfterClass
	public static void stop() throws Exception {
		// Afterwards, whichever API server is still live is stopped.
		jetty.stop();
		(restartedApi == null ? api : restartedApi).stop();
	}

	/** the Location of a redirect, else the body */
	private static String call(String path, String xml) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		// Redirects are not followed, so their Location header can be returned.
		c.setInstanceFollowRedirects(false);
		if (xml != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "text/xml");
			// Writing a body makes HttpURLConnection send a POST instead of a GET.
			c.getOutputStream().write(xml.getBytes(StandardCharsets.UTF_8));
		}
		// Reading the header sends the request.
		String location = c.getHeaderField("Location");
		// getInputStream throws for error statuses, so an error page fails the test instead of
		// being returned.
		return location != null ? location : new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	private static String event(String openid, String event) throws IOException {
		// This message carries no echostr, so it is handled as a pushed message and not as a
		// server check; ToUserName is the original id that the startup test expects to be saved.
		return call(PUBLIC + "receive_msg_server.action?timestamp=1&nonce=n&signature=" + SIGNATURE,
				"<xml><ToUserName>gh_0123456789ab</ToUserName><FromUserName>" + openid + "</FromUserName>"
						+ "<MsgType>event</MsgType><Event>" + event + "</Event></xml>");
	}

	private static <T> T find(Class<T> clazz, String hql, Object... params) {
		// The ? placeholders in the HQL are filled from params in order.
		return JsonTagContext.getJsonTagDao().findObjectFromListByHql(clazz, hql, params);
	}

	private static MelveFenPublicPlatformUser platformUser(String openid) {
		return find(MelveFenPublicPlatformUser.class, "from MelveFenPublicPlatformUser where openId=?", openid);
	}

	@Test
	public void startFetchesTokenCreatesMenuAndSavesPlatform() {
		// served records request paths in order: the token comes before the menu creation, which
		// needs it.
		assertEquals("/cgi-bin/token", api.served.get(0));
		assertEquals("/cgi-bin/menu/create", api.served.get(1));
		assertEquals("gh_0123456789ab", find(MelveFenPublicPlatform.class, "from MelveFenPublicPlatform where appId=?", APP_ID).getOriginalId());
	}

	@Test
	public void serverCheckAnswersEchostrOnlyForTheRightSignature() throws IOException {
		assertEquals("hello", call(SERVER_CHECK + SIGNATURE, null));
		// A signature over only the timestamp and token does not match, so the reply is empty
		// instead of echostr.
		assertEquals("", call(SERVER_CHECK + DigestUtils.sha1Hex("1melvefen"), null));
	}

	@Test
	public void aPlatformBehindOneThatIsNotInAssociateUserModeIsCheckedAndGetsItsMessages() throws Exception {
		// The extra platform comes first and has another token, so the check below passes only if
		// the module moves past it to the matching platform.
		PlatformBean other = new PlatformBean();
		other.setPlatformName("other");
		other.setToken("other");
		other.setOriginalId("gh_other");
		other.setAppId("wxother");
		other.setAppSecret("secret");
		other.setAssociateUserMode(false);
		List<PlatformBean> platforms = MelveFenFactory.getWeixinConfig().getPublicPlatforms();
		platforms.add(0, other);
		// init runs again so the module picks up the extended list.
		MelveFenFactory.init();
		try {
			assertEquals("hello", call(SERVER_CHECK + SIGNATURE, null));
			// gina's event is sent to gh_0123456789ab, not gh_other, and must still be stored.
			event("gina", "subscribe");
			assertEquals(1, (int) platformUser("gina").getSubscribe());
		} finally {
			// Removing the platform and initialising again restores the single-platform setup for
			// later tests.
			platforms.remove(other);
			MelveFenFactory.init();
		}
	}

	@Test
	public void subscribeUnsubscribeAndSubscribeAgain() throws IOException {
		// This setting is never reset; since received keeps only the last message, the check below
		// relies on carol's subscribe being that message.
		MelveFenFactory.getWeixinConfig().getPublicPlatforms().get(0).setAfterReceiveMsg(AfterReceiveMsg.class.getName());
		event("carol", "subscribe");
		MelveFenPublicPlatformUser user = platformUser("carol");
		assertEquals(1, (int) user.getSubscribe());
		assertEquals("carol", AfterReceiveMsg.received.getFromUserName());
		MelveFenUser weixinUser = JsonTagContext.getJsonTagDao().get(MelveFenUser.class, user.getWeixinUserId());
		// getBytes() uses the platform's default charset, so the expected hex depends on it.
		assertEquals(ByteUtil.byteArrayToHexString("用户arol".getBytes()), weixinUser.getNickname());

		event("carol", "unsubscribe");
		assertEquals(0, (int) platformUser("carol").getSubscribe());
		event("carol", "subscribe");
		assertEquals(1, (int) platformUser("carol").getSubscribe());
		// Subscribing again updates the existing link row instead of inserting a second one.
		assertEquals(user.getId(), platformUser("carol").getId());
	}

	@Test
	public void userInfoIsAskedAgainWithANewTokenAfter40001() throws IOException {
		// The new server reuses the old port, so the module's api url still reaches it, while its
		// served list starts empty.
		api.stop();
		restartedApi = new WeixinApiStandIn(api.getPort());
		event("dave", "subscribe");
		assertEquals(1, (int) platformUser("dave").getSubscribe());
		// The second request the new server records must be a token fetch.
		assertEquals("/cgi-bin/token", restartedApi.served.get(1));
	}

	@Test
	public void jsSdkSignatureSignsTheTicketAfterAnEntrance() throws IOException {
		// The entrance call comes before the signature request; the ticket read afterwards from
		// the platform bean is the one the signature must cover.
		call(PUBLIC + "web_page_entrance.action?entranceName=index&publicPlatformName=demo", null);
		String url = "http://localhost:8080/index.html";
		JsApiSignatureBean s = JtJSONObject.parseObject(call(PUBLIC + "get_js_api_signature.action?publicPlatformName=demo&url=" + url, null), JsApiSignatureBean.class);
		String ticket = MelveFenFactory.getPublicPlatformBeanMap().get("demo").getJsApiTicket().getTicket();
		// The keys are joined in alphabetical order (jsapi_ticket, noncestr, timestamp, url), and
		// the url is signed as given, without encoding.
		assertEquals(DigestUtils.sha1Hex("jsapi_ticket=" + ticket + "&noncestr=" + s.getNonceStr() + "&timestamp=" + s.getTimestamp() + "&url=" + url), s.getSignature());
	}

	@Test
	public void entranceRedirectsToAuthorizeAndInTestModeToTestAuthorize() throws IOException {
		String entrance = PUBLIC + "web_page_entrance.action?entranceName=index&publicPlatformName=demo";
		String redirect = "appid=" + APP_ID + "&redirect_uri=" + URLEncoder.encode("http://localhost" + AUTHORIZE_USER, "utf-8");
		assertTrue(call(entrance, null).startsWith("https://open.weixin.qq.com/connect/oauth2/authorize?" + redirect));
		MelveFenFactory.getWeixinConfig().setTestMode(true);
		try {
			// In test mode the same query goes to the app's own test_authorize action under base.
			assertTrue(call(entrance, null).startsWith(base + PUBLIC + "test_authorize.action?" + redirect));
		} finally {
			MelveFenFactory.getWeixinConfig().setTestMode(false);
		}
	}

	@Test
	public void testAuthorizeAddsTheCodeToTheRedirectUriInTestModeOnly() throws IOException {
		String testAuthorize = PUBLIC + "test_authorize.action?redirect_uri=";
		// Outside test mode this action only returns the error JSON with code -1.
		assertEquals("{\"message\":\"非调试模式\",\"code\":-1}", call(testAuthorize + "http%3A%2F%2Flocalhost%2Fa", null));
		MelveFenFactory.getWeixinConfig().setTestMode(true);
		try {
			assertEquals("http://localhost/a?code=ttt&state=test", call(testAuthorize + "http%3A%2F%2Flocalhost%2Fa", null));
			assertEquals("http://localhost" + AUTHORIZE_USER + "&code=ttt&state=test",
					call(testAuthorize + URLEncoder.encode("http://localhost" + AUTHORIZE_USER, "utf-8"), null));
		} finally {
			MelveFenFactory.getWeixinConfig().setTestMode(false);
		}
	}

	@Test
	public void webPageUserIsHeldUnderARandomTokenNotItsOpenid() throws IOException {
		// The test relies on code erin resolving to this openid, so the event creates that
		// openid's link row first.
		String openid = "o-" + APP_ID + "-erin";
		event(openid, "subscribe");
		String entrance = "http://localhost:8080/index.html?token=";
		// The callback redirects to the entrance page with a token appended after token=.
		String redirect = call(AUTHORIZE_USER + "&code=erin", null);
		assertTrue(redirect.startsWith(entrance));
		// The token taken from the redirect leads back to the row of the openid that subscribed.
		MelveFenPublicPlatformUser user = JtJSONObject.parseObject(call("/weixin/test/user.action?token=" + redirect.substring(entrance.length()), null), MelveFenPublicPlatformUser.class);
		assertEquals(platformUser(openid).getId(), user.getId());
		// Passing the openid as the token finds no user, while passing no token at all gives the
		// other error, code 91.
		assertEquals("{\"message\":\"微信用户信息异常\",\"code\":-1}", call("/weixin/test/user.action?token=" + openid, null));
		assertEquals("{\"message\":\"token参数异常\",\"code\":91}", call("/weixin/test/user.action", null));
	}

	@Test
	public void miniProgramLoginCreatesThenUpdatesTheUserButNotItsUnionid() throws IOException {
		String login = "/weixin/small/get_session_key_by_code.action?platformName=mini&code=";
		// Both logins use code frank and differ only in the profile JSON sent.
		String first = call(login + "frank&melveFenUser=" + URLEncoder.encode("{\"nickname\":\"Frank\"}", "utf-8"), null);
		String second = call(login + "frank&melveFenUser=" + URLEncoder.encode("{\"city\":\"Paris\",\"unionid\":\"u-x\"}", "utf-8"), null);
		// Because the two replies differ, each login issues something new.
		assertNotEquals(first, second);
		// The openid is built from the mini program's appid, not from APP_ID.
		MelveFenSmallPlatformUser user = find(MelveFenSmallPlatformUser.class, "from MelveFenSmallPlatformUser where openid=?", "o-wxfedcba9876543210-frank");
		MelveFenUser weixinUser = JsonTagContext.getJsonTagDao().get(MelveFenUser.class, user.getWeixinUserId());
		assertEquals("Paris", weixinUser.getCity());
		// The nickname from the first login survives the second login, which brought only city and
		// unionid.
		assertEquals("Frank", weixinUser.getNickname());
		// The u-x sent by the client does not replace the stored u-frank.
		assertEquals("u-frank", weixinUser.getUnionid());
		// There is one login-info row for each of the two logins.
		assertEquals(2L, (long) find(Long.class, "select count(*) from MelveFenSmallPlatformUserLoginInfo where melveFenSmallPlatformUserId=?", user.getId()));
		// A login with an empty code is refused with code -1.
		assertEquals("{\"message\":\"code格式异常\",\"code\":-1}", call(login, null));
	}
}
