/*
 * Provides one shared ItemConverter, built once when the class initializes.
 */
package app.download;

import app.account.AppInitFunction;

public abstract class StatusConverters {
	public static final ItemConverter converter = new ItemConverter(new AppInitFunction(23));
}
