/*
 * Lists searched trains as clickable cards showing the train code and the departure and arrival
 * times. Item count and lookup are overridden to read the list passed to the constructor, not
 * ArrayAdapter's own storage. Rows reuse convert views through a tag-held TrainViewHolder. A card
 * click passes that row's SearchingTrain to an optional TrainClickListener.
 */
package vn.cylano.app.views.adapters;

import android.app.Activity;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

import vn.cylano.app.R;
import vn.cylano.app.exception.BaseException;
import vn.cylano.app.models.entities.SearchingTrain;
import vn.cylano.app.util.AppUtils;

public class TrainListAdapter extends ArrayAdapter {

    private ArrayList<SearchingTrain> trains;
    private Activity activity;
    private LayoutInflater inflater;
    private TrainClickListener listener;

    public TrainListAdapter(Activity activity, ArrayList<SearchingTrain> trains) {
        // Only the layout id is passed to ArrayAdapter. Counts and items come from the overrides
        // below, which read trains.
        super(activity, R.layout.item_train);
        this.trains = trains;
        this.activity = activity;
        // The activity's inflater is taken once and reused for every new row.
        this.inflater = activity.getLayoutInflater();
    }

    public void setListener(TrainClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return this.trains.size();
    }

    @Override
    public Object getItem(int position) {
        return this.trains.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TrainViewHolder holder;

        // New rows are inflated and their views cached. Recycled rows reuse the cached holder.
        if(convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_train, null);
            holder = new TrainViewHolder();
            holder.tvTrainCode = (TextView) convertView.findViewById(R.id.tv_train_code);
            holder.tvStartDate = (TextView) convertView.findViewById(R.id.tv_start_date);
            holder.tvEndDate = (TextView) convertView.findViewById(R.id.tv_end_date);
            holder.cvTrainItem = (CardView) convertView.findViewById(R.id.cv_train_item);
            convertView.setTag(holder);
        } else {
            holder = (TrainViewHolder) convertView.getTag();
        }

        try {
            final SearchingTrain searchingTrain = this.trains.get(position);
            // Rebound on each call so the click refers to this position's train. A BaseException
            // thrown by the listener is caught and printed, so it never leaves the click handler.
            holder.cvTrainItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(TrainListAdapter.this.listener != null) {
                        try {
                            TrainListAdapter.this.listener.onTrainClick(searchingTrain);
                        } catch (BaseException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            String start = searchingTrain.getStartDate();
            String end = searchingTrain.getArriveDate();
            // Both times use the pattern with a literal 'Z'. If either parse throws BaseException,
            // none of the three texts below are set for this row.
            Date startDate = AppUtils.parseDate(start, "yyyy-MM-dd'T'HH:mm:ss'Z'");
            Date endDate = AppUtils.parseDate(end, "yyyy-MM-dd'T'HH:mm:ss'Z'");


            // Both times are shown as day/month hour:minute, without the year.
            holder.tvStartDate.setText(AppUtils.formatDateWithTimeZoneOffset(startDate, "dd/MM HH:mm"));
            holder.tvEndDate.setText(AppUtils.formatDateWithTimeZoneOffset(endDate, "dd/MM HH:mm"));
            holder.tvTrainCode.setText(searchingTrain.getTrainCode());
        } catch (BaseException e) {
            e.printStackTrace();
        }

        return convertView;
    }

    public class TrainViewHolder {
        TextView tvTrainCode;
        TextView tvStartDate;
        TextView tvEndDate;
        CardView cvTrainItem;
    }

    public interface TrainClickListener {
        /**
         * Implementations may throw BaseException. The click handler in getView catches it.
         */
        void onTrainClick(SearchingTrain searchingTrain) throws BaseException;
    }
}
