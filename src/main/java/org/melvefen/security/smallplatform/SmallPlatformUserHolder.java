/*
 * Keeps signed-in mini program users in memory by token, so one user may hold several tokens until
 * removeUser drops them all.
 */
package org.melvefen.security.smallplatform;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SmallPlatformUserHolder {
	/**
	 * Token-to-user map shared by all requests, like PublicPlatformUserHolder's.
	 */
	private static final Map<String, SmallPlatformUser> userMap=Collections.synchronizedMap(new HashMap<String, SmallPlatformUser>());
	/**
	 * Putting a token a second time replaces the user held under it.
	 */
	public static void putUserMap(String token,SmallPlatformUser user){
		userMap.put(token, user);
	}
	/**
	 * 清除同一小程序用户已登录的所有token
	 */
	public static void removeUser(SmallPlatformUser user){
		// The values view of a synchronized map runs removeIf under the map's lock, and matching
		// is by id, so copies of the user count too.
		userMap.values().removeIf(u->u.getSmallPlatformUserId().equals(user.getSmallPlatformUserId()));
	}
}
