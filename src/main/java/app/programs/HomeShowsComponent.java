package app.programs;

/**
 * The fragment component's view for HomeShowsFragment injection (HiltAbstractFragment case 5);
 * the fragment component that serves it is app.core.ServiceComponent.
 */
public interface HomeShowsComponent {
}
