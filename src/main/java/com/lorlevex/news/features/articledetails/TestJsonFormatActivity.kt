/*
 * Requests one post's raw JSON by the article id from the intent and sets up a RecyclerView backed
 * by JsonFormatAdapter. The Hilt wiring is written out by hand: a listener registered at
 * construction, an inject step that runs super.onCreate and prepares the SavedStateHandleHolder, a
 * lazily created ActivityComponentManager, and a view-model factory routed through Hilt. The
 * response goes into a MutableLiveData observed by PostObserver.
 */
package com.lorlevex.news.features.articledetails

import app.article.ActivityInjector as ContextAvailableListener
import app.article.FeedViewModel
import app.article.JsonFormatAdapter
import app.article.PostObserver
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.CallbackAdapter
import com.lorlevex.news.R
import data.LiveDataCallback
import androidx.appcompat.app.AppCompatActivity
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.internal.GeneratedComponentManager

class TestJsonFormatActivity : AppCompatActivity(), GeneratedComponentManager<Any> {
    var articleId: Long = 0
    var adapter: JsonFormatAdapter? = null
    val items: ArrayList<Any?> = ArrayList()

    init {
        // The listener is registered in the constructor so that it is in place before
        // super.onCreate makes the context available.
        addOnContextAvailableListener(ContextAvailableListener(this, 1))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This must come first because it performs super.onCreate, which everything below relies
        // on.
        inject(savedInstanceState)

        setContentView(R.layout.activity_feed)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        // The id defaults to -1 when the extra is absent, and the request is still sent with that
        // id.
        articleId = intent.getLongExtra("extra_article_id", -1L)
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = JsonFormatAdapter(this).also { adapter = it }

        // viewModels() uses the defaultViewModelProviderFactory override below, so the view model
        // comes from Hilt's factory.
        val viewModel: FeedViewModel by viewModels()
        val postId = articleId
        val postRepository = viewModel.postRepository
        val postData = MutableLiveData<Any?>()
        val callback = LiveDataCallback<com.lorlevex.news.server.response.RawPostDetailsJsonData>(postData)
        // The call is only enqueued, so onCreate returns before any response, and the same
        // postData instance goes to both the callback and the observed view model.
        postRepository.apiService.getSinglePost(1L, postId).enqueue(callback)
        viewModel.postData = postData
        viewModel.postData.observe(this, PostObserver(this, 0))
    }

    override fun onDestroy() {
        super.onDestroy()
        // The holder is null when the application is not a GeneratedComponentManager, and then
        // there is nothing to clear.
        creationExtras?.also {
            it.clear()
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * Inject stuff at the beginning of onCreate
     */
    var creationExtras: SavedStateHandleHolder? = null
    fun inject(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (application is GeneratedComponentManager<*>) {
            creationExtras = getComponentManager().savedStateHandleHolder
            // An invalid holder is given this activity's default creation extras before anything
            // reads saved state.
            if (creationExtras!!.isInvalid) {
                creationExtras!!.setExtras(defaultViewModelCreationExtras)
            }
        }
    }

    @Volatile
    private var componentManager: dagger.hilt.android.internal.managers.ActivityComponentManager? = null
    private val componentLock = Any()
    override fun generatedComponent(): Any = getComponentManager().generatedComponent()

    fun getComponentManager(): dagger.hilt.android.internal.managers.ActivityComponentManager {
        // This uses double-checked locking: the @Volatile field and the lock ensure only one
        // manager is created, even if two threads call this first.
        if (componentManager == null) {
            synchronized(componentLock) {
                if (componentManager == null) {
                    componentManager = dagger.hilt.android.internal.managers.ActivityComponentManager(this)
                }
            }
        }
        return componentManager!!
    }

    @JvmField var injected = false

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory get() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)
    }
}
