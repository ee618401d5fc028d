/*
 * Starts a search when the keyboard action fires on a non-empty field: it shows progress, records
 * the keyword, pushes the query into the view model's flow and hides the soft keyboard.
 */
package app.posts

import android.content.Context
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import kotlinx.coroutines.flow.update

class SearchEditorActionListener(private val searchEditText: EditText, private val searchFragment: SearchFragment, private val view: View): TextView.OnEditorActionListener {

  override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
    if (!TextUtils.isEmpty(v.text)) {
      searchEditText.clearFocus()
      searchFragment.mProgress?.visibility = View.VISIBLE
      val queryString = v.text.toString()
      if (!TextUtils.isEmpty(queryString)) {
        try {
          // A query that parses as a Long also triggers a single-item fetch; any exception,
          // including NumberFormatException for non-numeric text, is swallowed so the keyword
          // search below still runs.
          searchFragment.fetchSingleSearchData(queryString.toLong())
        } catch (ignore: Exception) {}
        searchFragment.searchStarted.set(true)
        searchFragment.keyword = queryString
        searchFragment.mStatusText?.visibility = View.GONE
        // reset first so that repeating the same query emits again
        searchFragment.searchViewModel.queryState.update { "" }
        searchFragment.searchViewModel.queryState.update { queryString }
      }
      val inputMethodManager =
        view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
      inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }
    // Returns true even for empty text, so the action is always consumed.
    return true
  }
}
