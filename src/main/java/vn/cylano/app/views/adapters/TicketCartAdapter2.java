/*
 * Renders cart groups as expandable headers, with one ticket row per child. Each row picks a
 * promotion (the chosen one, or the best by AppUtils when none is chosen) and derives the
 * displayed prices from it. It then writes the collected amount back to the TicketCart entity
 * through TicketCartService and reports priced tickets to the listener. Every bound row is also
 * registered with one shared CartHoldTimer, keyed by the row view. Clicks on buttons are forwarded
 * to an optional TicketCartListener, and each call is guarded by a null check.
 */
package vn.cylano.app.views.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import vn.cylano.app.R;
import vn.cylano.app.exception.BaseException;
import vn.cylano.app.models.entities.TicketCart;
import vn.cylano.app.models.entities.TicketCartGroup;
import vn.cylano.app.models.service.TicketCartService;
import vn.cylano.app.service.response.CalcListKhuyenMai;
import vn.cylano.app.util.AppState;
import vn.cylano.app.util.AppUtils;
import vn.cylano.app.util.CartHoldTimer;

public class TicketCartAdapter2 extends BaseExpandableListAdapter {
    /**
     * Callbacks raised by row and header clicks and by each row bind. Because every call site
     * checks for null, a missing listener only silences them.
     */
    public interface TicketCartListener {
        public void onReChoice(TicketCart ticketCart);
        public void onDeleteTicket(TicketCart ticketCart, int groupPosition, int childPosition);
        public void onBuyerInfoClick(TicketCart ticketCart);
        public void onInfoClick();
        public void onTicketPurchased(String ticketId, double price);
    }

    /**
     * Caches header views on the convert view's tag, so recycled headers skip the findViewById
     * lookups.
     */
    public class GroupViewHolder {
        TextView tvHeader;
        Button btGetInfo;
    }

    /**
     * Caches every child-row view on the tag. A recycled row may come from either a placeholder
     * row or a full row, so binding must reset visibility and colours each time.
     */
    public class ChildViewHolder {
        TextView tvTrainStart;
        TextView tvTrainEnd;
        TextView tvTrainCode;
        TextView tvTrainDate;
        TextView tvBuyerName;
        TextView tvNumBox;
        TextView tvNumSeat;
        TextView tvCost;
        TextView tvDiscount;
        TextView tvGuarantee;
        TextView tvSeatType;
        TextView tvTotalCost;
        TextView tvHoldTime;
        TextView tvObject;
        TextView tvNoItem;
        Button btReChoice;
        ImageView ivDelete;
        ImageView ivHoldTime;
        RelativeLayout rlCustomerName;
        LinearLayout llItem;
    }

    
    private Context context;
    /**
     * Created once in the constructor and shared by all rows. Each bound row calls track on it;
     * stopCountdown stops it.
     */
    private CartHoldTimer countdown;
    /**
     * Read on every adapter call rather than copied. Group and child positions index directly into
     * this list and each group's child list.
     */
    private ArrayList<TicketCartGroup> ticketGroups;
    private TicketCartListener listener;

    public void setListener(TicketCartListener listener) {
        this.listener = listener;
    }

    public TicketCartAdapter2(Context context, ArrayList<TicketCartGroup> ticketGroups) {
        this.context = context;
        this.ticketGroups = ticketGroups;
        this.countdown = new CartHoldTimer(context);
    }

    public void stopCountdown() {
        countdown.stop();
    }

    public TicketCartGroup getTicketCartGroup(int groupPosition) {
        return this.ticketGroups.get(groupPosition);
    }

    /**
     * Both positions must be in range.
     */
    public TicketCart getTicketCart(int groupPosition, int childPosition) {
        return this.ticketGroups.get(groupPosition).getChildItemList().get(childPosition);
    }

    @Override
    public int getGroupCount() {
        return this.ticketGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // A null child list counts as zero children, so that group renders only its header.
        return this.ticketGroups.get(groupPosition).getChildItemList() == null ? 0 : this.ticketGroups.get(groupPosition).getChildItemList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.getTicketCartGroup(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.getTicketCart(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final GroupViewHolder holder;
        final TicketCartGroup ticketGroup = this.getTicketCartGroup(groupPosition);

        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = View.inflate(context, R.layout.item_header_ticket_cart, null);
            holder.tvHeader = (TextView) convertView.findViewById(R.id.tv_ticket_cart_header);
            holder.btGetInfo = (Button) convertView.findViewById(R.id.bt_get_info_ticket);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        holder.tvHeader.setText(ticketGroup.getHeader());

        // Only the second group (position 1) shows the info button. The others use INVISIBLE,
        // which keeps the button's space so header layouts line up.
        if(groupPosition==1) {
            holder.btGetInfo.setVisibility(View.VISIBLE);
        } else {
            holder.btGetInfo.setVisibility(View.INVISIBLE);
        }

        // Set on every bind because the view may be recycled. The handler does not depend on the
        // position.
        holder.btGetInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(TicketCartAdapter2.this.listener != null) {
                    TicketCartAdapter2.this.listener.onInfoClick();
                }
            }
        });

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;

        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = View.inflate(context, R.layout.item_ticket_cart, null);
            holder.tvTrainStart = (TextView) convertView.findViewById(R.id.tv_ticket_cart_train_start);
            holder.tvTrainEnd = (TextView) convertView.findViewById(R.id.tv_ticket_cart_train_end);
            holder.tvTrainCode = (TextView) convertView.findViewById(R.id.tv_ticket_cart_train_code);
            holder.tvTrainDate = (TextView) convertView.findViewById(R.id.tv_ticket_cart_train_date);
            holder.tvBuyerName = (TextView) convertView.findViewById(R.id.tv_ticket_cart_buyer_name);
            holder.tvNumBox = (TextView) convertView.findViewById(R.id.tv_ticket_cart_num_box);
            holder.tvNumSeat = (TextView) convertView.findViewById(R.id.tv_ticket_cart_num_seat);
            holder.tvCost = (TextView) convertView.findViewById(R.id.tv_ticket_cart_cost);
            holder.tvGuarantee = (TextView) convertView.findViewById(R.id.tv_ticket_cart_guarantee);
            holder.tvSeatType = (TextView) convertView.findViewById(R.id.tv_ticket_cart_type_seat);
            holder.tvTotalCost = (TextView) convertView.findViewById(R.id.tv_ticket_cart_total_cost);
            holder.tvHoldTime = (TextView) convertView.findViewById(R.id.tv_ticket_cart_hold_time);
            holder.tvObject = (TextView) convertView.findViewById(R.id.tv_ticket_cart_object);
            holder.tvDiscount = (TextView) convertView.findViewById(R.id.tv_ticket_cart_discount);

            holder.btReChoice = (Button) convertView.findViewById(R.id.bt_ticket_cart_re_choice);
            holder.ivDelete = (ImageView) convertView.findViewById(R.id.iv_ticket_cart_del);
            holder.ivHoldTime = (ImageView) convertView.findViewById(R.id.iv_ticket_cart_hold_time);
            holder.rlCustomerName  =(RelativeLayout) convertView.findViewById(R.id.rl_ticket_cart_customer_name);
            holder.llItem = (LinearLayout) convertView.findViewById(R.id.ll_ticket_cart_item);

            holder.tvNoItem = (TextView) convertView.findViewById(R.id.tv_ticket_cart_no_item);

            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }


        // Both positions come from the ExpandableListView and are assumed in range, as
        // getTicketCart requires.
        final TicketCart ticketCart = this.getTicketCart(groupPosition, childPosition);
        
        // An empty train code marks a placeholder row. The item block is hidden with INVISIBLE and
        // the no-item text is shown. No prices, listeners or countdown are set for such a row.
        if(TextUtils.isEmpty(ticketCart.getTrainCode())) {
            holder.llItem.setVisibility(View.INVISIBLE);
            holder.tvNoItem.setVisibility(View.VISIBLE);
        } else {
            try {
                // May throw BaseException, which is caught below. In that case the rest of this
                // block is skipped and the row keeps whatever text it had, but the click listeners
                // and hold-time display after the catch are still set.
                List<CalcListKhuyenMai> calcListKhuyenMai = AppUtils.parseCalcPromotions(ticketCart.getCalcListKhuyenMai());
                // A value of -1 means no promotion was chosen for this ticket. Any other value is
                // used as an index into the parsed list and must be below its size.
                int indexKMSelected = ticketCart.getIndexKMSelected();
                CalcListKhuyenMai selectedPromotion = null;

                // selectedPromotion stays null when the promotion list is null or empty. Those rows
                // fall to the no-price display below.
                if(calcListKhuyenMai != null && calcListKhuyenMai.size() > 0) {
                    //Tim KM co gia tot nhat neu ko co chon KM
                    if(indexKMSelected == - 1) {
                        indexKMSelected = AppUtils.indexOfMaxPromotion(calcListKhuyenMai);
                    }

                    // For example, with a stored index of 2 the third promotion is used. With -1,
                    // the index returned by indexOfMaxPromotion is used instead.
                    selectedPromotion = calcListKhuyenMai.get(indexKMSelected);
                }

                // Restores visibility in case this recycled view last showed a placeholder.
                holder.llItem.setVisibility(View.VISIBLE);
                holder.tvNoItem.setVisibility(View.GONE);

                holder.tvNumBox.setText(this.context.getString(R.string.num_box, ticketCart.getTicketCoach()));
                holder.tvNumSeat.setText(this.context.getString(R.string.num_seat, ticketCart.getTicketSeat()));

                holder.tvTrainStart.setText(ticketCart.getStartStation());
                holder.tvTrainEnd.setText(ticketCart.getDestStation());

                holder.tvTrainCode.setText(ticketCart.getTrainCode());

                // Stays true when there is no promotion, so such rows still report 0 to the
                // listener below.
                boolean isPurchase = true;

                int tong_tien_thu = 0;
                holder.tvSeatType.setText(ticketCart.getSeatType());

                if(selectedPromotion != null) {
                    // A NguyenGia value of zero or less switches the row to the no-price display
                    // and suppresses the purchase callback.
                    isPurchase = selectedPromotion.getCalcKhuyenMai().getNguyenGia() > 0;
                    int tienbaohiem = selectedPromotion.getCalcKhuyenMai().getBaohiem();
                    tong_tien_thu = selectedPromotion.getCalcKhuyenMai().getTienthu();
                    // The displayed discount is the sum of the two discount fields. For example,
                    // 20000 and 5000 show as 25000.
                    int tong_tien_km = selectedPromotion.getCalcKhuyenMai().getGiamgiapt() + selectedPromotion.getCalcKhuyenMai().getGiamgiatg();

                    if(!isPurchase) {
                        holder.tvCost.setText(this.context.getString(R.string.no_price));
                        holder.tvTotalCost.setText("-");
                        holder.tvDiscount.setText("-");
                        holder.tvGuarantee.setText(AppUtils.formatCurrency(1));
                    } else {
                        holder.tvCost.setText(AppUtils.formatCurrency(selectedPromotion.getCalcKhuyenMai().getGiave()));
                        holder.tvTotalCost.setText(AppUtils.formatCurrency(tong_tien_thu));
                        holder.tvDiscount.setText(AppUtils.formatCurrency(tong_tien_km));
                        holder.tvGuarantee.setText(AppUtils.formatCurrency(tienbaohiem));
                    }
                } else {
                    // Reached when the promotion list is null or empty. tong_tien_thu stays 0
                    // here.
                    holder.tvCost.setText(this.context.getString(R.string.no_price));
                    holder.tvTotalCost.setText("-");
                    holder.tvDiscount.setText("-");
                    holder.tvGuarantee.setText(AppUtils.formatCurrency(1));
                }

                String startDate = ticketCart.getTrainStart();
                // The start time is parsed with a literal 'Z' in the pattern, then reformatted by
                // AppUtils as day/month/year hour:minute.
                Date date = AppUtils.parseDate(startDate, "yyyy-MM-dd'T'HH:mm:ss'Z'");
                String dateText = AppUtils.formatDateWithTimeZoneOffset(date, "dd/MM/yyyy HH:mm") ;
                holder.tvTrainDate.setText(dateText);

                // With no buyer name, the row shows default name and object strings and a
                // different background colour. Once a name exists, it shows the passenger type and
                // the header colour.
                if(TextUtils.isEmpty(ticketCart.getFullName())) {
                    holder.tvBuyerName.setText(this.context.getString(R.string.ticket_name_default));
                    holder.rlCustomerName.setBackgroundResource(R.color.ticket_cart_buyer_info);
                    holder.tvObject.setText(context.getString(R.string.default_object));
                } else {
                    holder.tvObject.setText(ticketCart.getPassengerTypeName());
                    holder.rlCustomerName.setBackgroundResource(R.color.ticket_cart_header);
                    holder.tvBuyerName.setText(ticketCart.getFullName());
                }

                // Every bind writes the amount back as a string and persists it. A no-price row or
                // a row without a promotion stores "0".
                ticketCart.setPurchase(String.valueOf(tong_tien_thu));

                TicketCartService service = new TicketCartService();
                service.updateEntity(ticketCart);

                //Callback price to the listener
                if(this.listener != null && isPurchase) {
                    // Only reached when isPurchase is true. Rows whose NguyenGia is zero are not
                    // reported, but rows without any promotion report 0.
                    this.listener.onTicketPurchased(ticketCart.getTicketId(), tong_tien_thu);
                }
            } catch (BaseException e) {
                e.printStackTrace();
            }


            // Listeners are recreated on each bind so that they capture this row's ticket and
            // positions, not those of the view's previous row.
            holder.btReChoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(TicketCartAdapter2.this.listener != null) {
                        TicketCartAdapter2.this.listener.onReChoice(ticketCart);
                    }
                }
            });

            holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(TicketCartAdapter2.this.listener != null) {
                        TicketCartAdapter2.this.listener.onDeleteTicket(ticketCart, groupPosition, childPosition);
                    }
                }
            });

            holder.rlCustomerName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(TicketCartAdapter2.this.listener != null) {
                        // The positions are saved in AppState before the callback, so the receiver
                        // can find the row being edited.
                        AppState.INSTANCE.setCartGroupPosition(groupPosition);
                        AppState.INSTANCE.setCartChildPosition(childPosition);

                        TicketCartAdapter2.this.listener.onBuyerInfoClick(ticketCart);
                    }
                }
            });

            // While the hold is active, the remaining time is shown in whole seconds using integer
            // division: 65500 ms shows as 65. The re-choose button is hidden during this time.
            if(!AppUtils.isExpired(ticketCart.getBookingTime(), ticketCart.getDuration())) {
                long remaining = AppUtils.remainingDelayMillis(ticketCart.getBookingTime(), ticketCart.getDuration());
                holder.tvHoldTime.setText(this.context.getString(R.string.hold_time, String.valueOf(remaining / 1000)));
                holder.btReChoice.setVisibility(View.INVISIBLE);
                // Copies the seat text's colour so that a recycled row loses the expired colour
                // set in the else branch.
                holder.tvHoldTime.setTextColor(holder.tvNumSeat.getCurrentTextColor());

                holder.ivHoldTime.setBackgroundResource(R.drawable.ic_time_icon);
                holder.llItem.setBackgroundResource(android.R.color.white);
            } else {
                // Once expired, the row gets the full-time text, the timeout icon and background,
                // and a visible re-choose button.
                holder.tvHoldTime.setText(this.context.getString(R.string.full_time));
                holder.tvHoldTime.setTextColor(ContextCompat.getColor(this.context, R.color.ticket_cart_buyer_info));

                holder.ivHoldTime.setBackgroundResource(R.drawable.ic_time_out_icon);
                holder.btReChoice.setVisibility(View.VISIBLE);
                holder.llItem.setBackgroundResource(R.color.ticket_cart_item_bg_time_out);
            }

            // Booking time is taken as milliseconds and duration as seconds. For example, a
            // booking at 1,000,000 ms with a duration of 600 gives an end of 1,600,000 ms. The row
            // is then tracked under the hashCode of its item layout, so the key belongs to the
            // recycled view, not to the ticket.
            long startTime = ticketCart.getBookingTime();
            long durationTime = ticketCart.getDuration() * 1000;
            long endTime = startTime + durationTime;
            Date endDate = new Date(endTime);

            //Quan ly count down timer cho item nay
            this.countdown.track(String.valueOf(holder.llItem.hashCode()), endDate, holder.llItem);
        }
        
        return convertView;
    }
}
