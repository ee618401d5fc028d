/*
 * Provides one ProgressConverter instance, shared through a static final field.
 */
package app.download;

import app.account.AppInitFunction;

public abstract class ProgressConverters {
	public static final ProgressConverter converter = new ProgressConverter(new AppInitFunction(22));
}
