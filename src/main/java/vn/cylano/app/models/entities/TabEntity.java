package vn.cylano.app.models.entities;

import android.support.v4.app.Fragment;

/**
 * One tab of a pager: its title, the fragment shown under it, and whether the tab can be chosen
 * and is the one to select first.
 */
public class TabEntity {
    private String title;
    private Fragment fragment;
    private boolean enable = true;
    private boolean focus = false;

    public TabEntity() {
    }

    public TabEntity(String title, Fragment fragment) {
        this.title = title;
        this.fragment = fragment;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setIsEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isFocus() {
        return focus;
    }

    public void setIsFocus(boolean focus) {
        this.focus = focus;
    }
}
