package bookmarks

/** The fragment component's view for BookmarksFragment, which injects nothing; served by the hand-wired fragment component. */
interface BookmarksFragmentInjector
