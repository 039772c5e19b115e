package vn.cylano.app.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import vn.cylano.app.R;
import vn.cylano.app.base.BaseFragment;
import vn.cylano.app.exception.BaseException;
import vn.cylano.app.util.AppUtils;
import vn.cylano.app.util.PreferenceHelper;

/**
 * The drawer's menu: a header with the user's avatar and name, then one item per top-level
 * screen, the home screen (buy ticket) first.
 */
public class CategoryFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private static final Class<?>[] SCREENS = {BuyTicketFragment.class, UnpaidTicketFragment.class,
            MyTicketFragment.class, MyBookingTicketFragment.class, GuideLineFragment.class,
            PolicyFragment.class, SettingFragment.class};
    private static final int[] TITLES = {R.string.txt_title_buy_ticket, R.string.txt_title_my_ticket_unpair,
            R.string.txt_title_my_ticket, R.string.txt_title_my_booking_ticket, R.string.menu_guide_line,
            R.string.txt_title_policy, R.string.setting_title};

    private ListView menuList;
    private ImageView avatarImage;
    private TextView userNameText;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_category;
    }

    @Override
    protected void initViews() throws BaseException {
        avatarImage = (ImageView) findViewInRoot(R.id.menu_img_avatar);
        userNameText = (TextView) findViewInRoot(R.id.txt_user_name);
        menuList = (ListView) findViewInRoot(R.id.lv_category);

        String[] titles = new String[TITLES.length];
        for (int i = 0; i < TITLES.length; i++) {
            titles[i] = getStringRes(TITLES[i]);
        }
        menuList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_activated_1, titles));
        menuList.setOnItemClickListener(this);
    }

    @Override
    protected void loadData() throws BaseException {
        updateHeader();
    }

    public void updateHeader() throws BaseException {
        userNameText.setText(PreferenceHelper.getInstance().getString("USER_FULL_NAME", ""));
        loadAvatar(AppUtils.getAvatarFile(getActivity()).getAbsolutePath(), avatarImage, R.drawable.avatar_icon);
    }

    public void selectItem(int position) {
        menuList.setItemChecked(position, true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectItem(position);
        getMainActivity().closeDrawer();
        Class<?> current = getMainActivity().getFragmentClass();
        if (current != SCREENS[position]) {
            showFragment(SCREENS[position], current, false, null);
        }
    }
}
