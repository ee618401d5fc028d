/*
 * Builds the app's objects on request by implementing Dagger's internal Provider: one class covers
 * many bindings, and the constructor values kind and index pick which object get returns. Each
 * dependency comes from another provider on the AppComponent, from its dataComponent context, or
 * from DefaultInstanceProvider. The order of construction therefore follows from these nested get
 * calls rather than from any list here. Kind 0 builds storage, the HTTP client, Retrofit services,
 * executors and repositories, and the other kind builds screen-level objects that use them. An
 * unknown index in either branch throws AssertionError.
 */
package app.core

import app.account.AccountRepository
import app.account.AuthRepository
import app.account.AuthRepositoryImpl
import app.account.AccountRepositoryImpl
import app.account.SettingsViewModel
import app.account2.ExportViewModel
import app.account3.NotificationRepository
import app.account3.PlaySubsRepository
import app.account3.PostRepository
import app.account3.AccountRepository as UserRepository
import app.alerts.LocalNotificationDataSource
import app.alerts.NotificationViewModel
import app.alerts.NotificationsViewModel
import app.alerts.RemoteNotificationDataSource
import app.api.ReactionService
import app.article.FeedViewModel
import app.billing.BillingClientManager
import app.billing.PurchaseViewModel
import app.billing.SubscriptionViewModel
import app.category2.ActionLogger
import app.category2.VersionViewModel
import app.home.feed.HomeNewsViewModel
import app.livetv.HomeTvViewModel
import app.livetv.ScheduleViewModel
import app.livevideo.LiveViewModel
import app.location.GeographyViewModel
import app.login.SignUpViewModel
import menu.MenuViewModel
import app.offer2.PageViewTracker
import app.offer2.PipaViewModel
import app.player.PlaybackSettings
import app.player.PlayerViewModel
import app.category.PostListViewModel
import app.programs.HomeProgramsViewModel
import app.programs.ProgramDetailViewModel
import app.programs.ProgramsViewModel
import app.remote.AccountService
import app.remote.CommentCountService
import app.remote.ContentService
import app.remote.DeviceService
import app.remote.EventTrackingService
import app.remote.LogService
import app.remote.PasswordService
import app.remote.SubscriptionService
import app.sdk.ApiLevelRanges
import app.sdk.DefaultInstanceProvider
import app.sdk.IdGenerator
import androidx.room.Room
import app.useragent.BackendOverrideInterceptor
import app.useragent.UserAgentInterceptor
import bookmarks.BookmarksViewModel
import com.onetrust.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.lorlevex.news.db.PostDatabase
import com.lorlevex.news.pipa.server.RuleRepository
import dagger.internal.Preconditions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Creates the binding selected by [index]: kind 0 builds the shared dependencies,
 * any other kind builds the view models.
 */
class DependencyProvider(val component: AppComponent, val index: Int, val kind: Int) : dagger.internal.Provider<Any> {
  /**
   * Constructs and returns a new object on each call, and the shown code keeps no cache. Whether
   * callers share one instance depends on how the component wraps this provider. Each `as` cast
   * throws ClassCastException if a component provider yields another type, and
   * checkNotNullFromProvides throws NullPointerException when its argument is null.
   */
  public override fun `get`(): Any {
    // Only kind 0 is matched explicitly; any other value, for example 1 or -1, falls through to
    // the second table below.
    when (kind) {
      0 -> {
        when (index) {
          0 -> {
            // Collects four collaborators from the component. Each get call may first construct
            // its own dependencies, so one request here can build a chain of objects before this
            // constructor runs.
            return UserRepository(component.accountRepositoryProvider.get() as AccountRepository,
                component.authRepositoryProvider.get() as AuthRepository, component.prefsWriterProvider.get() as
                PrefsWriter, component.coroutineScopeProvider.get() as CoroutineScope)
          }
          1 -> {
            // postDatabaseProvider.get() is called three times here. The two DAOs come from
            // whichever database each call returns, so they belong to the first argument's
            // database only if the component hands back the same instance.
            return AccountRepositoryImpl(component.postDatabaseProvider.get() as PostDatabase,
                Preconditions.checkNotNullFromProvides((component.postDatabaseProvider.get() as
                PostDatabase).getAccountDao()), Preconditions.checkNotNullFromProvides((component.postDatabaseProvider.get() as
                PostDatabase).getActionLogDao()), component.prefsWriterProvider.get() as
                PrefsWriter, DefaultInstanceProvider.getInstance())
          }
          2 -> {
            // Room places the file named post-database in the app's database directory. Keeping
            // this name fixed matters, because a different name would make existing installs open
            // a new, empty file.
            val builder = Room.databaseBuilder(Preconditions.checkNotNullFromProvides(component.dataComponent.context),
                PostDatabase::class.java, "post-database")
            // Room uses these registered Migration objects when the stored schema version is older
            // than the one PostDatabase declares, chaining them from the stored version up to the
            // current one.
            builder.addMigrations(ApiLevelRanges.apiRange13To14)
            builder.addMigrations(ApiLevelRanges.apiRange14To15)
            builder.addMigrations(ApiLevelRanges.apiRange16To17)
            builder.addMigrations(ApiLevelRanges.apiRange17To18)
            builder.addMigrations(ApiLevelRanges.apiRange18To19)
            builder.addMigrations(ApiLevelRanges.apiRange19To20)
            builder.addMigrations(ApiLevelRanges.apiRange20To21)
            builder.addMigrations(ApiLevelRanges.apiRange21To22)
            builder.addMigrations(ApiLevelRanges.apiRange22To23)
            builder.addMigrations(ApiLevelRanges.apiRange23To24)
            builder.addMigrations(ApiLevelRanges.apiRange24To25)
            builder.addMigrations(ApiLevelRanges.apiRange25To26)
            builder.addMigrations(ApiLevelRanges.apiRange26To27)
            builder.addMigrations(ApiLevelRanges.apiRange27To28)
            builder.addMigrations(ApiLevelRanges.apiRange28To29)
            builder.addMigrations(ApiLevelRanges.apiRange29To30)
            // When no chain of registered migrations leads from the stored version to the current
            // one, Room drops and recreates the tables instead of throwing, and the stored data is
            // lost. A new schema version needs its own addMigrations line to keep user data.
            builder.fallbackToDestructiveMigration()
            // build only configures the database. Room opens the file on first access, and
            // migrations run at that point, not here.
            return builder.build()
          }
          3 -> {
            // PrefsWriter receives only the context. Account, playback, tracking, page-view and
            // view-model bindings all read it through prefsWriterProvider.
            return PrefsWriter(Preconditions.checkNotNullFromProvides(component.dataComponent.context))
          }
          4 -> {
            return AuthRepositoryImpl(component.accountServiceProvider.get() as AccountService,
                DefaultInstanceProvider.getInstance())
          }
          5 -> {
            // Retrofit generates an implementation of the AccountService interface. Its calls run
            // through the component's OkHttp client, and Moshi converts JSON bodies to and from
            // the interface's types.
            val builder = Retrofit.Builder()
            // Retrofit's baseUrl throws IllegalArgumentException unless the URL ends with a slash.
            // Relative paths in the service's annotations are resolved against it.
            builder.baseUrl("https://auth.platform.example/user/")
            // Taking the client from the component means requests from this service pass through
            // that shared client's interceptors.
            builder.client(component.httpClientProvider.get() as OkHttpClient)
            builder.addConverterFactory(MoshiConverterFactory.create())
            // Answers reach their callbacks on the main thread, as Retrofit does on Android.
            builder.callbackExecutor(androidx.core.content.ContextCompat.getMainExecutor(component.dataComponent.context))
            // create returns a proxy for the interface, and checkNotNullFromProvides keeps a null
            // from being handed out as this binding.
            return Preconditions.checkNotNullFromProvides(builder.build().create(AccountService::class.java))
          }
          // OkHttp runs application interceptors in the order added: the backend override first
          // (news.backend setting), then the user-agent one, then logging. Level NONE makes the logging interceptor
          // record nothing; raising it logs traffic for every service using this client.
          6 -> {
            // Each interceptor instance is created fresh for this client. The user-agent
            // interceptor receives both the context and the app's package name read from it.
            return Preconditions.checkNotNullFromProvides(OkHttpClient.Builder().addInterceptor(BackendOverrideInterceptor()).addInterceptor(UserAgentInterceptor(Preconditions.checkNotNullFromProvides(component.dataComponent.context),
                component.dataComponent.context.getPackageName())).addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE)).build())
          }
          7 -> {
            // With a SupervisorJob, a failing child coroutine fails alone without cancelling the
            // scope or its siblings. No dispatcher is set, so launches that name none run on
            // Dispatchers.Default. No cancel call is made on this scope here.
            return CoroutineScope(SupervisorJob())
          }
          8 -> {
            // BillingClientManager is built from the context alone. PlaySubsRepository and
            // PurchaseViewModel both take it through billingClientManagerProvider.
            return BillingClientManager(Preconditions.checkNotNullFromProvides(component.dataComponent.context))
          }
          9 -> {
            // The tracker gets its executor from trackingExecutorProvider, a different provider
            // from the executorProvider used by the repositories. It also takes the event-tracking
            // service and PrefsWriter.
            return AppsFlyerTracker(Preconditions.checkNotNullFromProvides(component.dataComponent.context),
                component.trackingExecutorProvider.get() as Executor, component.eventTrackingServiceProvider.get() as
                EventTrackingService, component.prefsWriterProvider.get() as PrefsWriter)
          }
          10 -> {
            return IdGenerator(0)
          }
          11 -> {
            val builder = Retrofit.Builder()
            builder.baseUrl("https://ea.platform.example/")
            builder.client(component.httpClientProvider.get() as OkHttpClient)
            builder.addConverterFactory(MoshiConverterFactory.create())
            // Built like the other services in this table but without a callbackExecutor call, so
            // Retrofit's default applies to its asynchronous callbacks.
            return Preconditions.checkNotNullFromProvides(builder.build().create(EventTrackingService::class.java))
          }
          12 -> {
            // RuleRepository receives two Retrofit services and the general executor.
            // PipaViewModel later reads it through ruleRepositoryProvider.
            return RuleRepository(Preconditions.checkNotNullFromProvides(component.dataComponent.context),
                component.reactionServiceProvider.get() as ReactionService, component.subscriptionServiceProvider.get() as
                SubscriptionService, component.executorProvider.get() as Executor)
          }
          13 -> {
            val builder = Retrofit.Builder()
            builder.baseUrl("https://sc.videohost.example/")
            builder.client(component.httpClientProvider.get() as OkHttpClient)
            builder.addConverterFactory(MoshiConverterFactory.create())
            return Preconditions.checkNotNullFromProvides(builder.build().create(ReactionService::class.java))
          }
          14 -> {
            val builder = Retrofit.Builder()
            builder.baseUrl("https://subs.platform.example/")
            builder.client(component.httpClientProvider.get() as OkHttpClient)
            builder.addConverterFactory(MoshiConverterFactory.create())
            return Preconditions.checkNotNullFromProvides(builder.build().create(SubscriptionService::class.java))
          }
          15 -> {
            // A single-thread executor runs tasks one at a time, in the order they were submitted,
            // on one worker thread. Work posted to it never overlaps, and a long task delays
            // everything queued after it.
            return Preconditions.checkNotNullFromProvides(Executors.newSingleThreadExecutor())
          }
          16 -> {
            val builder = Retrofit.Builder()
            builder.baseUrl("https://aitest.videohost.example/")
            builder.client(component.httpClientProvider.get() as OkHttpClient)
            builder.addConverterFactory(MoshiConverterFactory.create())
            return Preconditions.checkNotNullFromProvides(builder.build().create(DeviceService::class.java))
          }
          17 -> {
            return PlaybackSettings(Preconditions.checkNotNullFromProvides(component.dataComponent.context),
                component.prefsWriterProvider.get() as PrefsWriter)
          }
          18 -> {
            // PlaySubsRepository takes the database, billing manager, subscription service and
            // tracker. A first get here can therefore trigger construction of all of them before
            // this call returns.
            return PlaySubsRepository(Preconditions.checkNotNullFromProvides(component.dataComponent.context),
                component.executorProvider.get() as Executor, component.postDatabaseProvider.get() as
                PostDatabase, component.subscriptionServiceProvider.get() as SubscriptionService,
                component.billingClientManagerProvider.get() as BillingClientManager, component.appsFlyerTrackerProvider.get()
                as AppsFlyerTracker)
          }
          19 -> {
            return OTPublishersHeadlessSDK(Preconditions.checkNotNullFromProvides(component.dataComponent.context))
          }
          20 -> {
            // PostRepository combines six Retrofit services with the database and executor. Most
            // entries in the second table depend on it.
            return PostRepository(Preconditions.checkNotNullFromProvides(component.dataComponent.context),
                component.contentServiceProvider.get() as ContentService, component.deviceServiceProvider.get() as
                DeviceService, component.accountServiceProvider.get() as AccountService,
                component.reactionServiceProvider.get() as ReactionService, component.postDatabaseProvider.get() as
                PostDatabase, component.executorProvider.get() as Executor, component.commentCountServiceProvider.get()
                as CommentCountService, component.passwordServiceProvider.get() as PasswordService)
          }
          21 -> {
            val builder = Retrofit.Builder()
            builder.baseUrl("https://api.broadcaster.example/news/app/")
            builder.client(component.httpClientProvider.get() as OkHttpClient)
            builder.addConverterFactory(MoshiConverterFactory.create())
            return Preconditions.checkNotNullFromProvides(builder.build().create(ContentService::class.java))
          }
          22 -> {
            val builder = Retrofit.Builder()
            builder.baseUrl("https://comment.videohost.example/")
            builder.client(component.httpClientProvider.get() as OkHttpClient)
            builder.addConverterFactory(MoshiConverterFactory.create())
            return Preconditions.checkNotNullFromProvides(builder.build().create(CommentCountService::class.java))
          }
          23 -> {
            val builder = Retrofit.Builder()
            builder.baseUrl("https://rec.platform.example/v1/api/")
            builder.client(component.httpClientProvider.get() as OkHttpClient)
            builder.addConverterFactory(MoshiConverterFactory.create())
            // Answers reach their callbacks on the main thread, as Retrofit does on Android.
            builder.callbackExecutor(androidx.core.content.ContextCompat.getMainExecutor(component.dataComponent.context))
            return Preconditions.checkNotNullFromProvides(builder.build().create(PasswordService::class.java))
          }
          24 -> {
            val builder = Retrofit.Builder()
            builder.baseUrl("https://www.videohost.example/")
            builder.client(component.httpClientProvider.get() as OkHttpClient)
            builder.addConverterFactory(MoshiConverterFactory.create())
            return Preconditions.checkNotNullFromProvides(builder.build().create(LogService::class.java))
          }
          25 -> {
            // NotificationRepository pairs a local source backed by the hot-topic DAO with a
            // remote source that uses DeviceService, and it shares the coroutine scope with the
            // other bindings that take it.
            return NotificationRepository(component.localNotificationDataSourceProvider.get() as LocalNotificationDataSource,
                component.remoteNotificationDataSourceProvider.get() as RemoteNotificationDataSource,
                component.coroutineScopeProvider.get() as CoroutineScope)
          }
          26 -> {
            return LocalNotificationDataSource(Preconditions.checkNotNullFromProvides((component.postDatabaseProvider.get()
                as PostDatabase).getHotTopicDao()), DefaultInstanceProvider.getInstance())
          }
          27 -> {
            // The remote source reaches the network only through DeviceService, so it shares that
            // service's client and interceptors.
            return RemoteNotificationDataSource(component.deviceServiceProvider.get() as DeviceService,
                DefaultInstanceProvider.getInstance())
          }
          28 -> {
            return PageViewTracker(component.prefsWriterProvider.get() as PrefsWriter)
          }
          29 -> {
            // SettingsStore takes the context, DefaultInstanceProvider.getInstance() and the coroutine
            // scope; like several bindings here, it reads DefaultInstanceProvider directly instead
            // of through a component provider.
            return SettingsStore(Preconditions.checkNotNullFromProvides(component.dataComponent.context),
                DefaultInstanceProvider.getInstance(), component.coroutineScopeProvider.get() as CoroutineScope)
          }
          else -> throw AssertionError(index)
        }
      }
      else -> {
        // Indices here are independent of kind 0. For example, index 0 in this table yields
        // SettingsViewModel, not the UserRepository built at index 0 above.
        when (index) {
          0 -> {
            return SettingsViewModel(component.userRepositoryProvider.get() as UserRepository,
                component.prefsWriterProvider.get() as PrefsWriter, component.playSubsRepositoryProvider.get() as
                PlaySubsRepository)
          }
          1 -> {
            // Index 1 of this table builds an ActionLogger, not a view model. It writes through
            // the database's log-entry DAO and takes the general executor.
            return ActionLogger(Preconditions.checkNotNullFromProvides(component.dataComponent.context),
                component.executorProvider.get() as Executor, Preconditions.checkNotNullFromProvides((component.postDatabaseProvider.get()
                as PostDatabase).getLogEntryDao()))
          }
          2 -> {
            return VersionViewModel(component.postRepositoryProvider.get() as PostRepository)
          }
          3 -> {
            return PurchaseViewModel(component.billingClientManagerProvider.get() as BillingClientManager,
                component.playSubsRepositoryProvider.get() as PlaySubsRepository, component.prefsWriterProvider.get()
                as PrefsWriter)
          }
          4 -> {
            return PostListViewModel(component.postRepositoryProvider.get() as PostRepository,
                component.userRepositoryProvider.get() as UserRepository)
          }
          5 -> {
            // Fully qualified because a different ProgramsViewModel, imported from app.programs,
            // is built at index 16. Swapping the two would return the wrong type for whatever
            // requests this index.
            return app.dortadex.ui.ProgramsViewModel(component.postRepositoryProvider.get() as PostRepository,
                component.userRepositoryProvider.get() as UserRepository)
          }
          6 -> {
            return NotificationViewModel(component.postRepositoryProvider.get() as PostRepository,
                component.notificationRepositoryProvider.get() as NotificationRepository,
                component.userRepositoryProvider.get() as UserRepository)
          }
          7 -> {
            return HomeTvViewModel(Preconditions.checkNotNullFromProvides(component.dataComponent.context),
                component.postRepositoryProvider.get() as PostRepository, component.passwordServiceProvider.get() as
                PasswordService, component.logServiceProvider.get() as LogService,
                component.otPublishersSdkProvider.get() as OTPublishersHeadlessSDK)
          }
          8 -> {
            return LiveViewModel(component.postRepositoryProvider.get() as PostRepository)
          }
          9 -> {
            return SignUpViewModel(component.postRepositoryProvider.get() as PostRepository,
                component.userRepositoryProvider.get() as UserRepository)
          }
          10 -> {
            // Like BookmarksViewModel at index 19, this view model takes a DAO straight from the
            // database instead of reaching it through a repository.
            return MenuViewModel(Preconditions.checkNotNullFromProvides((component.postDatabaseProvider.get() as
                PostDatabase).getMenuDao()),
                component.postRepositoryProvider.get() as PostRepository)
          }
          11 -> {
            return HomeNewsViewModel(component.postRepositoryProvider.get() as PostRepository,
                component.userRepositoryProvider.get() as UserRepository)
          }
          12 -> {
            return NotificationsViewModel(component.postRepositoryProvider.get() as PostRepository)
          }
          13 -> {
            // Takes both the general executor and the tracking executor, along with the rule
            // repository and page-view tracker built in the first table.
            return PipaViewModel(component.executorProvider.get() as Executor, component.trackingExecutorProvider.get()
                as Executor, component.ruleRepositoryProvider.get() as RuleRepository,
                component.pageViewTrackerProvider.get() as PageViewTracker)
          }
          14 -> {
            return FeedViewModel(component.userRepositoryProvider.get() as UserRepository,
                component.postRepositoryProvider.get() as PostRepository, component.notificationRepositoryProvider.get()
                as NotificationRepository, component.executorProvider.get() as Executor)
          }
          15 -> {
            return ProgramDetailViewModel(component.postRepositoryProvider.get() as PostRepository,
                component.userRepositoryProvider.get() as UserRepository)
          }
          16 -> {
            return ProgramsViewModel(component.postRepositoryProvider.get() as PostRepository)
          }
          17 -> {
            // GeographyViewModel is the only view model that needs the settings store; it also
            // takes DefaultInstanceProvider.getInstance() directly.
            return GeographyViewModel(component.settingsStoreProvider.get() as SettingsStore,
                component.passwordServiceProvider.get() as PasswordService, DefaultInstanceProvider.getInstance(),
                component.coroutineScopeProvider.get() as CoroutineScope)
          }
          18 -> {
            return ExportViewModel(component.userRepositoryProvider.get() as UserRepository)
          }
          19 -> {
            return BookmarksViewModel(Preconditions.checkNotNullFromProvides((component.postDatabaseProvider.get() as
                PostDatabase).getAuthorDao()),
                component.userRepositoryProvider.get() as UserRepository)
          }
          20 -> {
            // Qualified by package because this class is not among the imports.
            return app.postfeed.PostFeedViewModel(component.postRepositoryProvider.get() as PostRepository,
                component.userRepositoryProvider.get() as UserRepository)
          }
          21 -> {
            // app.account2.SettingViewModel is a different class from the imported
            // SettingsViewModel built at index 0 of this table.
            return app.account2.SettingViewModel(component.postRepositoryProvider.get() as PostRepository)
          }
          22 -> {
            return SubscriptionViewModel(component.playSubsRepositoryProvider.get() as PlaySubsRepository)
          }
          23 -> {
            return ScheduleViewModel(component.postRepositoryProvider.get() as PostRepository)
          }
          24 -> {
            return HomeProgramsViewModel(component.postRepositoryProvider.get() as PostRepository,
                component.userRepositoryProvider.get() as UserRepository)
          }
          25 -> {
            // PlayerViewModel sits at index 25, the highest in this table, so index 26 or above
            // reaches the AssertionError below.
            return PlayerViewModel(Preconditions.checkNotNullFromProvides(component.dataComponent.context),
                component.postRepositoryProvider.get() as PostRepository, component.prefsWriterProvider.get()
                as PrefsWriter, component.userRepositoryProvider.get() as UserRepository)
          }
          else -> throw AssertionError(index)
        }
      }
    }
  }
}
