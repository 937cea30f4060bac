package org.jtsecurity.factory;

/**
 * Stand-in for the jtsecurity framework's factory (the framework cannot be had): its settings
 * come from the system properties jtsecurity.sso-mode (off unless "true") and
 * jtsecurity.session-timeout (seconds, 1800 unless set).
 */
public class JtSecurityFactory {

	public static SecurityConfig getSecurityConfig() {
		return new SecurityConfig();
	}

	public static class SecurityConfig {
		public boolean getSsoMode() {
			return Boolean.getBoolean("jtsecurity.sso-mode");
		}

		public int getSessionTimeout() {
			return Integer.getInteger("jtsecurity.session-timeout", 1800);
		}
	}
}
