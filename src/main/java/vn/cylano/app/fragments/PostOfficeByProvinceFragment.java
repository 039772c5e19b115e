/*
 * Shows the banks of one province in a BaseFragment screen that BankListFragment opens. initViews
 * reads the province from the "province_name" argument, hides the action bar, wires the back
 * button and sets the title to the upper-cased province. loadData needs those fields already set;
 * it loads that province's banks and binds them in the adapter's single-province bank mode.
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

public class PostOfficeByProvinceFragment extends BaseFragment implements View.OnClickListener {
    private RecyclerView recyclerView;
    private GuidelineAddressAdapter adapter;

    private ArrayList<PostOffice> postOffices;
    private ArrayList<VIBank> banks;
    private AddressDao addressDao;

    private ImageView backButton;
    private TextView titleView;

    private String provinceName;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recycler_address;
    }

    @Override
    protected void initViews() throws BaseException {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // provinceName is read here and feeds both the title set below and the query in
            // loadData.
            provinceName = bundle.getString("province_name");
        }

        addressDao = new AddressDao(getMainActivity());
        // The post-office list stays empty, because the adapter takes it alongside the banks.
        postOffices = new ArrayList<>();
        banks = new ArrayList<>();

        setActionBarShown(false);

        backButton = (ImageView) findViewInRoot(R.id.img_back);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewInRoot(R.id.txt_content_bar);
        // toUpperCase() with no argument upper-cases using the default locale.
        titleView.setText(provinceName.toUpperCase());

        recyclerView = (RecyclerView) findViewInRoot(R.id.recyclerview_address);
        recyclerView.setLayoutManager(new LinearLayoutManager(getMainActivity()));
    }

    @Override
    protected void loadData() throws BaseException {
        banks = addressDao.getVIBankByProvince(provinceName);

        adapter = new GuidelineAddressAdapter(getMainActivity(), postOffices, banks);
        // mode 4: banks of one province
        adapter.setDisplayMode(GuidelineAddressAdapter.GUIDELINE_BANK_OUT);

        recyclerView.setAdapter(adapter);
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
