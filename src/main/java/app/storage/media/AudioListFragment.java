/*
 * Audio list page that uses ListStorageFragment's list layout and rows unchanged.
 */
package app.storage.media;

public class AudioListFragment extends ListStorageFragment {
}
