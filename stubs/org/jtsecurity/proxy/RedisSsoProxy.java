package org.jtsecurity.proxy;

import jsontag.json.JtJSONObject;
import redis.clients.jedis.Jedis;

/**
 * Stand-in for the jtsecurity framework's single-sign-on store (the framework cannot be had): the
 * user, as JSON, under its token in the local Redis server (localhost:6379), for the session
 * timeout.
 */
public class RedisSsoProxy {

	public static void setUserToRedis(Object user, int sessionTimeout) {
		String json = JtJSONObject.toJSONString(user);
		String token = JtJSONObject.parseObject(json, java.util.Map.class).get("token").toString();
		try (Jedis jedis = new Jedis("localhost", 6379)) {
			jedis.setex(token, sessionTimeout, json);
		}
	}
}
