/*
 * Backs a passenger-name autocomplete dropdown. On a background thread, its Filter keeps the
 * suggestions whose passenger name contains the typed text, ignoring case. On the UI thread it
 * then replaces the adapter's items with that list, stores the list in filteredSuggestions and
 * calls notifyDataSetChanged. getView reads rows from filteredSuggestions and labels each with the
 * name of the passenger type whose code matches. Picking a row puts the suggestion's passenger
 * name into the text field.
 */
package vn.cylano.app.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;

import vn.cylano.app.R;
import vn.cylano.app.exception.BaseException;
import vn.cylano.app.models.entities.PassengerType;
import vn.cylano.app.models.entities.Suggestion;

public class CustomerNameAdapter extends ArrayAdapter{
    /**
     * The full list that every filter run scans; it is never changed here.
     */
    private ArrayList<Suggestion> suggestions;
    /**
     * Stays null until a filter run publishes at least one match, so getView relies on a non-empty
     * result having been published first. An empty result leaves the previous list here while the
     * adapter's items are cleared to zero.
     */
    private ArrayList<Suggestion> filteredSuggestions;
    private ArrayList<PassengerType> passengerTypes;
    private LayoutInflater inflater;

    /**
     * Only the layout id goes to the superclass. Items are added later by the filter, so the count
     * is zero until the first non-empty result.
     */
    public CustomerNameAdapter(Context context, LayoutInflater inflater,
                               ArrayList<Suggestion> suggestions, ArrayList<PassengerType> passengerTypes){
        super(context, R.layout.item_customer_name);
        this.suggestions = suggestions;
        this.inflater = inflater;
        this.passengerTypes = passengerTypes;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CustomerViewHolder holder = null;

        // A new row gets a holder stored as its tag, and a recycled row takes the holder back from
        // the tag, so the view lookups run once per view.
        if (convertView == null) {
            holder = new CustomerViewHolder();
            convertView = inflater.inflate(R.layout.item_customer_name, null);
            holder.nameView = (TextView)convertView.findViewById(R.id.tv_customer_name);
            holder.typeView = (TextView)convertView.findViewById(R.id.tv_customer_type);
            convertView.setTag(holder);
        } else {
            holder = (CustomerViewHolder)convertView.getTag();
        }

        // An index past filteredSuggestions becomes a BaseException in getSuggestionAt and is
        // caught here, leaving the row's previous texts.
        try {
            // filteredSuggestions is only assigned in publishResults, on the UI thread, so rows
            // match the items the dropdown shows.
            if (!filteredSuggestions.isEmpty()) {
                Suggestion suggestion = getSuggestionAt(filteredSuggestions, position);
                holder.nameView.setText(suggestion.getPassengerName());

                // The type text comes from the passenger type whose code matches, and a later
                // match overwrites an earlier one. With no match, typeView is left empty.
                holder.typeView.setText("");
                for(PassengerType pt : passengerTypes) {
                    if(suggestion.getPtCode().getCusCode() == pt.getCusCode())
                    {
                        holder.typeView.setText(pt.getCusObjName());
                    }
                }
            }
        } catch (BaseException e) {
            e.printStackTrace();
        }


        return convertView;
    }

    @Override
    public Filter getFilter() {
        return suggestionFilter;
    }

    private Filter suggestionFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {

            // The chosen item must be a Suggestion, and its passenger name is what the text field
            // shows.
            return nameOf(resultValue);
        }

        public String nameOf(Object resultValue) {
            Suggestion suggestion = (Suggestion)resultValue;
            return suggestion.getPassengerName();
        }

        // NOTE: this function is *always* called from a background thread, and
        // not the UI thread.
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // Each run fills a new local list; publishResults swaps it in on the UI thread.
            ArrayList<Suggestion> filteredSuggestions = new ArrayList<>();

            // A null constraint leaves the results empty with count zero, which publishResults
            // turns into a cleared list. An empty string is contained in every name, so it keeps
            // all suggestions.
            if (constraint != null) {
                for(Suggestion suggestion : suggestions){
                    if(suggestion.getPassengerName().toLowerCase().contains(constraint.toString().toLowerCase())){
                        filteredSuggestions.add(suggestion);
                    }
                }

                filterResults.values = filteredSuggestions;
                filterResults.count = filteredSuggestions.size();
            }

            return filterResults;
        }

        @Override
        protected void publishResults(
                CharSequence charSequence, Filter.FilterResults filterResults) {

            try {
                applyResults(filterResults);
            } catch (BaseException e) {
                e.printStackTrace();
            }

            notifyDataSetChanged();
        }

        private void applyResults(FilterResults filterResults) throws BaseException {
            try {
                // Clearing first means a result with no matches empties the dropdown.
                clear();
                if (filterResults != null && filterResults.count > 0) {
                    filteredSuggestions = (ArrayList<Suggestion>) filterResults.values;
                    addAll(filteredSuggestions);
                }
            }
            catch(IndexOutOfBoundsException ex){
                throw new BaseException(ex);
            }
        }
    };

    public class CustomerViewHolder {
        TextView nameView;
        TextView typeView;
    }

    private Suggestion getSuggestionAt(ArrayList<Suggestion> list, int position) throws BaseException {
        try{
            return list.get(position);
        }
        catch (IndexOutOfBoundsException ex ){
            throw new BaseException(ex);
        }
    }
}
