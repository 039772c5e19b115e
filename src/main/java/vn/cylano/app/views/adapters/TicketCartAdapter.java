/*
 * Shows the ticket cart as an expandable list: each TicketCartGroup is a header, and each of its
 * TicketCart items is a row with train, passenger and hold-time details. getChildView binds a row
 * and registers its layout with a ConfirmHoldTimer, keyed by the layout, together with the moment
 * the hold ends. The timer lives as long as the adapter, and stopCountdown is how callers end it.
 * Ids are list positions.
 */
package vn.cylano.app.views.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

import vn.cylano.app.R;
import vn.cylano.app.exception.BaseException;
import vn.cylano.app.models.entities.TicketCart;
import vn.cylano.app.models.entities.TicketCartGroup;
import vn.cylano.app.util.AppUtils;
import vn.cylano.app.util.ConfirmHoldTimer;

public class TicketCartAdapter extends BaseExpandableListAdapter {
	

	private Context context;
	private ArrayList<TicketCartGroup> groups;
	/**
	 * Created in the constructor and fed by getChildView.
	 */
	private ConfirmHoldTimer countdownManager;

	public class GroupViewHolder {
		TextView headerView;
	}

	public class ChildViewHolder {
		private TextView trainStartView;
		private TextView trainEndView;
		private TextView trainCodeView;
		private TextView trainDateView;
		private TextView customerNameView;
		private TextView numBoxView;
		private TextView noItemView;
		private TextView numSeatView;
		private TextView personalTypeView;
		private TextView socialIdView;
		private TextView holdTimeView;
		private ImageView timeIcon;
		private LinearLayout itemLayout;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getChildItem(groupPosition, childPosition);
	}

	@Override
	public Object getGroup(int groupPosition) {
		return getGroupItem(groupPosition);
	}

	public TicketCartAdapter(Context context, ArrayList<TicketCartGroup> groups) {
		this.context = context;
		this.groups = groups;
		this.countdownManager = new ConfirmHoldTimer(context);
	}

	/**
	 * Stops the countdown; nothing in this adapter restarts it.
	 */
	public void stopCountdown() {
		countdownManager.stop();
	}

	/**
	 * Throws IndexOutOfBoundsException if either position is outside its list.
	 */
	public TicketCart getChildItem(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getChildItemList().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		// Only a new row is inflated and has its child views cached; a recycled row gets its
		// holder back from the tag.
		if (convertView == null) {
			holder = new ChildViewHolder();
			convertView = View.inflate(this.context, R.layout.item_ticket_cart_confirm, null);
			holder.trainStartView = (TextView) convertView.findViewById(R.id.tv_ticket_cart_confirm_train_start);
			holder.trainEndView = (TextView) convertView.findViewById(R.id.tv_ticket_cart_confirm_train_end);
			holder.trainCodeView = (TextView) convertView.findViewById(R.id.tv_ticket_cart_confirm_train_code);
			holder.trainDateView = (TextView) convertView.findViewById(R.id.tv_ticket_cart_confirm_train_date);
			holder.customerNameView = (TextView) convertView.findViewById(R.id.tv_ticket_cart_confirm_customer_name);
			holder.numBoxView = (TextView) convertView.findViewById(R.id.tv_ticket_cart_confirm_num_box);
			holder.numSeatView = (TextView) convertView.findViewById(R.id.tv_ticket_cart_confirm_num_seat);
			holder.holdTimeView = (TextView) convertView.findViewById(R.id.tv_ticket_cart_confirm_hold_time);
			holder.personalTypeView = (TextView) convertView.findViewById(R.id.tv_ticket_cart_confirm_personal_type);
			holder.socialIdView = (TextView) convertView.findViewById(R.id.tv_ticket_cart_confirm_social_id);
			holder.timeIcon = (ImageView) convertView.findViewById(R.id.tv_ticket_cart_confirm_time);
			holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_ticket_cart_item_confirm);
			holder.noItemView = (TextView) convertView.findViewById(R.id.tv_ticket_cart_confirm_no_item);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}

		final TicketCart ticketCart = getChildItem(groupPosition, childPosition);
		// A cart item without a train code shows only the placeholder text; its layout stays
		// invisible but keeps its space, and no countdown is registered for it.
		if (TextUtils.isEmpty(ticketCart.getTrainCode())) {
			// ko lay dc du lieu
			holder.itemLayout.setVisibility(View.INVISIBLE);
			holder.noItemView.setVisibility(View.VISIBLE);
		} else {
			holder.itemLayout.setVisibility(View.VISIBLE);
			holder.noItemView.setVisibility(View.GONE);
			// tung : ticket , cho :seat , toa:coach , ngoi:sit
			holder.numBoxView.setText(context.getString(R.string.num_box, ticketCart.getTicketCoach()));
			holder.numSeatView.setText(context.getString(R.string.num_seat, ticketCart.getTicketSeat()));
			holder.trainStartView.setText(ticketCart.getStartStation());
			holder.trainEndView.setText(ticketCart.getDestStation());
			holder.trainCodeView.setText(ticketCart.getTrainCode());
			holder.customerNameView.setText(ticketCart.getFullName());
			holder.personalTypeView.setText(ticketCart.getPassengerTypeName());
			holder.socialIdView.setText(ticketCart.getCard());
			holder.personalTypeView.setText(context.getString(R.string.personal_type, ticketCart.getPassengerTypeName()));
			// The departure is parsed as an ISO timestamp ending in a literal Z and shown as
			// day/month/year hours:minutes. If parsing fails, the error is printed and the date
			// view is left as it was.
			try {

				Date date = AppUtils.parseDate(ticketCart.getTrainStart(), "yyyy-MM-dd'T'HH:mm:ss'Z'");
				holder.trainDateView.setText(AppUtils.formatDateWithTimeZoneOffset(date, "dd/MM/yyyy HH:mm"));

			} catch (BaseException e) {
				e.printStackTrace();
			}

			// An expired hold gets the time-out text, icon and background. Otherwise the remaining
			// milliseconds are divided by 1000, so 59999 ms left shows as 59 seconds.
			if (AppUtils.isExpired(ticketCart.getBookingTime(), ticketCart.getDuration())) {
				holder.holdTimeView.setText(context.getString(R.string.full_time));
				holder.holdTimeView.setTextColor(context.getResources().getColor(R.color.ticket_cart_buyer_info));
				holder.timeIcon.setBackgroundResource(R.drawable.ic_time_out_icon);
				holder.itemLayout.setBackgroundResource(R.color.ticket_cart_item_bg_time_out);
			} else {
				holder.holdTimeView
						.setText(context.getString(R.string.hold_time, (AppUtils.remainingDelayMillis(ticketCart.getBookingTime(), ticketCart.getDuration())) / 1000));
				holder.holdTimeView.setTextColor(holder.customerNameView.getCurrentTextColor());// set lại mầu default
				holder.timeIcon.setBackgroundResource(R.drawable.ic_time_icon_2);
				holder.itemLayout.setBackgroundResource(android.R.color.white);
			}
			
			// The booking time is in milliseconds and the duration in seconds. For example, a
			// booking at 1,000,000 ms with a duration of 600 expires at 1,600,000 ms.
			long bookingTime = ticketCart.getBookingTime();
			long durationInMiliSecond = 1000 * ticketCart.getDuration();
			long expirationTime = bookingTime + durationInMiliSecond;
			
			Date expirationDate = new Date(expirationTime);
			
			// The key is the row layout's hash code, so a recycled row registers again under the
			// same key with the new item's expiry.
			countdownManager.track(String.valueOf(holder.itemLayout.hashCode()), expirationDate, holder.itemLayout);
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null group counts as having no children.
		return groups.get(groupPosition) == null ? 0 : groups.get(groupPosition).getChildItemList().size();
	}

	public TicketCartGroup getGroupItem(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		TicketCartGroup ticketGroup = getGroupItem(groupPosition);
		GroupViewHolder holder;
		if (convertView == null) {
			holder = new GroupViewHolder();
			convertView = View.inflate(context, R.layout.item_header_ticket_cart, null);
			holder.headerView = (TextView) convertView.findViewById(R.id.tv_ticket_cart_header);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}

		holder.headerView.setText(ticketGroup.getHeader());
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Claims stable ids even though ids are plain positions, so ids change when groups or
		// children are inserted or removed.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
