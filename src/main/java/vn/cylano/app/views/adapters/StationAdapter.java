/*
 * Lists station names for an autocomplete-style search and supplies the Filter behind it. The
 * filter matches the typed text against each station's search keys, code and name off the UI
 * thread. publishResults then swaps the matches into both the adapter's own item list and
 * filteredStations. getView reads each row's name from filteredStations by position.
 */
package vn.cylano.app.views.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;

import vn.cylano.app.R;
import vn.cylano.app.exception.BaseException;
import vn.cylano.app.models.entities.Station;

/**
 * Adapter for station names with search filtering. <br>
 */
public class StationAdapter extends ArrayAdapter {
	private LayoutInflater inflater;
	/**
	 * The full list that every filter run scans; filtering never changes it.
	 */
	private ArrayList<Station> stations;
	/**
	 * The latest filter results, swapped in by publishResults on the UI thread. Rows read their
	 * text from this list by position.
	 */
	private ArrayList<Station> filteredStations;

	/**
	 * The adapter starts with no items; rows appear only after a filter run publishes matches.
	 */
	public StationAdapter(Context context, LayoutInflater inflater, ArrayList<Station> stations) {
		super(context, R.layout.item_station_name);
		this.stations = stations;
		this.inflater = inflater;
	}

	public class StationViewHolder {
		TextView stationNameView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		StationViewHolder holder = null;
		// Only a new row is inflated and has its TextView cached; a recycled row gets its holder
		// back from the tag.
		if (rowView == null) {
			holder = new StationViewHolder();
			rowView = inflater.inflate(R.layout.item_station_name, null);
			holder.stationNameView = (TextView) rowView.findViewById(R.id.tv_station_name);
			rowView.setTag(holder);
		} else {
			holder = (StationViewHolder) rowView.getTag();
		}
		try {
			// The name comes from filteredStations, not from ArrayAdapter's item list, although
			// applyResults fills both with the same matches.
			if (filteredStations.size() != 0) {
				holder.stationNameView.setText(getStationName(filteredStations, position));

			}
		} catch (BaseException e) {
			e.printStackTrace();
		}
		return rowView;
	}

	/**
	 * Turns an out-of-range position into BaseException, which getView only prints.
	 */
	private String getStationName(ArrayList<Station> list, int position) throws BaseException {
		try {
			return list.get(position).getStaName();
		} catch (IndexOutOfBoundsException e) {
			throw new BaseException(e);
		}
	}

	@Override
	public Filter getFilter() {
		return stationFilter;
	}

	private Filter stationFilter = new Filter() {

		// The text placed into the input for a picked result is the station's name.
		@Override
		public CharSequence convertResultToString(Object resultValue) {
			return toStationName(resultValue);
		}

		public String toStationName(Object resultValue) {
			return ((Station) resultValue).getStaName();
		}

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults filterResults = new FilterResults();
			// A fresh local list is made on every run; publishResults swaps it in on the UI thread.
			// A null constraint returns empty FilterResults with count 0. A blank constraint
			// returns an empty list.
			ArrayList<Station> filteredStations = new ArrayList<>();
			if (constraint != null) {
				if (TextUtils.isEmpty(constraint.toString().trim())) {
					filterResults.values = filteredStations;
					filterResults.count = filteredStations.size();
				} else {
					// The else-if chain adds each station at most once, even when the text matches
					// its keys, code and name. Matching ignores case on both sides, so "ab"
					// matches a code of "AB".
					for (Station station : stations) {
						if (station.getsKeys().toLowerCase().contains(constraint.toString().toLowerCase())) {
							filteredStations.add(station);
						} else if (station.getStaCode().toLowerCase().contains(constraint.toString().toLowerCase())) {
							filteredStations.add(station);
						} else if (station.getStaName().toLowerCase().contains(constraint.toString().toLowerCase())) {
							filteredStations.add(station);
						}
					}
					filterResults.values = filteredStations;
					filterResults.count = filteredStations.size();
				}
			}
			return filterResults;
		}

		// clear() runs first, so a null or empty result leaves the adapter with no items.
		// filteredStations is replaced only when there are matches.
		private void applyResults(FilterResults results) throws BaseException {
			try {
				clear();
				if (results != null && results.count > 0) {
					filteredStations = (ArrayList<Station>) results.values;
					addAll(filteredStations);
				}
			} catch (IndexOutOfBoundsException e) {
				throw new BaseException(e);
			}
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			try {
				applyResults(results);
			} catch (BaseException e) {
				e.printStackTrace();
			}
			// Runs even when applying the results failed, so the list still redraws from whatever
			// state was reached.
			notifyDataSetChanged();
		}
	};

}
