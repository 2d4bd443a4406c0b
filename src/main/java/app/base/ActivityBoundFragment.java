/*
 * Fragment base that counts as valid only while it has a host activity that is not destroyed and
 * it is not detached.
 */
package app.base;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

public class ActivityBoundFragment extends BaseFragment {
    @Override
    public boolean isValid() {
        final Activity activity = getActivity();
        if (activity == null) {
            return false;
        }
        // Unlike BaseFragment, this checks for a destroyed activity rather than a finishing one,
        // so a finishing but not yet destroyed activity still counts as valid.
        if (activity.isDestroyed()) {
            return false;
        }
        if (isDetached()) {
            return false;
        }
        return true;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
