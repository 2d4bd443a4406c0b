/*
 * Base fragment that logs each lifecycle callback through the logD hook and adds helpers for typed
 * view lookup, vector drawables, validity checks and starting BaseActivity screens. Each lifecycle
 * override calls the superclass first and then logs. isValid and onBackPressed are hooks for
 * subclasses, and ActivityBoundFragment replaces isValid with a destroyed check.
 */
package app.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import java.util.Objects;

public class BaseFragment extends Fragment {

    private static final boolean DEBUG = false;

    /**
     * The cast follows whatever view type the caller assigns to, so a wrong type fails with
     * ClassCastException at the call site; requireNonNull throws NullPointerException when there
     * is no view yet or it has been destroyed.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(@IdRes int id) {
        return (T) Objects.requireNonNull(getView()).findViewById(id);
    }

    /**
     * Builds the drawable through VectorDrawableCompat with no theme, so theme attributes inside
     * the vector are not resolved.
     */
    public Drawable getVectorDrawable(@DrawableRes int drawableId) {
        return VectorDrawableCompat.create(getResources(), drawableId, null);
    }

    /**
     * False when there is no host activity, the activity is finishing, or the fragment is
     * detached; e.g. while the activity is finishing it returns false even though the fragment is
     * still attached.
     */
    public boolean isValid() {
        final Activity activity = getActivity();
        if (activity == null) {
            return false;
        }
        if (activity.isFinishing()) {
            return false;
        }
        if (isDetached()) {
            return false;
        }
        return true;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        logD("onAttach");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logD("onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        logD("onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logD("onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        logD("onDestroyView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        logD("onDetach");
    }

    @Override
    public void onPause() {
        super.onPause();
        logD("onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        logD("onResume");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        logD("onViewCreated");
    }

    private void logD(String log) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        logD("setUserVisibleHint=isVisibleToUser=" + isVisibleToUser);
    }

    public void startCommActivity(Class<? extends BaseActivity> clz) {
        final Intent intent = new Intent(getActivity(), clz);
        startActivity(intent);
    }

    /**
     * Launched through the fragment, so the result is delivered to this fragment's
     * onActivityResult with the given request code.
     */
    public void startCommActivity(Class<? extends BaseActivity> clz, int requestCode) {
        final Intent intent = new Intent(getActivity(), clz);
        startActivityForResult(intent, requestCode);
    }

    /**
     * By default the back press is reported as not handled; subclasses return true when they
     * consume it.
     */
    public boolean onBackPressed() {
        return false;
    }
}
