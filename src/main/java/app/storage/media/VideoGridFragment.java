/*
 * Video page that uses GridStorageFragment's thumbnail grid unchanged.
 */
package app.storage.media;

public class VideoGridFragment extends GridStorageFragment {
}
