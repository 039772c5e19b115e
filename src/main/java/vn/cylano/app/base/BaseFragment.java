/*
 * Base class for the app's screens: onCreateView inflates the layout given by getLayoutId, then
 * runs initViews and then loadData, logging any BaseException and still returning the inflated
 * root. The root is kept in a field, so findViewInRoot, the error and main panel helpers and the
 * delayed unbind in onDestroy all work on the same view tree. Navigation goes through the hosting
 * FragmentStackActivity, and drawer and action bar state go through MainActivity, both reached by
 * casting getActivity. loadAvatar shows a local image file, rotated by its EXIF data and drawn
 * rounded, and falls back to a placeholder resource.
 */
package vn.cylano.app.base;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

import vn.cylano.app.R;
import vn.cylano.app.activities.MainActivity;
import vn.cylano.app.exception.BaseException;
import vn.cylano.app.fragments.BuyTicketFragment;
import vn.cylano.app.fragments.CategoryFragment;
import vn.cylano.app.fragments.ForgotPasswordFragment;
import vn.cylano.app.fragments.GuideLineFragment;
import vn.cylano.app.fragments.MyBoardingCardFragment;
import vn.cylano.app.fragments.MyBookingTicketFragment;
import vn.cylano.app.fragments.MyTicketFragment;
import vn.cylano.app.fragments.MyTicketsFragment;
import vn.cylano.app.fragments.PolicyFragment;
import vn.cylano.app.fragments.RegisterFragment;
import vn.cylano.app.fragments.SettingFragment;
import vn.cylano.app.fragments.UnpaidTicketFragment;
import vn.cylano.app.util.AppUtils;
import vn.cylano.app.util.ImageLoaderHelper;
import vn.cylano.app.util.Logger;

/**
 * Implements View.OnClickListener with an empty onClick, so subclasses can pass themselves as
 * click listeners and override only onClick.
 */
public abstract class BaseFragment extends BusFragment implements View.OnClickListener {

    /**
     * Replaced on every onCreateView and not cleared here; while it is null, findViewInRoot
     * returns null for every id.
     */
    private View rootView; //container

    /**
     * These three are looked up only for ForgotPasswordFragment and RegisterFragment; for any
     * other subclass they stay null, and showError, hideError and setMainLayoutVisible then do
     * nothing.
     */
    private LinearLayout errorLayout;
    private TextView errorMessageView;
    private LinearLayout mainLayoutPanel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.logInfo("onCreateView: " + this.getClass().getSimpleName());

            try {
                // Inflated with a null parent, so the layout's root does not get layout params
                // from the container; the returned view is attached by the fragment system.
                rootView = inflater.inflate(getLayoutId(), null);

                // Bound before initViews and loadData run, so the error and main panels are
                // already available inside those hooks.
                if ((this instanceof ForgotPasswordFragment) || (this instanceof RegisterFragment)) {
                    errorLayout = (LinearLayout) findViewInRoot(R.id.layout_error);
                    errorMessageView = (TextView) findViewInRoot(R.id.tv_message_error);

                    mainLayoutPanel = (LinearLayout) findViewInRoot(R.id.main_layout_panel);
                }
                // initViews must come before loadData, which expects the views to exist; if either
                // throws BaseException the rest is skipped and the partly set up root is still
                // returned.
                initViews();
                loadData();
            } catch (BaseException e) {
                e.printStackTrace();
                Logger.logError(this.getClass().getSimpleName() + e.toString());
            }
        return rootView;
    }

    /**
     * Walks the tree depth first: each view's drawables are cleared and its background callback
     * dropped, and each ViewGroup's children are unbound before it removes them all. AdapterView
     * is excluded because its removeAllViews throws UnsupportedOperationException. An exception is
     * printed and ends the walk of that subtree.
     */
    private void unbindView(View view) {
        Logger.logInfo("unbindToView: " + this.getClass().getSimpleName());
        if (view != null) {
            try {
                releaseViewDrawable(view);
                if (view.getBackground() != null) {
                    // Clearing the callback drops the drawable's reference back to this view.
                    view.getBackground().setCallback(null);
                }
                if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
                    for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                        unbindView(((ViewGroup) view).getChildAt(i));
                    }
                    ((ViewGroup) view).removeAllViews();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * SDK_INT above ICE_CREAM_SANDWICH_MR1 means API 16 or later, where setBackground exists;
     * older versions use setBackgroundDrawable and also recycle the ImageView's bitmap before
     * clearing it. Any exception is caught and printed, which skips the remaining steps for that
     * view.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void releaseViewDrawable(View view) {
        Logger.logInfo("releaseViewDrawable: " + this.getClass().getSimpleName());
        if (view != null) {
            try {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    view.setBackground(null);
                    if (view instanceof ImageView) {
                        ((ImageView) view).setImageDrawable(null);
                        ((ImageView) view).setBackground(null);
                    }
                } else {
                    view.setBackgroundDrawable(null);
                    if (view instanceof ImageView) {
                        ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap().recycle();
                        ((ImageView) view).setImageDrawable(null);
                        ((ImageView) view).setBackgroundDrawable(null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroyView() {
        Logger.logInfo("onDestroyView: " + this.getClass().getSimpleName());
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Logger.logInfo("onDestroy: " + this.getClass().getSimpleName());
        // Unbinding is deferred 200 ms on a Handler for the calling thread's Looper, so it runs
        // after onDestroy has returned, on whatever rootView holds at that moment.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                unbindView(rootView);
            }
        }, 200);

        super.onDestroy();
    }

    protected View findViewInRoot(int idView) {
        return rootView != null ? rootView.findViewById(idView) : null;
    }

    protected abstract int getLayoutId();

    // khoi tao sau khi inflate view
    protected abstract void initViews() throws BaseException;

    /**
     * Returns an empty string instead of throwing while the fragment is not attached to an
     * activity.
     */
    protected String getStringRes(int idString) {
        return getActivity() == null ? "" : getActivity().getResources().getString(idString);
    }

    protected String getFormattedStringRes(int idString, Object... args) {
        return getActivity() == null ? "" : getActivity().getResources().getString(idString, args);
    }

    // tai du lieu, goi sau initViews
    protected abstract void loadData() throws BaseException;

    /**
     * Empty by default; FragmentStackActivity.onBackPressed calls it in place of popping when the
     * current fragment class is one of AppState's classes, so overriding it defines what back does
     * on that screen.
     */
    protected void onReady() {}

    /**
     * Both getters return null while detached or when the host is another activity type, so
     * callers have to check.
     */
    protected FragmentStackActivity getBaseActivity() {
        return getActivity() != null && getActivity() instanceof FragmentStackActivity ? ((FragmentStackActivity) getActivity()) : null;
    }

    protected MainActivity getMainActivity() {
        return getActivity() != null && getActivity() instanceof MainActivity ? ((MainActivity) getActivity()) : null;
    }

    /**
     * Always targets R.id.content_frame in the host's stack; does nothing when the host is not a
     * FragmentStackActivity.
     */
    public void showFragment(Class<?> fragment, Class<?> previousFrag,
                             boolean addToBackStack, Bundle args) {
        if (getBaseActivity() != null) {
            getBaseActivity().showFragment(R.id.content_frame,
                    fragment, previousFrag, addToBackStack, args);
        }
    }

    /**
     * Finds the fragment by its class name, the tag showFragmentInTransaction gives every
     * fragment. commit runs later on the main thread, and the activity's own fragmentStack is not
     * changed by this removal.
     */
    protected void removeFragment(Class fragment) {
        FragmentManager fragmentManager = getFragmentManager();
        Fragment fragmentLocal = fragmentManager.findFragmentByTag(fragment.getName());
        if (fragmentLocal != null) {
            fragmentManager.beginTransaction().remove(fragmentLocal).commit();
        }
    }

    // xac dinh xem co show dc drawer icon k
    protected void setupDrawerIndicator() {
        // The listed top-level screens get an unlocked drawer with the indicator enabled; every
        // other subclass locks the drawer and disables the indicator. getMainActivity is used
        // without a null check, so the host has to be a MainActivity.
        if(this instanceof BuyTicketFragment ||
                this instanceof UnpaidTicketFragment ||
                this instanceof MyTicketFragment ||
                this instanceof MyBookingTicketFragment ||
                this instanceof MyBoardingCardFragment ||
                this instanceof MyTicketsFragment ||
                this instanceof SettingFragment ||
                this instanceof CategoryFragment ||
                this instanceof PolicyFragment ||
                this instanceof GuideLineFragment) {
            getMainActivity().unlockDrawer();
            getMainActivity().drawerToggle.setDrawerIndicatorEnabled(true);
        }
        else {
            getMainActivity().lockDrawer();
            getMainActivity().drawerToggle.setDrawerIndicatorEnabled(false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has returned the root, so each screen sets the drawer state for
        // itself whenever its view is created.
        setupDrawerIndicator();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.logInfo("onHiddenChanged:hidden " + hidden + " "+ this.getClass().getSimpleName());

        // Reached when the stack activity shows a fragment it had hidden: the action bar is shown,
        // the keyboard closed, and the fragment detached and reattached.
        if(!hidden) {
            setActionBarShown(true);
            AppUtils.hideKeyboard(getActivity());

            reattachFragment(getClass());
        }
    }

    // detach fragment, and attach it again
    protected void reattachFragment(Class fragment) {
        // Detach and attach in one transaction make the manager destroy and rebuild the view, so
        // onCreateView, initViews and loadData run again; nothing happens when no fragment has
        // this class name as tag.
        FragmentManager fragmentManager = getFragmentManager();
        Fragment fragmentLocal = fragmentManager.findFragmentByTag(fragment.getName());
        if (fragmentLocal != null) {
            fragmentManager.beginTransaction()
                    .detach(fragmentLocal)
                    .attach(fragmentLocal)
                    .commit();
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Acts only when hosted by MainActivity with a support action bar, and calls show or hide only
     * when the state actually changes.
     */
    protected void setActionBarShown(boolean isShown) {
        if (getActivity() instanceof MainActivity) {
            ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                if (isShown && !actionBar.isShowing()) {
                    actionBar.show();
                }

                if (!isShown && actionBar.isShowing()) {
                    actionBar.hide();
                }
            }
        }
    }

    /**
     * Hiding uses GONE, so the panel also gives up its layout space.
     */
    protected void setMainLayoutVisible(boolean isShown) {
        if(mainLayoutPanel != null) {
            if(isShown) {
                if(mainLayoutPanel.getVisibility() != View.VISIBLE) {
                    mainLayoutPanel.setVisibility(View.VISIBLE);
                }
            }
            else {
                mainLayoutPanel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * No-op on screens where the error layout was not bound in onCreateView; the new message
     * replaces any earlier one.
     */
    protected void showError(String message) {
        if (errorLayout != null) {
            if (errorLayout.getVisibility() != View.VISIBLE) {
                errorLayout.setVisibility(View.VISIBLE);
            }
            errorMessageView.setText(message);
        }
    }

    /**
     * Also empties the message text; no-op where the error layout was not bound.
     */
    protected void hideError() {
        if (errorLayout != null) {
            if (errorLayout.getVisibility() != View.GONE) {
                errorLayout.setVisibility(View.GONE);
            }
            errorMessageView.setText("");
        }

    }

    // load avatar from disk to Imageview
    public void loadAvatar(final String imageUri, final ImageView imageView, final int placeHolder) throws BaseException {

        // imageUri is a plain filesystem path; it is turned into a file URI only for the image
        // loader call below.
        File file = new File(imageUri);

        Logger.logDebug("loadAvatar2Img" + imageUri);

        // A missing file goes straight to the placeholder, with no progress dialog and no
        // compressed copy.
        if (file.exists() ) {
            // A compressed copy goes to the temp avatar file first (the profile upload prefers
            // it); the loader below still reads the file itself.
            AppUtils.compressAndSaveAvatar(getActivity(), imageUri);
            ImageLoader imageLoader = ImageLoaderHelper.getImageLoader(getActivity());
            DisplayImageOptions options = ImageLoaderHelper.buildDisplayOptions();
            // The progress dialog opened in onLoadingStarted is dismissed by each of the three
            // ending callbacks; failure and cancellation also put the placeholder in place.
            imageLoader.displayImage("file:///"+imageUri, imageView, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    AppUtils.showProgressDialog(getActivity(), 0, 0);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    AppUtils.dismissProgressDialog();
                    AppUtils.setImageIfNotNull(imageView, placeHolder);
                }

                @Override
                public void onLoadingComplete(String loadedUri, View view, Bitmap loadedImage) {
                    AppUtils.dismissProgressDialog();
                    // The bitmap is rotated by the EXIF orientation of imageUri and wrapped in a
                    // RoundedDrawable with corner radius 1000 and margin 0, replacing what the
                    // loader set; a BaseException from the rotation is only printed.
                    if(loadedImage != null) {
                        try {
                            RoundedBitmapDisplayer.RoundedDrawable drawable =
                                    new RoundedBitmapDisplayer.RoundedDrawable(AppUtils.rotateBitmapByExif(loadedImage, imageUri), 1000, 0);
                            imageView.setImageDrawable(drawable);
                        } catch (BaseException e) {
                            e.printStackTrace();
                        }
                    }


                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    AppUtils.dismissProgressDialog();
                    AppUtils.setImageIfNotNull(imageView, placeHolder);
                }
            });
        }
        else {
            AppUtils.setImageIfNotNull(imageView, placeHolder);
        }
    }
}
