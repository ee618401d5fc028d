/*
 * Routes toolbar menu creation and item clicks for several screens through one MenuProvider,
 * switching on kind and casting owner to that screen's type. onCreateMenu inflates the screen's
 * menu and sets initial item state, and for the home screen it hands the created items to the
 * activity. onMenuItemSelected then reads state from the same owner to open dialogs, add
 * fragments, start activities or launch repository work. The two methods keep no state of their
 * own, since everything lives on owner. A kind that does not match owner's real type fails with a
 * ClassCastException at the first cast.
 */
package app.article

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.core.view.MenuProvider
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.launch
import app.account.DismissDialogListener
import app.account3.ClearLocalNotificationsAction
import app.account3.ClearNotificationsAction
import app.account3.RefreshNotificationsAction
import app.alerts.NotificationsFragment as AlertsEditFragment
import app.alerts.NotificationFragment
import app.core.FcmTokenListener as TokenCompleteListener
import app.download.DownloadOptionsDialogFragment as DownloadActionsFragment
import app.download.DownloadDialogFragment as DownloadQualityFragment
import app.posts.SearchFragment
import com.alsavio.custom.VideoActivity
import com.google.firebase.messaging.FirebaseMessaging
import com.lorlevex.news.features.articledetails.TestJsonFormatActivity
import com.lorlevex.news.features.home.HomeActivity

/**
 * Menu provider shared by several screens; [kind] selects which screen [owner] is:
 * 0 article details, 1 home, 2 notifications, otherwise the alerts edit screen.
 */
class MenuHandler(val owner: Any, val kind: Int) : MenuProvider {

    /**
     * Each branch casts owner to the type that kind implies and returns whether the click counts
     * as handled. Kinds 0 and 2 report true for any item, even one they do not match.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        when (kind) {
            0 -> {
                val itemId = menuItem.itemId
                val articleFragment = owner as ArticleDetailFragment
                if (itemId == 2131362084) {
                    val activity = articleFragment.activity
                    if (activity != null) {
                        // Falls back to 18 when no size has been stored, which the mapping below
                        // turns into selected index 1.
                        val textSize = articleFragment.sharedPrefs.prefs.getInt("text_size", 18)
                        val builder = MaterialAlertDialogBuilder(activity)
                        builder.setTitle(articleFragment.resources.getString(2131951754))
                        val smallLabel = articleFragment.getString(2131952336)
                        val photoUrls = articleFragment.photoUrls
                        // The three choice labels are written into photoUrls in place, so it must
                        // hold at least three slots, and anything already in those slots is
                        // overwritten.
                        photoUrls[0] = smallLabel
                        photoUrls[1] = articleFragment.getString(2131952138)
                        photoUrls[2] = articleFragment.getString(2131951948)
                        // Maps the stored size to the preselected row: 16 gives 0, 18 gives 1 and
                        // 22 gives 2. Any other size, say 20, leaves openPartnerPost at whatever
                        // value it already held.
                        if (textSize != 16) {
                            if (textSize != 18) {
                                if (textSize == 22) {
                                    articleFragment.openPartnerPost = 2
                                }
                            } else {
                                articleFragment.openPartnerPost = 1
                            }
                        } else {
                            articleFragment.openPartnerPost = 0
                        }
                        // The same fragment backs both the row listener and the positive button,
                        // told apart only by the second constructor argument.
                        builder.setSingleChoiceItems(photoUrls, articleFragment.openPartnerPost, TextSizeDialogListener(articleFragment, 0))
                        builder.setNegativeButton(android.R.string.cancel, DismissDialogListener(2))
                            .setPositiveButton(2131951672, TextSizeDialogListener(articleFragment, 1))
                        val dialog = builder.create()
                        articleFragment.alertDialog = dialog
                        dialog.show()
                    }
                } else if (itemId == 2131362654) {
                    ArticleDetailFragment.toggleBookmark(articleFragment)
                } else if (itemId == 2131363197) {
                    val articleId = articleFragment.articleId
                    val intent = Intent(articleFragment.activity, TestJsonFormatActivity::class.java)
                    intent.putExtra("extra_article_id", articleId)
                    articleFragment.startActivity(intent)
                } else if (itemId == 2131362655) {
                    articleFragment.shareArticle()
                } else if (itemId == 2131363196) {
                    val referrerDetail = articleFragment.referrerDetail
                    // A null or empty referrerDetail makes this item do nothing.
                    if (referrerDetail != null && referrerDetail.length != 0) {
                        articleFragment.observeSubscriptions(referrerDetail)
                    }
                } else if (itemId != 2131363199 && itemId == 2131362315) {
                    val activity = articleFragment.activity
                    // Download dialogs only appear when the fragment sits in a VideoActivity that
                    // has a download repository; otherwise the click does nothing and still
                    // returns true.
                    if (activity is VideoActivity) {
                        val downloadInfo = activity.downloadRepository
                        if (downloadInfo != null) {
                            // If the content is not yet downloaded, this offers the quality picker
                            // for the current media item. If it is downloaded, this offers actions
                            // for the stored content, passing its state and id. A missing media
                            // item or content id shows nothing.
                            if (!downloadInfo.isDownloaded) {
                                val mediaItem = activity.currentMediaItem
                                if (mediaItem != null) {
                                    val qualityFragment = DownloadQualityFragment()
                                    val bundle = Bundle()
                                    bundle.putBundle("ARG_MEDIA_ITEM", mediaItem.toBundle())
                                    qualityFragment.arguments = bundle
                                    qualityFragment.show(activity.supportFragmentManager, "DownloadQualityFragment")
                                }
                            } else {
                                val contentId = downloadInfo.contentId
                                if (contentId != null) {
                                    val actionsFragment = DownloadActionsFragment()
                                    val bundle = Bundle()
                                    bundle.putInt("ARG_DOWNLOAD_STATE", downloadInfo.downloadState)
                                    bundle.putString("ARG_CONTENT_ID", contentId)
                                    actionsFragment.arguments = bundle
                                    actionsFragment.show(activity.supportFragmentManager, "DownloadActionsFragment")
                                }
                            }
                        }
                    }
                }
                return true
            }
            1 -> {
                val itemId = menuItem.itemId
                val homeActivity = owner as HomeActivity
                if (itemId == 2131361893) {
                    val fragmentManager = homeActivity.supportFragmentManager
                    if (fragmentManager != null) {
                        // The fragment is added on top of container 2131362450 rather than
                        // replacing what is there, and the back-stack entry shares the tag name,
                        // so Back removes it.
                        fragmentManager.beginTransaction()
                            .setReorderingAllowed(true)
                            .add(2131362450, NotificationFragment::class.java, null, "HomeNotificationsFrgmnt")
                            .addToBackStack("HomeNotificationsFrgmnt")
                            .commit()
                    }
                } else if (itemId == 2131361894) {
                    val fragmentManager = homeActivity.supportFragmentManager
                    if (fragmentManager != null) {
                        fragmentManager.beginTransaction()
                            .setReorderingAllowed(true)
                            .add(2131362450, SearchFragment::class.java, null, "SearchFragment")
                            .addToBackStack("SearchFragment")
                            .commit()
                    }
                } else if (itemId == 2131361895) {
                    // Shares a fixed plain-text message through the system chooser, whose title
                    // comes from a string resource.
                    val intent = Intent()
                    intent.action = "android.intent.action.SEND"
                    intent.putExtra("android.intent.extra.TEXT", "Channel Live \n https://www.broadcast.example/live.html")
                    intent.type = "text/plain"
                    homeActivity.startActivity(
                        Intent.createChooser(intent, homeActivity.resources.getText(2131952148))
                    )
                }
                // Returns false whether or not one of the three items matched.
                return false
            }
            2 -> {
                val itemId = menuItem.itemId
                val notificationFragment = owner as NotificationFragment
                if (itemId == 2131362091) {
                    val repository = notificationFragment.viewModel.notificationRepository
                    val action = ClearNotificationsAction(repository)
                    // The work runs in the repository's externalScope, so launch returns at once
                    // and the action runs in that scope rather than on the click's call stack.
                    repository.externalScope.launch { action() }
                } else if (itemId == 2131362622) {
                    val repository = notificationFragment.viewModel.notificationRepository
                    val action = ClearLocalNotificationsAction(repository)
                    repository.externalScope.launch { action() }
                } else if (itemId == 2131362266) {
                    val repository = notificationFragment.viewModel.notificationRepository
                    // Unlike the two branches above, the refresh action is built inside the
                    // lambda, so a new instance is created each time the coroutine runs it.
                    val action: suspend () -> Unit = { RefreshNotificationsAction(repository)() }
                    repository.externalScope.launch { action() }
                } else if (itemId == 2131362264) {
                    // The token request is asynchronous and its result goes to the listener. The
                    // cast requires the application to be a MainApplication, or it throws.
                    FirebaseMessaging.getInstance().token
                        .addOnCompleteListener(TokenCompleteListener(notificationFragment.requireActivity().application as com.lorlevex.news.MainApplication, 0))
                } else if (itemId == 2131362265) {
                    val activity = notificationFragment.activity
                    var homeActivity: HomeActivity? = null
                    // The message is shown only when the fragment is hosted by HomeActivity; any
                    // other host gets nothing.
                    if (activity is HomeActivity) {
                        homeActivity = activity
                    }
                    if (homeActivity != null) {
                        common.Messages.showMessage(homeActivity, notificationFragment.getString(2131951953))
                    }
                }
                return true
            }
            else -> {
                // Any kind other than 0, 1 or 2 lands here. Only item 2131363013 is handled, which
                // turns edit mode off and reports true.
                var handled = false
                if (menuItem.itemId == 2131363013) {
                    (owner as AlertsEditFragment).viewModel.editMode.setValue(false)
                    handled = true
                }
                return handled
            }
        }
    }

    /**
     * Runs each time the host builds its menu, so the settings below are reapplied on every
     * rebuild.
     */
    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        when (kind) {
            0 -> {
                menuInflater.inflate(2131689472, menu)
                // All four items are hidden on each rebuild, whatever state they had in a previous
                // menu.
                menu.findItem(2131363197).isVisible = false
                menu.findItem(2131363196).isVisible = false
                menu.findItem(2131363199).isVisible = false
                menu.findItem(2131363198).isVisible = false
                val bookmarkItem = menu.findItem(2131362654)
                // The icon and title follow isBookmarked as it stands when the menu is built.
                if ((owner as ArticleDetailFragment).isBookmarked) {
                    bookmarkItem.setIcon(2131231071)
                    bookmarkItem.setTitle(2131952304)
                } else {
                    bookmarkItem.setIcon(2131231072)
                    bookmarkItem.setTitle(2131952301)
                }
            }
            1 -> {
                menuInflater.inflate(2131689474, menu)
                val notificationsItem = menu.findItem(2131361893)
                val homeActivity = owner as HomeActivity
                // The items are stored on the activity first, so the visibility update called
                // next, and any later use of these fields, refers to this menu's items.
                homeActivity.homeMenuItem = notificationsItem
                homeActivity.searchMenuItem = menu.findItem(2131361894)
                homeActivity.liveMenuItem = menu.findItem(2131361895)
                homeActivity.updateMenuItemVisibility()
            }
            2 -> {
                // This is the notifications screen menu; unlike kinds 0 and 1, no item state is
                // set here.
                menuInflater.inflate(2131689475, menu)
            }
            else -> {
                menuInflater.inflate(2131689477, menu)
            }
        }
    }
}
