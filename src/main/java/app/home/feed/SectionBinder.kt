package app.home.feed

/** A home feed row that HomeSectionAdapter binds with its section. Written from its callers. */
interface SectionBinder {
    fun bind(section: HomeNewsSection)
}
