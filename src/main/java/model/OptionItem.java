/*
 * Holds one title string, set in the constructor and never changed afterwards.
 */
package model;

/** A row of an option list (the sound-effect more list): its title. */
public class OptionItem {
    private final String title;

    public OptionItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
