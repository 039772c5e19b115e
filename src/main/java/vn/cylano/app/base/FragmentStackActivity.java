/*
 * Keeps its own stack of fragment tags alongside the FragmentManager back stack and shows one
 * fragment at a time, hiding the current top and then adding or re-showing the requested one,
 * tagged with its class name. The tag stack is saved in onSaveInstanceState and restored in
 * onCreate, where every entry but the top is hidden again. popFragment pops both stacks and
 * finishes the activity once the manager has no back stack entries, and a back stack listener
 * re-shows the new top if it is hidden. onBackPressed uses AppState's class lists and tab indexes
 * to choose between the fragment's onReady, nested tab back stacks and popFragment.
 */
package vn.cylano.app.base;

import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import vn.cylano.app.exception.BaseException;
import vn.cylano.app.fragments.ReviewMapSeatFragment;
import vn.cylano.app.fragments.TrainWayFragment;
import vn.cylano.app.fragments.TrainWayTabFragment;
import vn.cylano.app.models.entities.StackEntry;
import vn.cylano.app.util.AppState;
import vn.cylano.app.util.AppUtils;
import vn.cylano.app.util.Logger;
import vn.cylano.app.util.NetworkUtils;

public abstract class FragmentStackActivity extends AppCompatActivity {

    /**
     * Holds the activity whose onCreate ran most recently, without keeping it alive; showFragment
     * sends transactions to it while it is not finishing.
     */
    private static WeakReference<FragmentStackActivity> currentActivity = null;

    /**
     * Class of the fragment last requested or chosen in onBackPressed; getCurrentFragment finds
     * the fragment by its name. It is not saved with the instance state, so after recreation it
     * stays null until the next showFragment.
     */
    private Class<?> fragmentClass;

    /**
     * Tags in push order; the top entry is taken as the visible fragment by getTopFragment.
     */
    private Stack<StackEntry> fragmentStack = new Stack<>();

    // khoi tao sau khi oncreate
    protected abstract void initViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // permitAll turns off StrictMode thread checks for this thread, so disk and network work
        // on the main thread is not flagged.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

        if(NetworkUtils.isSdkAtLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
            // Calls this activity's own onTrimMemory directly with TRIM_MEMORY_UI_HIDDEN on API 14
            // and above.
            onTrimMemory(TRIM_MEMORY_UI_HIDDEN);
        }

        currentActivity = new WeakReference<>(this);

        if(savedInstanceState != null) {
            // The cast relies on onSaveInstanceState having stored the Stack, which is a List of
            // StackEntry.
            Serializable stackSerialize = savedInstanceState.getSerializable("FRAGMENT_STACK_KEY");
            if(stackSerialize != null) {
                List<StackEntry> fragList = (List<StackEntry>) stackSerialize;
                fragmentStack = new Stack<>();
                fragmentStack.addAll(fragList);
            }

            // Every entry except the top, index size minus 1, is hidden again; with 3 entries,
            // indexes 0 and 1 are hidden. Tags with no fragment in the manager are skipped.
            if(fragmentStack.size() > 1) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                for(int i = 0; i < fragmentStack.size() -1; i++) {
                    String fragTag = fragmentStack.get(i).getFragTag();
                    Fragment top = getSupportFragmentManager().findFragmentByTag(fragTag);
                    if(null != top) {
                        ft.hide(top);
                    }
                }
                ft.commit();
            }
        }

        // On each back stack change the fragment named by the top of fragmentStack is shown if
        // hidden, which keeps the screen in step with fragmentStack after popFragment.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                Fragment top = getTopFragment();
                if(null != top) {
                    if(top.isHidden()) {
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        ft.show(top);
                        ft.commit();
                    }
                }
            }
        });

        // Runs last, after the stack is restored and the listener is added.
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.setDefaultTimeZone();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The Stack is serialized with its StackEntry objects under the key read back in onCreate.
        outState.putSerializable("FRAGMENT_STACK_KEY", fragmentStack);
    }

    /**
     * Uses the most recently created activity's manager when that activity exists and is not
     * finishing, otherwise this one's. A BaseException from the transaction is only printed.
     */
    public void showFragment(int containerResId, Class<?> fragment, Class<?> previousFrag, boolean addToBackStack, Bundle args) {
        FragmentManager fm;
        try {
            if(null != currentActivity.get() && !currentActivity.get().isFinishing()) {
                fm = currentActivity.get().getSupportFragmentManager();
            }
            else{
                fm = getSupportFragmentManager();
            }

            FragmentTransaction ft = fm.beginTransaction();
            // the activity whose manager takes the transaction keeps it on its own stack
            (fm == getSupportFragmentManager() ? this : currentActivity.get()).showFragmentInTransaction(fm, ft, containerResId, fragment, previousFrag, addToBackStack, args);

        } catch (BaseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the current top, then re-shows the existing fragment tagged with the class name when
     * it is not being removed, or creates one with newInstance and args and adds it to
     * containerResId. previousFrag is hidden in the same transaction when found. args reach only a
     * new instance; a reused fragment keeps its earlier arguments. Any exception, such as a null
     * class or a failed newInstance, is wrapped in BaseException.
     */
    public void showFragmentInTransaction(FragmentManager fm, FragmentTransaction ft, int containerResId, Class<?> fragment, Class<?> previousFrag, boolean addToBackStack, Bundle args) throws BaseException {
        // Set before the try, so getFragmentClass reports the requested class even when the
        // transaction fails.
        setFragmentClass(fragment);
        try {
            String fragName = fragment != null ? fragment.getName() : null;
            String preFragName = previousFrag != null ? previousFrag.getName() : null;

            Fragment topFrag = getTopFragment();
            if(null != topFrag) {
                ft.hide(topFrag);
            }

            Fragment preF = fm.findFragmentByTag(preFragName);
            Fragment f = fm.findFragmentByTag(fragName);

            if(null != f && !f.isRemoving()) {
                if (addToBackStack) {
                    // The back stack entry is named after the class name.
                    ft.addToBackStack(fragName);
                }
                if(null != preF) {
                    ft.hide(preF).show(f).commit();
                }
                else {
                    ft.show(f).commit();
                }

            }
            else {
                // Requires the fragment class to have a public no-argument constructor.
                Fragment fragmentInstance = (Fragment) fragment.newInstance();
                fragmentInstance.setArguments(args);
                if (preF != null) {
                    if (addToBackStack) {
                        ft.hide(preF).add(containerResId, fragmentInstance, fragName).addToBackStack(fragName).commit();
                    } else {
                        ft.hide(preF).add(containerResId, fragmentInstance, fragName).commit();
                    }
                } else {
                    if (addToBackStack) {
                        ft.add(containerResId, fragmentInstance, fragName).addToBackStack(fragName).commit();
                    } else {
                        ft.add(containerResId, fragmentInstance, fragName).commit();
                    }
                }
            }

            // Pushed in every branch, including reuse and addToBackStack false. The stack can
            // therefore hold repeated tags, and entries with no back stack entry when
            // addToBackStack is false.
            fragmentStack.push(new StackEntry(fragName));
        } catch (Exception e) {
            throw new BaseException(e);
        }
    }

    protected String getStringRes(int idString) {
        return getResources().getString(idString);
    }

    protected String getFormattedStringRes(int idString, String formattedString) {
        return getResources().getString(idString, formattedString);
    }

    @Override
    public void onBackPressed() {
        // True when the current fragment class is one of AppState's classes; such screens handle
        // back in onReady instead of being popped.
        boolean handlesBackItself = false;

        // duyet AppState de xem fragment hien tai co nam trong danh sach class ko
        for (Class<?> aClass : AppState.INSTANCE.getClasses()) {
            if (getFragmentClass() == aClass) {
                handlesBackItself = true;
                break;
            }
        }

        // neu ma fragmentClasses ko rong
        if(!AppState.INSTANCE.fragmentClasses.isEmpty()) {

            // ReviewMapSeatFragment: pop back stack thu cong va hien lai ticket cart
            if (getCurrentFragment() instanceof ReviewMapSeatFragment) {
                // getCurrentFragment still finds the ReviewMapSeatFragment after popFragment,
                // because fragmentClass is unchanged and popBackStack runs later; its MainActivity
                // then shows the ticket cart again.
                popFragment();
                getCurrentFragment().getMainActivity().setTicketCartVisible(true);
                return;

            } else {


                // lay ra fragment dang showing
                Class<?> fragClassShowing = AppState.INSTANCE.fragmentClasses.get(AppState.INSTANCE.fragmentClasses.size() - 1);
                // The last entry of fragmentClasses becomes the current class, so the
                // getCurrentFragment calls below look up that fragment.
                setFragmentClass(fragClassShowing);

                // For the tab container, back pops its child back stack, then decides by the
                // remaining entry count and the size of tabIndexes whether to pop the tab fragment
                // itself, pop the visible tab's own child stack, or drop a tab index.
                if (getCurrentFragment() != null && getCurrentFragment() instanceof TrainWayTabFragment) {
                    // pop back stack cua TabFragment
                    getCurrentFragment().getChildFragmentManager().popBackStack();

                    // so luong back stack con lai cua TabFragment
                    int tabFragBSSize = getCurrentFragment().getChildFragmentManager().getBackStackEntryCount();

                    // TrainWay Tab ko con gi de back ve: cap nhat title
                    if (tabFragBSSize == 0) {
                        ((TrainWayTabFragment) getCurrentFragment()).updateTitle();
                    }


                    // ko con back stack va ko con tab index: pop ra khoi tab fragment
                    if (tabFragBSSize == 0 && AppState.INSTANCE.tabIndexes.size() == 0) {
                        popFragment();
                        AppState.INSTANCE.tabIndexes.clear();
                        return;
                    }

                    // xac dinh Tab fragment hien tai, va fragment hien tai cua no
                    ViewPager tabContainer = ((TrainWayTabFragment) getCurrentFragment()).wayPager;
                    TrainWayFragment fragOfTabShowing = ((TrainWayTabFragment) getCurrentFragment()).getFragmentAt(tabContainer.getCurrentItem());
                    // pop back stack ca fragOfTabShowing
                    fragOfTabShowing.getChildFragmentManager().popBackStack();

                    // neu ma la 2 tab index, kiem tra cac fragment con cua tab hien tai
                    if (tabFragBSSize == 0 && AppState.INSTANCE.tabIndexes.size() == 2) {
                        //lay ra tat ca cac fragment con trong fragmen hien tai
                        Set<Class<?>> classSet = new HashSet<>();
                        // getFragments can hold null slots for removed fragments; the catch skips
                        // those.
                        for (Fragment fragment : fragOfTabShowing.getChildFragmentManager().getFragments()) {
                            try {
                                classSet.add(fragment.getClass());
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        }
                        //neu ma cung la 1 class
                        if (classSet.size() == 1) {
                            popFragment();
                            AppState.INSTANCE.tabIndexes.clear();
                        }
                    }

                    // con 1 tab index ---> remove cai index do
                    if(AppState.INSTANCE.tabIndexes.size() == 1) {
                        // The cast picks remove(Object), so the Integer value of the current page
                        // is removed, not the element at that position: with indexes [2] and page
                        // 2 shown, the list becomes empty.
                        AppState.INSTANCE.tabIndexes.remove((Object)tabContainer.getCurrentItem());
                    }

                    // Removes only the first occurrence. fragmentStack is popped on this path only
                    // when the tab fragment itself was popped above.
                    AppState.INSTANCE.fragmentClasses.remove(fragClassShowing);
                    return;
                }
            }
        }

        // fragment hien tai nam trong danh sach thi goi onReady, neu ko thi pop fragment
        if(handlesBackItself && null != getCurrentFragment()) {
            // Nothing is popped here; the fragment decides what back does.
            getCurrentFragment().onReady();
        }
        else  {
            popFragment();
        }
    }

    // dung frag showing de lay ra fragment
    public BaseFragment getCurrentFragment() {
        // Null when no class is set or no fragment carries that class name as tag.
        FragmentManager fm = getSupportFragmentManager();
        BaseFragment fragment = null;
        if(getFragmentClass() != null) {
            fragment = (BaseFragment) fm.findFragmentByTag(getFragmentClass().getName());
        }
        return fragment;
    }

    // fm ko con chua back stack thi finish
    public void popFragment() {
        // The tag stack is popped even when the activity finishes below; the manager's
        // popBackStack runs later, and the back stack listener then re-shows the new top.
        if(!fragmentStack.isEmpty()) {
            fragmentStack.pop();
        }
        // With no back stack entries left, for example when the first screen was added without
        // addToBackStack, back closes the activity.
        if(getSupportFragmentManager().getBackStackEntryCount() <= 0) {
            finish();
        }
        else {
            getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Null when the stack is empty or the top tag no longer has a fragment in the manager, for
     * example after removeFragment.
     */
    public Fragment getTopFragment() {
        Fragment fragment = null;
        if(fragmentStack.isEmpty()) {
            return  null;
        }
        else {
            String fragTag = fragmentStack.peek().getFragTag();
            fragment =  getSupportFragmentManager().findFragmentByTag(fragTag);
        }

        return fragment;
    }

    public Class<?> getFragmentClass() {
        return fragmentClass;
    }

    /**
     * Logs each change, including null.
     */
    public void setFragmentClass(Class<?> fragmentClass) {
        Logger.logInfo("setClassFragmentShowing: " + fragmentClass);
        this.fragmentClass = fragmentClass;
    }
}
