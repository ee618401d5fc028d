package app.category2;

/**
 * The fragment component's view for HomeCategoriesFragment injection (HiltAbstractFragment case 2);
 * the fragment component that serves it is app.core.ServiceComponent.
 */
public interface HomeCategoriesComponent {
}
