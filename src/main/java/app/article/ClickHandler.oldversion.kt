// Old-version branch of ClickHandler (kind 1, built only by app/category/CategoryFragmentCallback): the bottom sheet
// it hides lives in HomeActivity in the current version. Not built.
            1 -> {
                val _view = (_this as CategoryFragment).layoutBottomSheet
                _view.visibility = View.GONE
            }
