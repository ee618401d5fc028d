/*
 * Shows the search field's end icon whenever it holds text and hides it when empty; only
 * onTextChanged acts, the other callbacks do nothing.
 */
package app.posts

import android.text.Editable
import android.text.TextWatcher

class SearchTextWatcher(private val searchFragment: SearchFragment): TextWatcher {

  override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

  }

  override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    searchFragment.searchField.isEndIconVisible = s.length > 0
  }

  override fun afterTextChanged(s: Editable) {

  }

}
