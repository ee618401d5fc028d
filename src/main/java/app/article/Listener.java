/*
 * Empty interface that declares no methods or constants.
 */
package app.article;

public interface Listener {
}
