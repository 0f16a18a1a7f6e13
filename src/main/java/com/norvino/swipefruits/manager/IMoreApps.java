/*
 * Supplies two link strings, a main link and an info link.
 */
package com.norvino.swipefruits.manager;

/**
 * More Apps
 *
 */
public interface IMoreApps {
	public String link();
	public String infoLink();
}
