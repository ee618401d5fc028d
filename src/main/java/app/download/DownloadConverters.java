/*
 * Exposes one shared ItemConverter, created once when the class is initialized.
 */
package app.download;

import app.account.AppInitFunction;

public abstract class DownloadConverters {
	public static final ItemConverter converter = new ItemConverter(new AppInitFunction(21));
}
