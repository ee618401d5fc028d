package app.category;

/**
 * The fragment component's view for app.category.CategoryFragment injection (HiltAbstractFragment case 1);
 * the fragment component that serves it is app.core.ServiceComponent.
 */
public interface CategoryFragmentComponent {
}
