package app.tv.ui;

/**
 * The fragment component's view for DortaDexFragment injection (HiltAbstractFragment case 4);
 * the fragment component that serves it is app.core.ServiceComponent.
 */
public interface TvComponent {
}
