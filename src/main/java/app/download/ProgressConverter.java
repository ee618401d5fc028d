/*
 * A LazyHolder subclass that only passes its Function1 to the superclass.
 */
package app.download;

import app.lazy.LazyHolder;

import kotlin.jvm.functions.Function1;

public final class ProgressConverter extends LazyHolder {
	public ProgressConverter(Function1 function1) {
		super(function1);
	}
}
