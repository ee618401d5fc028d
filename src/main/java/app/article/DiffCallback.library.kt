/*
 * Compares consent data models for list diffing by kind. Kind 13 compares f_2 fields, kind 14
 * compares i_2 fields, and any other kind reports false for both questions.
 */
package app.article

/**
 * The OneTrust kinds (13 and 14) of DiffCallback: they compare the consent SDK's obfuscated
 * data models, so they stay out of the build.
 */
fun DiffCallback.libraryContentsTheSame(oldItem: Any, newItem: Any): Boolean {
        return when (kind) {
            13 -> {
                newItem as com.onetrust.otpublishers.headless.UI.DataModels.f_2
                oldItem as com.onetrust.otpublishers.headless.UI.DataModels.f_2
                // Only b and d are compared, so items that differ in other fields still count as
                // having equal contents.
                oldItem.b == newItem.b && oldItem.d == newItem.d
            }

            14 -> {
                newItem as com.onetrust.otpublishers.headless.UI.DataModels.i_2
                oldItem as com.onetrust.otpublishers.headless.UI.DataModels.i_2
                oldItem.b == newItem.b && oldItem.c == newItem.c
            }

            else -> false
        }
}

fun DiffCallback.libraryItemsTheSame(oldItem: Any, newItem: Any): Boolean {
        return when (kind) {
            13 -> {
                newItem as com.onetrust.otpublishers.headless.UI.DataModels.f_2
                oldItem as com.onetrust.otpublishers.headless.UI.DataModels.f_2
                // Identity rests on a alone; contents are checked separately by
                // libraryContentsTheSame.
                oldItem.a == newItem.a
            }

            14 -> {
                newItem as com.onetrust.otpublishers.headless.UI.DataModels.i_2
                oldItem as com.onetrust.otpublishers.headless.UI.DataModels.i_2
                oldItem.a == newItem.a
            }

            else -> false
        }
}
