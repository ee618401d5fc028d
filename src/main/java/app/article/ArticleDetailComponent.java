package app.article;

/**
 * The fragment component's view for ArticleDetailFragment injection (HiltAbstractFragment case 0);
 * the fragment component that serves it is app.core.ServiceComponent.
 */
public interface ArticleDetailComponent {
}
