package app.category2

import androidx.lifecycle.L_2
import androidx.lifecycle.ViewModel
import app.account3.PostRepository

class VersionViewModel constructor(val postRepository: PostRepository) : ViewModel() {

  val mutableCount = L_2<Int>(1)
  /**
   * count is the same object as mutableCount.
   */
  val count: L_2<Int> = mutableCount
}
