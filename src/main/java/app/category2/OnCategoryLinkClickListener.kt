package app.category2

/**
 * The parent of a web page tab (HomeCategoriesFragment); WebViewFragment keeps it as
 * categoryLinkListener. Nothing calls it back yet.
 */
interface OnCategoryLinkClickListener
