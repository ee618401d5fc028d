package app.posts;

/**
 * The fragment component's view for SearchFragment injection (HiltAbstractFragment the default case);
 * the fragment component that serves it is app.core.ServiceComponent.
 */
public interface SearchComponent {
}
