/*
 * Supplies, by kind, one view-model piece of the fragment's host activity: its store for kinds 0
 * and 3, its default creation extras for 1 and 4, and its default provider factory for 2 and any
 * other kind.
 */
package app.article

class ActivityFactoryLambda(
    private val fragment: ArticleDetailFragment2,
    private val kind: Int
) : Function0<Any> {
    /**
     * Each branch goes through requireActivity, so calling this while the fragment is detached
     * throws IllegalStateException.
     */
    override fun invoke(): Any {
        val _this = fragment

        when (kind) {
            0 -> {
                return _this.requireActivity().viewModelStore
            }
            1 -> {
                return _this.requireActivity().defaultViewModelCreationExtras
            }
            2 -> {
                return _this.requireActivity().defaultViewModelProviderFactory
            }
            3 -> {
                return _this.requireActivity().viewModelStore
            }
            4 -> {
                return _this.requireActivity().defaultViewModelCreationExtras
            }
            else -> {
                return _this.requireActivity().defaultViewModelProviderFactory
            }
        }
    }
}
