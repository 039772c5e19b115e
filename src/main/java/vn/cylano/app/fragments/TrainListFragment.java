/*
 * Shows the trains found for one leg of a search and the chosen date. newInstance puts the leg,
 * search and date into the arguments, and initViews reads them back. loadData binds the adapter
 * over the trains list and blocks navigation. A pull-to-refresh, or refreshDelayed, calls
 * refreshTrains, which sends the search with this fragment as the callback. handleSearchResponse
 * keeps the trains that have carriages and stores the booking code in AppState, and showMessage
 * then switches between the list and a message, unblocks navigation and dismisses the dialog.
 * Tapping a train records this fragment under its leg in AppState and passes the train to the
 * listener.
 */
package vn.cylano.app.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

import retrofit.client.Response;

import vn.cylano.app.R;
import vn.cylano.app.activities.MainActivity;
import vn.cylano.app.base.BaseFragment;
import vn.cylano.app.callbacks.SearchTrainCallback;
import vn.cylano.app.exception.BaseException;
import vn.cylano.app.models.entities.SearchingTrain;
import vn.cylano.app.service.callback.RequestCallbackListener;
import vn.cylano.app.service.callback.ResponseCallback;
import vn.cylano.app.service.request.ServiceGenerator;
import vn.cylano.app.service.request.sender.TrainSearching;
import vn.cylano.app.service.response.TrainSearchingResponse;
import vn.cylano.app.util.AppState;
import vn.cylano.app.util.AppUtils;
import vn.cylano.app.util.Logger;
import vn.cylano.app.views.adapters.TrainListAdapter;

/**
 * Use the {@link TrainListFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TrainListFragment extends BaseFragment implements RequestCallbackListener, TrainListAdapter.TrainClickListener {
    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private TextView noResultText;
    private Date date;
    private TrainSearching searching;
    private TrainListAdapter adapter;
    /**
     * The listener is held only in this field, not in the arguments, so it exists only when
     * newInstance or setListener has set it.
     */
    private SearchTrainCallback listener;
    private Activity activity;
    /**
     * This holds the "find_way" argument, the way given to newInstance. onTrainClick uses it as
     * the key into AppState.INSTANCE.wayFragmentNames.
     */
    private int findWay;


    public TrainListFragment() {
        // Required empty public constructor
    }

    public static TrainListFragment newInstance(int way, Date date, TrainSearching searching, SearchTrainCallback listener) {
        TrainListFragment fragment = new TrainListFragment();
        fragment.setListener(listener);
        Bundle args = new Bundle();
        args.putInt("find_way", way);
        args.putSerializable("find_train", searching);
        args.putSerializable("find_date", date);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.list_train_fragment;
    }

    @Override
    protected void initViews() {
        if (getArguments() == null) {
            onReady();
        }
        refreshLayout = (SwipeRefreshLayout) findViewInRoot(R.id.srl_train_list);
        listView = (ListView) findViewInRoot(R.id.lv_train_list);
        noResultText = (TextView) findViewInRoot(R.id.tv_search_train_no_result);
        // The search, the date and the leg come back from the Bundle that newInstance filled.
        searching = (TrainSearching) getArguments().getSerializable("find_train");
        date = (Date) getArguments().getSerializable("find_date");
        findWay = getArguments().getInt("find_way");
    }

    @Override
    protected void loadData() throws BaseException {
        // Cached because later callbacks and showMessage use this activity reference.
        activity = getActivity();
        ((MainActivity) activity).setNavigationBlocked(true);
        // The adapter wraps the trains list itself, which handleSearchResponse clears and refills
        // in place before calling notifyDataSetChanged, so the list must never be replaced.
        adapter = new TrainListAdapter(activity, trains);
        adapter.setListener(this);
        listView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    refreshTrains();
                } catch (BaseException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void searchTrains(TrainSearching searching) {
        // Writes this fragment's date into the shared search object before each request.
        searching.setNgayDi(date);
        AppUtils.showProgressDialog(activity, 0, 0);
        new ServiceGenerator(getMainActivity()).getTrainSearching(searching, new ResponseCallback<>(this));
    }

    /**
     * When online, it shows the list state, which also dismisses any open dialog, and then sends a
     * new search with its own dialog. When offline, it shows the lost-connection message instead.
     */
    private void refreshTrains() throws BaseException {
        if (AppUtils.isNetworkAvailable(activity)) {
            showMessageRes(false, R.string.blank);
            searchTrains(searching);
        } else {
            showMessageRes(true, R.string.lost_connect);
        }
    }

    @Override
    public void success(Object data, Response response) throws BaseException {
        handleSearchResponse((TrainSearchingResponse) data, response);
    }

    @Override
    public void onTrainClick(SearchingTrain train) throws BaseException {
        // With no listener, a tap is ignored and AppState is left unchanged.
        if (listener != null) {
            Logger.logDebug("list toa ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~ " + train.toString());
            // Records this fragment's class name under the current leg before handing the train
            // on.
            AppState.INSTANCE.wayFragmentNames.put(findWay, TrainListFragment.class.getName());
            listener.onTrainFound(train);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.logDebug("ListTrainFragment onHiddenChanged");
        // Each time the fragment is shown, the cart badge is refreshed from the AppState total.
        if (!hidden) {
            ((MainActivity) activity).updateCartBadge(
                    AppState.INSTANCE.getTotalCount());
        }
    }


    /**
     * Hiển thị thông báo
     *
     * @param isMessage Hiển thị nội dung mới hoặc list item
     * @param resId     Nội dung cần hiển thị
     */
    private void showMessageRes(boolean isMessage, int resId) {
        showMessage(isMessage, getString(resId));
    }

    /**
     * Hiển thị thông báo
     *
     * @param isMessage Hiển thị nội dung mới hoặc list item
     * @param message   Nội dung cần hiển thị
     */
    private void showMessage(boolean isMessage, String message) {
        // When the fragment is not attached, nothing happens: the spinner, navigation lock and
        // dialog are left as they are.
        if (isAdded()) {
            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            // Message mode hides the list and shows the text; list mode does the reverse and
            // ignores the message.
            if (isMessage) {
                listView.setVisibility(View.GONE);
                noResultText.setVisibility(View.VISIBLE);
                noResultText.setText(message);
            } else {
                listView.setVisibility(View.VISIBLE);
                noResultText.setVisibility(View.GONE);
            }
            ((MainActivity) activity).setNavigationBlocked(false);
            AppUtils.dismissProgressDialog();
        }
    }

    /**
     * Posts the refresh to the refresh layout's queue so it runs after the current UI-thread work;
     * it does nothing if the views are not bound yet.
     */
    protected void refreshDelayed() {
        if (refreshLayout != null) {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        refreshTrains();
                    } catch (BaseException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    private ArrayList<SearchingTrain> trains = new ArrayList<SearchingTrain>();

    public void setListener(SearchTrainCallback listener) {
        this.listener = listener;
    }

    /**
     * Clears the old results first so they never mix with the new ones. The booking code is stored
     * even when no train is kept. Only trains whose getToaXes list is non-empty are kept; for
     * example, three trains with one empty list give two rows.
     */
    public void handleSearchResponse(TrainSearchingResponse response, Response resp) throws BaseException {
        AppUtils.logResponseError(resp);
        trains.clear();
        AppState.INSTANCE.setBookingCode(response.getBookingCode());
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        for (int i = 0; i < response.getListTau().size(); i++) {
            if (response.getListTau().get(i).getToaXes().size() > 0) {
                trains.add(response.getListTau().get(i));
            }
        }
        try {
            if (trains.size() > 0) {
                showMessageRes(false, R.string.blank);
                adapter.notifyDataSetChanged();
            } else {
                showMessageRes(true, R.string.no_train);
            }
        } catch (IllegalStateException e) {
            showMessageRes(true, R.string.api_error);
            throw new BaseException(e);
        }
    }

    @Override
    public void error(String error) throws BaseException {
        // The spinner is stopped here before showMessage shows the error text.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        showMessage(true, error);
    }
}
