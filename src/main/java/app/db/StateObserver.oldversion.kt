// Old-version branch (kind 7) of StateObserver: ProgramsListFragment now observes its programs itself, so no current caller reaches it. Not built.

import app.programs.ProgramItem

            7 -> {
                val value1 = value as ApiResult<Any>
                val frag = receiver as ProgramsListFragment
                // A LoadingState shows the progress bar only when no pull-to-refresh is running,
                // so the two spinners never show together; Success and Error both hide both
                // indicators.
                when (value1) {
                    is LoadingState -> {
                        if (!frag.refreshLayout.isRefreshing)
                            frag.progressBar.visibility = View.VISIBLE
                    }
                    is Success -> {
                        frag.progressBar.visibility = View.GONE
                        frag.refreshLayout.isRefreshing = false
                        // The Success data is cast to a mutable ProgramItem list and stored on the
                        // fragment before the adapter gets it, so frag.programs matches what the
                        // list shows.
                        frag.programs = value1.data as MutableList<ProgramItem>
                        frag.programsListAdapter.e(frag.programs)
                    }
                    is Error -> {
                        frag.progressBar.visibility = View.GONE
                        frag.refreshLayout.isRefreshing = false
                        Toast.makeText(
                            frag.context,
                            frag.getString(
                                if (value1.exception?.message == frag.getString(R.string.error_account_not_found)
                                ) R.string.no_data else R.string.network_error
                            ), Toast.LENGTH_LONG
                        ).show()
                    }
                }
                Unit
            }
