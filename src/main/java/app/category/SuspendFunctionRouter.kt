package app.category

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.intPreferencesKey
import app.remote.Success
import database.migrations.PostCount
import kotlinx.coroutines.flow.FlowCollector
import app.proto.DefaultRequest
import app.remote.ApiResult as ResultBase

/** Collector shared by several flows; [selector] picks the transformation applied before forwarding to [delegate]. */
class SuspendFunctionRouter(
	val delegate: FlowCollector<Any?>, val selector: Int,
) : FlowCollector<Any?> {
	/**
	 * Each value is handled by the branch for this collector's selector, and a value whose runtime
	 * type does not match that branch's cast throws ClassCastException out of emit.
	 */
	override suspend fun emit(value: Any?) {
		when (selector) {
			// Keys each PostCount by id, and if two share an id the later one in the list wins, so
			// [a(id=1), b(id=1)] yields {1=b}.
			0 -> delegate.emit((value as List<PostCount>).associateBy { it.id })
			1 -> delegate.emit((value as List<PostCount>).associateBy { it.id })
			2 -> delegate.emit((value as List<PostCount>).associateBy { it.id })
			3 -> delegate.emit((value as List<PostCount>).associateBy { it.id })
			4 -> delegate.emit((value as List<PostCount>).associateBy { it.id })
			5 -> delegate.emit((value as DefaultRequest).domain)
			// An empty string is replaced by the default host, and a non-empty one passes through
			// unchanged.
			6 -> delegate.emit((value as String).ifEmpty { "www.news.example" })
			7 -> delegate.emit((value as DefaultRequest).region)
			8 -> delegate.emit((value as String).ifEmpty { "US" })
			// Null values are dropped instead of being forwarded.
			9 -> value?.let { delegate.emit(it) }
			10 -> delegate.emit((value as List<PostCount>).associateBy { it.id })
			// Emits the stored int for that key, or 0 when the key is absent.
			12 -> delegate.emit((value as Preferences)[intPreferencesKey("DS_KEY_DOWNLOAD_QUALITY_SELECT")] ?: 0)
			13 -> delegate.emit(Success(value))
			else -> {
				// Any selector without a branch, including 11, forwards only ApiResult values and
				// drops everything else.
				if (value is ResultBase<*>) delegate.emit(value)
			}
		}
	}
}
