/*
 * Servlet session listener that prints the id of each new session to standard output and does
 * nothing when a session is destroyed.
 */
package org.melvefen.listener;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public class SmallPlatformUserListener implements HttpSessionListener {

	@Override
	public void sessionCreated(HttpSessionEvent se) {
		System.out.println(se.getSession().getId());
	}

	@Override
	public void sessionDestroyed(HttpSessionEvent se) {
	}

}
