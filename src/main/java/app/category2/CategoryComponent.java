package app.category2;

/**
 * The fragment component's view for app.category2.CategoryFragment injection (HiltAbstractFragment case 3);
 * the fragment component that serves it is app.core.ServiceComponent.
 */
public interface CategoryComponent {
}
