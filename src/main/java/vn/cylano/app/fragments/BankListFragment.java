/*
 * Lists all banks in a BaseFragment screen that has its own back button and title bar instead of
 * the action bar. initViews hides the action bar, wires the back button and prepares the
 * RecyclerView and AddressDao. loadData uses those fields to set the title, load every bank and
 * attach the adapter, so it depends on initViews having run first. Tapping a row opens
 * PostOfficeByProvinceFragment with the tapped bank's province in "province_name".
 */
package vn.cylano.app.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import vn.cylano.app.R;
import vn.cylano.app.base.BaseFragment;
import vn.cylano.app.exception.BaseException;
import vn.cylano.app.models.dao.AddressDao;
import vn.cylano.app.models.entities.PostOffice;
import vn.cylano.app.models.entities.VIBank;
import vn.cylano.app.views.adapters.GuidelineAddressAdapter;
import vn.cylano.app.views.common.RecyclerItemTouchListener;

public class BankListFragment extends BaseFragment implements View.OnClickListener {
    private RecyclerView recyclerView;
    private GuidelineAddressAdapter adapter;

    private ArrayList<VIBank> banks;
    /**
     * This list stays empty, because the adapter takes both lists and this screen supplies only
     * banks.
     */
    private ArrayList<PostOffice> postOffices = new ArrayList<>();
    private AddressDao addressDao;

    private ImageView backButton;
    private TextView titleView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recycler_address;
    }

    @Override
    protected void initViews() throws BaseException {
        // The action bar is hidden, and the layout's img_back and txt_content_bar take its place.
        setActionBarShown(false);

        backButton = (ImageView) findViewInRoot(R.id.img_back);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewInRoot(R.id.txt_content_bar);

        addressDao = new AddressDao(getMainActivity());

        recyclerView = (RecyclerView) findViewInRoot(R.id.recyclerview_address);
        recyclerView.setLayoutManager(new LinearLayoutManager(getMainActivity()));

    }

    @Override
    protected void loadData() throws BaseException {
        titleView.setText(getString(R.string.bank_address_title).toUpperCase());
        banks = addressDao.getAllVIB();

        adapter = new GuidelineAddressAdapter(getMainActivity(), postOffices, banks);
        // mode 3: list of all banks
        adapter.setDisplayMode(GuidelineAddressAdapter.GUIDELINE_BANK_IN);

        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(getContext(), new RecyclerItemTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The listener reads the banks field at tap time, so the position indexes
                // whichever list loadData loaded last. It assumes the adapter shows one row per
                // bank in list order, and a position outside the list would throw
                // IndexOutOfBoundsException.
                VIBank bank = banks.get(position);
                if (bank != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("province_name", bank.getProvince());
                    // The province goes under the same "province_name" key that
                    // PostOfficeByProvinceFragment reads in initViews.
                    showFragment(PostOfficeByProvinceFragment.class, BankListFragment.class, true, bundle);
                }
            }
        }));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                // The back button behaves like the system back key.
                getActivity().onBackPressed();
                break;
        }
    }
}
