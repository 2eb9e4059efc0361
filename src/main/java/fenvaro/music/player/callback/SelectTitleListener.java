/*
 * Every click reaches a screen through one of the final dispatch methods, which a subclass cannot
 * override, and each of them calls all the aliases of its slot in a fixed order. A screen that
 * overrides one alias gets the event once, while one that overrides two aliases of the same slot
 * runs both. An alias listed under another slot, such as onRefreshClick under select all, fires
 * for that slot too.
 */
package fenvaro.music.player.callback;

/**
 * Clicks on the title bars (DeepMusicTitle, DeepSelectTitle). Every method is a no-op, so a screen
 * overrides the ones it needs. The screens name the same click in several ways; the bars call each
 * slot through the dispatch methods at the end, which call every name of that slot.
 */
public class SelectTitleListener extends TitleClickCallback {
    public void onBackClick() {
    }

    public void onSearchIconClick() {
    }

    public void onCancelClick() {
    }

    public void onCancelSelect() {
    }

    public void onCancelSelectClick() {
    }

    public void onCheckClick() {
    }

    public void onClearClick() {
    }

    public void onClearSelectionClick() {
    }

    public void onCloseClick() {
    }

    public void onConfirmClick() {
    }

    public void onDeleteClick() {
    }

    public void onRemoveClick() {
    }

    public void onAddToPlaylistClick() {
    }

    public void onAddClick() {
    }

    public void onEnterSelectClick() {
    }

    public void onEnterSelectMode() {
    }

    public void onExitSelectClick() {
    }

    public void onExitSelectMode() {
    }

    public void onFilterResetClick() {
    }

    public void onFilterSetClick() {
    }

    public void onFirstActionClick() {
    }

    public void onSecondActionClick() {
    }

    public void onMultiSelectClick() {
    }

    public void onOptionClick() {
    }

    public void onRefreshClick() {
    }

    public void onSelectAllClick() {
    }

    public void onSelectModeClick() {
    }

    public void onTitleActionClick() {
    }

    public void onTitleSecondActionClick() {
    }

    public void onFirstSortClick() {
    }

    public void onSortOptionFirst() {
    }

    public void onFirstMenuItemClick() {
    }

    public void onSecondSortClick() {
    }

    public void onSortOptionSecond() {
    }

    public void onSecondMenuItemClick() {
    }

    public void onThirdSortClick() {
    }

    public void onSortOptionThird() {
    }

    public void onThirdMenuItemClick() {
    }

    public void onFourthSortClick() {
    }

    public void onSortOptionFourth() {
    }

    public void onFourthMenuItemClick() {
    }

    public void onFifthSortClick() {
    }

    public void onSortOptionFifth() {
    }

    public void onFifthMenuItemClick() {
    }

    public void onSixthSortClick() {
    }

    public void onSortOptionSixth() {
    }

    public void onSixthMenuItemClick() {
    }

    public void onSeventhSortClick() {
    }

    public void onSortOptionSeventh() {
    }

    public void onSeventhMenuItemClick() {
    }

    public void onEighthSortClick() {
    }

    public void onSortOptionEighth() {
    }

    public void onEighthMenuItemClick() {
    }

    public void onFirstSelectActionClick() {
    }

    public void onSecondSelectActionClick() {
    }

    public void onThirdSelectActionClick() {
    }

    public void onFourthSelectActionClick() {
    }

    public void onSortZeroClick() {
    }

    public void onSortOneClick() {
    }

    public void onSortTwoClick() {
    }

    public void onSortThreeClick() {
    }

    public void onSortFourClick() {
    }

    public void onSortFiveClick() {
    }

    public void onSortSixClick() {
    }

    public void onSortSevenClick() {
    }

    /** Sort entry {@code index} (0..7) of the title menu. */
    public final void sortClicked(int index) {
        // Index n runs the Sort-number method named n and the ordinal methods one higher. For
        // example, sortClicked(2) calls onSortTwoClick, onSortOptionThird, onThirdSortClick and
        // onThirdMenuItemClick, in that order. Indexes outside 0..7, negative ones included, reach
        // default and call nothing.
        switch (index) {
            case 0: onSortZeroClick(); onSortOptionFirst(); onFirstSortClick(); onFirstMenuItemClick(); break;
            case 1: onSortOneClick(); onSortOptionSecond(); onSecondSortClick(); onSecondMenuItemClick(); break;
            case 2: onSortTwoClick(); onSortOptionThird(); onThirdSortClick(); onThirdMenuItemClick(); break;
            case 3: onSortThreeClick(); onSortOptionFourth(); onFourthSortClick(); onFourthMenuItemClick(); break;
            case 4: onSortFourClick(); onSortOptionFifth(); onFifthSortClick(); onFifthMenuItemClick(); break;
            case 5: onSortFiveClick(); onSortOptionSixth(); onSixthSortClick(); onSixthMenuItemClick(); break;
            case 6: onSortSixClick(); onSortOptionSeventh(); onSeventhSortClick(); onSeventhMenuItemClick(); break;
            case 7: onSortSevenClick(); onSortOptionEighth(); onEighthSortClick(); onEighthMenuItemClick(); break;
            default: break;
        }
    }

    /** The title's search icon. */
    public final void searchClicked() {
        // onSearchClick is inherited from TitleClickCallback, so a screen that overrides either
        // search method receives the title's search icon.
        onSearchClick();
        onSearchIconClick();
    }

    /** View mode 0 (the menu's first view entry). */
    public final void viewModeZeroClicked() {
        // View mode 0 also fires the exit-select, first-action, second-title-action and
        // filter-reset aliases, so an override of any of them runs when this view entry is chosen.
        onExitSelectClick();
        onExitSelectMode();
        onFirstActionClick();
        onTitleSecondActionClick();
        onFilterResetClick();
    }

    /** View mode 1 (the menu's second view entry). */
    public final void viewModeOneClicked() {
        // The mirror of view mode 0, with the enter-select, second-action, title-action and
        // filter-set aliases.
        onEnterSelectClick();
        onEnterSelectMode();
        onSecondActionClick();
        onTitleActionClick();
        onFilterSetClick();
    }

    /** The title's select icon: leaves select mode. */
    public final void cancelClicked() {
        // All three aliases, onMultiSelectClick included, run for one click.
        onCancelClick();
        onCancelSelect();
        onMultiSelectClick();
    }

    /** Select bar: select all. */
    public final void selectAllClicked() {
        // onRefreshClick, onSelectModeClick and onConfirmClick run here as select-all aliases, so
        // a screen that overrides them for another purpose also runs them on select all.
        onSelectAllClick();
        onRefreshClick();
        onSelectModeClick();
        onConfirmClick();
    }

    /** Select bar: everything was selected and is picked again (clear). */
    public final void clearClicked() {
        // onFourthSelectActionClick is a clear alias, unlike the first three select actions, which
        // belong to delete, remove and add.
        onClearClick();
        onClearSelectionClick();
        onCheckClick();
        onFourthSelectActionClick();
    }

    /** Select bar: delete from the device. */
    public final void deleteClicked() {
        // Delete maps to the first select action, remove to the second and add to the third.
        onDeleteClick();
        onFirstSelectActionClick();
    }

    /** Select bar: remove from the playlist. */
    public final void removeClicked() {
        onRemoveClick();
        onSecondSelectActionClick();
    }

    /** Select bar: add to a playlist. */
    public final void addClicked() {
        // Three aliases, so a screen that overrides both onAddToPlaylistClick and onAddClick
        // handles one tap twice.
        onAddToPlaylistClick();
        onAddClick();
        onThirdSelectActionClick();
    }

    /** Select bar: back (leaves select mode). */
    public final void closeClicked() {
        // onBackClick is a close alias, so overriding it also reacts to the select bar's back.
        onBackClick();
        onCancelSelectClick();
        onCloseClick();
    }
}
