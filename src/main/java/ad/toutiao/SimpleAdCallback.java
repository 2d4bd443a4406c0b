/*
 * Two-outcome result callback: one call for success, one for failure.
 */
package ad.toutiao;

public interface SimpleAdCallback {
	void onSuccess();
	void onFail();
}
