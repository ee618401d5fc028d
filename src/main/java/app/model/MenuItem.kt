/*
 * Stores menu entries in the menu_items table, each linked to a category by catId and holding
 * non-null name, type, template, url and avatar text.
 */
package app.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "menu_items")
data class MenuItem(
    @PrimaryKey
    @ColumnInfo(name = "id")
    val id: Int,
    @ColumnInfo(name = "cat_id")
    val catId: Int,
    @ColumnInfo(name = "name")
    val name: String,
    @ColumnInfo(name = "type")
    val type: String,
    @ColumnInfo(name = "template")
    val template: String,
    @ColumnInfo(name = "url")
    val url: String,
    @ColumnInfo(name = "avatar")
    val avatar : String
) {
    // Equality and hash leave the id out
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A null other has a null class, so it fails this check too.
        if (javaClass != other?.javaClass) return false

        other as MenuItem

        if (catId != other.catId) return false
        if (name != other.name) return false
        if (type != other.type) return false
        if (template != other.template) return false
        if (url != other.url) return false
        if (avatar != other.avatar) return false

        return true
    }

    override fun hashCode(): Int {
        // Starts from catId and folds in each string's hash with multiplier 31, over the same
        // fields equals compares, so equal items hash alike. For example, catId 1 and a name
        // hashing to 97 give 31*1+97=128 before the next field.
        var result = catId
        result = 31 * result + name.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + template.hashCode()
        result = 31 * result + url.hashCode()
        result = 31 * result + avatar.hashCode()
        return result
    }
}
