/*
 * Initialises MelveFenFactory when the servlet context starts. Any IOException is rethrown as an
 * IllegalStateException, because contextInitialized cannot declare checked exceptions.
 */
package org.melvefen.listener;

import java.io.IOException;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.melvefen.factory.MelveFenFactory;

/**
 * @description 应用启动时初始化微信模块
 * @project melveFen
 */
public class MelveFenInitListener implements ServletContextListener {

	@Override
	public void contextInitialized(ServletContextEvent sce) {
		try {
			MelveFenFactory.init();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

}
