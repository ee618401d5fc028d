/*
 * Callback that receives a single HomeProgramsViewSection through onLoaded.
 */
package app.programs;

public interface SectionLoadListener {
    void onLoaded(HomeProgramsViewSection programs);
}
