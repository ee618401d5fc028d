/*
 * Decides, for RecyclerView list diffing, whether two entries are the same item and whether their
 * shown content changed. One callback class serves many lists, and the integer kind chosen at
 * construction selects each list's item type. Both overrides switch on the same kind values and
 * cast both items to that type, so a list holding another type makes the cast throw.
 * areItemsTheSame matches identity, usually by id, type or name, and areContentsTheSame then
 * compares full equality. The two companion helpers serve both overrides for feed and post rows.
 */
package app.article

import androidx.recyclerview.widget.DiffUtil
import app.detail.ContentItem
import app.detail.DetailItem
import app.detail.FeedItem
import app.detail.Post
import app.detail.PostModelViewItem
import app.download.DownloadQualityItem
import app.dortadex.ui.DortaDexFooter
import app.dortadex.ui.DortaDexRow
import app.dortadex.ui.ProgramsItem
import app.home.feed.HomeNewsSection
import app.livetv.TimeTableItem
import app.model.TermData
import app.offer.OfferItem
import app.programs.HomeProgramsSection
import app.programs.HomeProgramsViewSection
import app.programs.ProgramDetailTopUiState
import app.programs.ProgramViewItem
import app.programs.TitleViewItem
import com.lorlevex.news.common.SimplePostModel
import com.lorlevex.news.db.entities.PostWrapper
import com.lorlevex.news.features.category.ViewItem
import app.dortadex.ui.PostItem
import com.lorlevex.news.server.response.RawTerm
import database.migrations.ArticleItem
import player.settings.EventItem

// One diff callback shared by many lists; kind selects the item type being compared.
class DiffCallback(
    val kind: Int
) : DiffUtil.ItemCallback<Any>() {

    /**
     * DiffUtil calls this only for pairs that areItemsTheSame already matched; returning false
     * makes the row rebind as a change instead of being removed and reinserted.
     */
    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
        return when (kind) {
            0 -> {
                // Both casts throw ClassCastException on a wrong item type and smart-cast the
                // items for the branch below.
                newItem as FeedItem
                oldItem as FeedItem
                // Content matches only within one concrete subtype, through the helper.
                isSameFeedItem(
                    oldItem = oldItem,
                    newItem = newItem
                )
            }

            1 -> {
                newItem as Post
                oldItem as Post
                isSamePostRow(
                    oldItem = oldItem,
                    newItem = newItem
                )
            }

            2 -> {
                newItem as ArticleItem
                oldItem as ArticleItem
                // Relies on ArticleItem's equals; without an override this is reference identity,
                // so any new instance counts as changed.
                oldItem == newItem
            }

            3 -> {
                newItem as ViewItem
                oldItem as ViewItem
                oldItem == newItem
            }

            4 -> {
                newItem as DortaDexRow
                oldItem as DortaDexRow
                // Rows of different subtypes never match on content.
                when {
                    oldItem is PostItem && newItem is PostItem -> oldItem == newItem

                    oldItem is ProgramsItem && newItem is ProgramsItem -> {
                        val oldList = oldItem.programs
                        val newList = newItem.programs
                        // Lists of different length differ at once; otherwise zip pairs programs
                        // by position, so [A, B] against [B, A] counts as changed.
                        if (oldList.size != newList.size) false
                        else oldList.zip(newList).all { (oldProgram, newProgram) ->
                            oldProgram == newProgram
                        }
                    }

                    // Any two footers match.
                    oldItem is DortaDexFooter && newItem is DortaDexFooter -> true
                    else -> false
                }
            }

            5 -> {
                newItem as RawTerm
                oldItem as RawTerm
                oldItem == newItem
            }

            6 -> {
                newItem as ProgramDetailTopUiState
                oldItem as ProgramDetailTopUiState
                oldItem == newItem
            }

            7 -> {
                newItem as ContentItem
                oldItem as ContentItem
                // Program and title rows match only within their own subtype; a program row
                // against a title row is false.
                when {
                    oldItem is ProgramViewItem && newItem is ProgramViewItem ->
                        oldItem == newItem

                    oldItem is TitleViewItem && newItem is TitleViewItem -> oldItem == newItem

                    else -> false
                }
            }

            8 -> {
                newItem as HomeProgramsSection
                oldItem as HomeProgramsSection
                oldItem == newItem
            }

            9 -> {
                newItem as HomeProgramsViewSection
                oldItem as HomeProgramsViewSection
                oldItem == newItem
            }

            10 -> {
                newItem as HomeNewsSection
                oldItem as HomeNewsSection
                oldItem == newItem
            }

            11 -> {
                newItem as TermData
                oldItem as TermData
                oldItem == newItem
            }

            12 -> {
                newItem as TimeTableItem
                oldItem as TimeTableItem
                oldItem == newItem
            }

            15 -> {
                newItem as OfferItem
                oldItem as OfferItem
                oldItem == newItem
            }

            16 -> {
                newItem as DownloadQualityItem
                oldItem as DownloadQualityItem
                oldItem == newItem
            }

            else -> {
                // Every kind not listed above, such as 13, 14 or 17, lands here and treats the
                // items as EventItem.
                newItem as EventItem
                oldItem as EventItem
                oldItem == newItem
            }
        }
    }

    /**
     * When this returns false, DiffUtil treats the old entry as removed and the new one as
     * inserted, and it does not ask areContentsTheSame about that pair.
     */
    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
        return when (kind) {
            0 -> {
                newItem as FeedItem
                oldItem as FeedItem
                // Only PostWrapper (through its post) and SimplePostModel carry ids here; any
                // other feed subtype gets 0L, which fails the positive-id test below.
                val oldId = if (oldItem is PostWrapper) oldItem.post.id
                else if (oldItem is SimplePostModel) oldItem.id
                else 0L
                // Example: a PostWrapper whose post.id is 42 and a SimplePostModel with id 42
                // count as the same item, even though isSameFeedItem would reject that mixed pair.
                val newId = if (newItem is PostWrapper) newItem.post.id
                else if (newItem is SimplePostModel) newItem.id
                else 0L
                // Items without a positive id fall back to a full comparison.
                if (oldId > 0L && newId > 0L) oldId == newId
                else isSameFeedItem(
                    oldItem = oldItem,
                    newItem = newItem
                )
            }

            1 -> {
                newItem as Post
                oldItem as Post
                val oldId = if (oldItem is PostWrapper) oldItem.post.id
                else if (oldItem is SimplePostModel) oldItem.id
                else 0L
                val newId = if (newItem is PostWrapper) newItem.post.id
                else if (newItem is SimplePostModel) newItem.id
                else 0L
                // Same id rule as kind 0: ids 7 and 7 match; if either id is 0 or less, identity
                // falls to isSamePostRow, which demands equal content.
                if (oldId > 0L && newId > 0L) oldId == newId
                else isSamePostRow(
                    oldItem = oldItem,
                    newItem = newItem
                )
            }

            2 -> {
                newItem as ArticleItem
                oldItem as ArticleItem
                // Identity is the id alone, so the same id with other changed fields shows as a
                // content change.
                newItem.id == oldItem.id
            }

            3 -> {
                newItem as ViewItem
                oldItem as ViewItem
                // Both type and id must match, so equal ids of different types stay separate
                // items.
                newItem.type == oldItem.type && newItem.id == oldItem.id
            }

            4 -> {
                newItem as DortaDexRow
                oldItem as DortaDexRow
                when {
                    oldItem is PostItem && newItem is PostItem ->
                        oldItem.type == newItem.type && oldItem.id == newItem.id

                    // Any footer matches any footer and any programs row matches any programs row,
                    // so a programs row with new programs is updated in place through the zip
                    // check rather than replaced.
                    oldItem is DortaDexFooter && newItem is DortaDexFooter -> true
                    oldItem is ProgramsItem && newItem is ProgramsItem -> true
                    else -> false
                }
            }

            5 -> {
                newItem as RawTerm
                oldItem as RawTerm
                // Terms have no identity key here, so any change to a term makes DiffUtil remove
                // and insert it rather than update it.
                oldItem == newItem
            }

            6 -> {
                newItem as ProgramDetailTopUiState
                oldItem as ProgramDetailTopUiState
                // Every top state counts as the same item, so a new state always updates the
                // existing row through areContentsTheSame.
                true
            }

            7 -> {
                newItem as ContentItem
                oldItem as ContentItem
                when {
                    oldItem is ProgramViewItem && newItem is ProgramViewItem ->
                        newItem.id == oldItem.id

                    oldItem is TitleViewItem && newItem is TitleViewItem ->
                        oldItem.name == newItem.name

                    else -> false
                }
            }

            8 -> {
                newItem as HomeProgramsSection
                oldItem as HomeProgramsSection
                // As with kind 5, full equality serves as identity here and for kind 9, so an
                // edited section is replaced rather than updated.
                oldItem == newItem
            }

            9 -> {
                newItem as HomeProgramsViewSection
                oldItem as HomeProgramsViewSection
                oldItem == newItem
            }

            10 -> {
                newItem as HomeNewsSection
                oldItem as HomeNewsSection
                // Sections are keyed by type only; two sections sharing a type count as one item,
                // and their other fields are checked in areContentsTheSame.
                oldItem.type == newItem.type
            }

            11 -> {
                newItem as TermData
                oldItem as TermData
                // Any two term entries count as the same item.
                true
            }

            12 -> {
                newItem as TimeTableItem
                oldItem as TimeTableItem
                // Full equality serves as identity here, as for kind 15 and the else branch.
                oldItem == newItem
            }

            15 -> {
                newItem as OfferItem
                oldItem as OfferItem
                oldItem == newItem
            }

            16 -> {
                newItem as DownloadQualityItem
                oldItem as DownloadQualityItem
                // Quality options match by format id, so two options with the same format.id but
                // other differing fields become a content change.
                oldItem.format.id == newItem.format.id
            }

            else -> {
                newItem as EventItem
                oldItem as EventItem
                oldItem == newItem
            }
        }
    }

    companion object {

        @JvmStatic
        fun isSameFeedItem(
            oldItem: FeedItem,
            newItem: FeedItem
        ): Boolean {
            // Mixed or unlisted subtypes, such as a PostWrapper against a DetailItem, yield false.
            return when {
                oldItem is PostWrapper && newItem is PostWrapper -> oldItem == newItem

                oldItem is SimplePostModel && newItem is SimplePostModel -> oldItem == newItem

                oldItem is DetailItem && newItem is DetailItem -> oldItem == newItem

                oldItem is PostModelViewItem && newItem is PostModelViewItem ->
                    oldItem == newItem

                else -> false
            }
        }

        @JvmStatic
        fun isSamePostRow(
            oldItem: Post,
            newItem: Post
        ): Boolean {
            // Only PostWrapper and SimplePostModel pairs can be equal; any other Post subtype
            // always yields false, so such rows never match on content, nor as items, since they
            // also get no positive id.
            return when {
                oldItem is PostWrapper && newItem is PostWrapper -> oldItem == newItem
                oldItem is SimplePostModel && newItem is SimplePostModel -> oldItem == newItem
                else -> false
            }
        }
    }
}
