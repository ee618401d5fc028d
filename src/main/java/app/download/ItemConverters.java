/*
 * Holds one static ItemConverter built from DatabaseProviderFactory.INSTANCE when the class is
 * initialized.
 */
package app.download;

public abstract class ItemConverters {
	public static final ItemConverter converter = new ItemConverter(DatabaseProviderFactory.INSTANCE);
}
