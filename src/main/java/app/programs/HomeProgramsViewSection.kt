/*
 * Holds sections; type defaults to the first section's type, else empty.
 */
package app.programs

data class HomeProgramsViewSection(
    val sections: List<HomeProgramsSection>,
    val type: String = sections.firstOrNull()?.type ?: ""
)
