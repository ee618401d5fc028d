package com.lorlevex.news.features.articledetails

import article.ContextAvailableListener
import app.article.FeedViewModel
import article.JsonFormatAdapter
import article.PostObserver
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
import i.j
import m0.a_2
import y7.b_2

/**
 * Fetches one post by id and displays it through JsonFormatAdapter.
 */
class TestJsonFormatActivity : j(), b_2<Any> {
    var articleId: Long = 0
    var adapter: JsonFormatAdapter? = null
    val items: ArrayList<Any?> = ArrayList()

    init {
        addOnContextAvailableListener(ContextAvailableListener(this, 1))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // inject calls super.onCreate, so it must run before anything else here.
        inject(savedInstanceState)

        setContentView(R.layout.activity_feed)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        A(toolbar)
        // A missing extra gives -1, which is still sent to getPost.
        articleId = intent.getLongExtra("extra_article_id", -1L)
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = JsonFormatAdapter(this).also { adapter = it }

        val viewModel: FeedViewModel by viewModels()
        val postId = articleId
        val postRepository = viewModel.postRepository
        // The response reaches postData through LiveDataCallback; postData is set on the view
        // model before it is observed.
        val postData = MutableLiveData<Any?>()
        val callback = LiveDataCallback(postData)
        postRepository.api.getPost(1L, postId).enqueue(CallbackAdapter(callback, 5))
        viewModel.postData = postData
        viewModel.postData.observe(this, PostObserver(this, 0))
    }

    override fun onDestroy() {
        super.onDestroy()
        creationExtras?.also {
            it.a = null
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * Inject stuff at the beginning of onCreate
     */
    var creationExtras: a_2? = null
    fun inject(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (application is b_2<*>) {
            creationExtras = getComponentManager().c()
            // The creation extras are filled only when b() reports true.
            if (creationExtras!!.b()) {
                creationExtras!!.a = defaultViewModelCreationExtras
            }
        }
    }

    @Volatile
    private var componentManager: w7.b_2? = null
    private val componentLock = Any()
    override fun e(): Any = getComponentManager().e()

    /**
     * Double-checked locking on a volatile field creates the component manager only once, even
     * across threads.
     */
    fun getComponentManager(): w7.b_2 {
        if (componentManager == null) {
            synchronized(componentLock) {
                if (componentManager == null) {
                    componentManager = w7.b_2(this)
                }
            }
        }
        return componentManager!!
    }

    var injected = false

    /**
     * The default factory is wrapped rather than replaced, and the wrapper receives it.
     */
    override fun getDefaultViewModelProviderFactory(): ViewModelProvider.Factory {
        return H4.b_2.n(this, super.getDefaultViewModelProviderFactory())
    }
}
