/*
 * Adds nothing to LazyHolder and only forwards its Function1 to the superclass constructor.
 */
package app.download;

import app.lazy.LazyHolder;

import kotlin.jvm.functions.Function1;

public final class ItemConverter extends LazyHolder {
	public ItemConverter(Function1 function1) {
		super(function1);
	}
}
