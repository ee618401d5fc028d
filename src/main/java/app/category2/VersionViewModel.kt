/*
 * Holds a PostRepository and one LiveData that starts at 1, exposed as both mutableCount and
 * count.
 */
package app.category2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.account3.PostRepository

class VersionViewModel constructor(val postRepository: PostRepository) : ViewModel() {

  val mutableCount = MutableLiveData<Int>(1)
  val count: MutableLiveData<Int> = mutableCount
}
