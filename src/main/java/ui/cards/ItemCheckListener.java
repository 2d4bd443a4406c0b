package ui.cards;

import media.scan.MediaBean;

/**
 * Receives each check or uncheck of a media item, after the adapter has updated its selection
 * list.
 */
public interface ItemCheckListener {
    void onItemChecked(MediaBean item, boolean isChecked);
}
