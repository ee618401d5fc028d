package app.article;

/**
 * The fragment component's view for CommentFragment (checked on attach, injects nothing); the
 * fragment component that serves it is app.core.ServiceComponent.
 */
public interface CommentFragmentInjector {
}
