/*
 * Lists post offices or banks in a RecyclerView with one row layout, switched by a display mode.
 * The mode chooses which list getItemCount measures and how bindAddressHolder fills a row. The two
 * IN modes show only the trimmed province with the next icon. The two OUT modes show a title plus
 * a multi-line address and hide the icon. setDisplayMode only stores the value, so rows change
 * when the RecyclerView next asks for the count and binds.
 */
package vn.cylano.app.views.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import vn.cylano.app.R;
import vn.cylano.app.models.entities.PostOffice;
import vn.cylano.app.models.entities.VIBank;

public class GuidelineAddressAdapter extends RecyclerView.Adapter {

    /**
     * Mode values for displayMode. A value outside 1 to 4 gives a count of zero and binds nothing.
     */
    public static final int GUIDELINE_POST_OFFICE_IN = 1;
    public static final int GUIDELINE_POST_OFFICE_OUT = 2;
    public static final int GUIDELINE_BANK_IN = 3;
    public static final int GUIDELINE_BANK_OUT = 4;
    private int displayMode = GUIDELINE_POST_OFFICE_IN;
    private ArrayList<PostOffice> postOffices;
    /**
     * Either list may be null. getItemCount then reports zero for the modes that read it, so
     * binding never reaches the null list.
     */
    private ArrayList<VIBank> banks;
    /**
     * Used only to read the phone and fax labels for the post-office OUT rows.
     */
    private Context context;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AddressViewHolder addressHolder = (AddressViewHolder) holder;
        bindAddressHolder(addressHolder, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAddressHolder(parent, viewType);
    }

    public GuidelineAddressAdapter(Context context, ArrayList<PostOffice> postOffices, ArrayList<VIBank> banks) {
        this.postOffices = postOffices;
        this.banks = banks;
        this.context = context;
    }

    /**
     * No notifyDataSetChanged is called here; the new mode applies from the next count and bind.
     */
    public void setDisplayMode(int mode){
        this.displayMode = mode;
    }

    public class AddressViewHolder extends RecyclerView.ViewHolder {
        protected TextView titleView;
        protected TextView contentView;
        protected ImageView nextIcon;

        public AddressViewHolder(View v) {
            super(v);
            titleView = (TextView) v.findViewById(R.id.tv_Post_office_title);
            contentView = (TextView) v.findViewById(R.id.tv_Post_office_content);
            nextIcon = (ImageView) v.findViewById(R.id.next_icon);
        }
    }

    public AddressViewHolder createAddressHolder(ViewGroup viewGroup, int itemType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_guideline_address, null);
        return new AddressViewHolder(view);
    }

    /**
     * Each case sets the title and icon visibility both ways, since a recycled holder may come
     * from a row shown in another mode. A null entry skips its case, so the row keeps its recycled
     * texts.
     */
    public void bindAddressHolder(AddressViewHolder addressHolder, int position) {
        switch (displayMode) {
            case GUIDELINE_POST_OFFICE_IN:
                PostOffice postOffice = postOffices.get(position);
                if (postOffice != null) {
                    // A null or empty province becomes the empty string; any other province is
                    // trimmed.
                    String province = !TextUtils.isEmpty(postOffice.getProvince()) ? postOffice.getProvince().trim() : "";
                    // The IN modes show one line, with the title hidden and the next icon shown.
                    addressHolder.titleView.setVisibility(View.GONE);
                    addressHolder.nextIcon.setVisibility(View.VISIBLE);
                    addressHolder.contentView.setText(province);
                }
                break;
            case GUIDELINE_POST_OFFICE_OUT:
                // postOffice is the variable declared in the first case, reused because the switch
                // body shares one scope.
                postOffice = postOffices.get(position);
                if (postOffice != null) {
                    String phone = !TextUtils.isEmpty(postOffice.getPhone()) ? postOffice.getPhone().trim() : "";
                    String fax = !TextUtils.isEmpty(postOffice.getFax()) ? postOffice.getFax().trim() : "";
                    String address = !TextUtils.isEmpty(postOffice.getAddress()) ? postOffice.getAddress().trim() : "";
                    // With address X, phone 1 and fax 2, the text has three lines: X, then the
                    // phone label, a space and 1, then the fax label, a space and 2. Missing
                    // values leave just the label.
                    String content = address + '\n' + context.getString(R.string.label_phone) + ' ' + phone + '\n' + context.getString(R.string.label_fax) + ' ' + fax ;
                    String title = !TextUtils.isEmpty(postOffice.getUnitName()) ? postOffice.getUnitName().trim() : "";
                    addressHolder.titleView.setText(title);
                    addressHolder.titleView.setVisibility(View.VISIBLE);
                    addressHolder.contentView.setText(content);
                    addressHolder.nextIcon.setVisibility(View.INVISIBLE);
                }
                break;
            case GUIDELINE_BANK_IN:
                VIBank bank = banks.get(position);
                if (bank != null) {
                    String province = !TextUtils.isEmpty(bank.getProvince()) ? bank.getProvince().trim() : "";
                    addressHolder.titleView.setVisibility(View.GONE);
                    addressHolder.nextIcon.setVisibility(View.VISIBLE);
                    addressHolder.contentView.setText(province);
                }
                break;
            case GUIDELINE_BANK_OUT:
                bank = banks.get(position);
                if (bank != null) {
                    String province = !TextUtils.isEmpty(bank.getProvince()) ? bank.getProvince().trim() : "";
                    String district = !TextUtils.isEmpty(bank.getDistrict()) ? bank.getDistrict().trim() : "";
                    String title = !TextUtils.isEmpty(bank.getUnitName()) ? bank.getUnitName().trim() : "";
                    String address = !TextUtils.isEmpty(bank.getAddress()) ? bank.getAddress().trim() : "";
                    // District and province merge into one line: district D and province P give D
                    // - P, district alone gives D, and province alone stays P.
                    if(!TextUtils.isEmpty(district)){
                        if(TextUtils.isEmpty(province))
                            province = district;
                        else
                            province = district + " - " +province;
                    }
                    // The merged line sits above the address. With both empty, the text is a lone
                    // newline.
                    String content = province + '\n' + address;
                    addressHolder.titleView.setText(title);
                    addressHolder.titleView.setVisibility(View.VISIBLE);
                    addressHolder.contentView.setText(content);
                    addressHolder.nextIcon.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The IN and OUT modes of one kind share a list, so switching between them keeps the same
        // rows.
        switch (displayMode) {
            case GUIDELINE_POST_OFFICE_IN:
            case GUIDELINE_POST_OFFICE_OUT:
                return postOffices == null ? 0 : postOffices.size();
            case GUIDELINE_BANK_IN:
            case GUIDELINE_BANK_OUT:
                return banks == null ? 0 : banks.size();
        }

        return 0;

    }
}
