/*
 * Event reporting contract: generic events with category, action, optional label and value, thrown
 * errors, and clicks keyed by category or object.
 */
package com.norvino.swipefruits.manager;

/**
 * <p>
 * Event manager
 * </p>
 *
 */
public interface IEventManager {
	public void event(String category, String action, String label, Long value);

	public void event(String category, String action, String label);

	public void event(Throwable t);
	
	public void eventClick(String category, String label);
	
	public void eventClick(Object object, String label);
}
