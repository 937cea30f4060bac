/*
 * Contract that loads user details for a given SmallPlatformUser.
 */
package org.melvefen.security.smallplatform;

public interface ISmallPlatformUserDetailsService {
	public SmallPlatformUser loadUser(SmallPlatformUser spu) throws Exception;
}
