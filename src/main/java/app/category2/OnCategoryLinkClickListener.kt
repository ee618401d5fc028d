package app.category2

/**
 * The parent of a web page tab and of the top feed (HomeCategoriesFragment); WebViewFragment keeps
 * it as categoryLinkListener, and a page's link to a category opens that category through it.
 */
interface OnCategoryLinkClickListener {
    fun openCategory(categoryId: Int, name: String?)
}
