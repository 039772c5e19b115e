/*
 * Shows one row per seat with its number, type, price and a select button, and reports a chosen
 * seat through SeatSelectListener. getView binds each row from the seats list, gives each coach
 * number a color slot the first time it is seen, and attaches a touch listener to the button. The
 * listener works out from the touch time, the movement and the pressed state whether a press
 * counts as a selection, and applySeatStyle restyles the button. The touch fields are adapter
 * fields, so the listeners of all rows share them.
 */
package vn.cylano.app.views.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import vn.cylano.app.R;
import vn.cylano.app.exception.BaseException;
import vn.cylano.app.models.entities.SearchingSeat;
import vn.cylano.app.models.entities.SeatEntity;
import vn.cylano.app.util.AppState;
import vn.cylano.app.util.AppUtils;
import vn.cylano.app.util.Logger;

/**
 * Displays seat list.
 */
public class SeatAdapter extends ArrayAdapter {
	/**
	 * Callback for seat selection. <br>
	 */
	public interface SeatSelectListener {
		void onSeatSelected(SeatEntity seat);
	}

	/**
	 * The constructor keeps the caller's list reference; getCount and getItem read from it rather
	 * than from ArrayAdapter's own item list.
	 */
	private ArrayList<SeatEntity> seats;
	private Activity activity;
	private SeatSelectListener seatListener;
	private LayoutInflater inflater;
	/**
	 * Set on ACTION_DOWN, cleared by a long drag on ACTION_MOVE, and read on ACTION_UP together
	 * with touchDownTime to decide whether the press selects the seat.
	 */
	private boolean clickPending;
	private float touchDownX;
	private float touchDownY;
	private long touchDownTime;

	/**
	 * Initialize with seats list.
	 * 
	 * @param activity
	 * @param seats
	 *            list of seats.
	 */
	public SeatAdapter(Activity activity, ArrayList<SeatEntity> seats) {
		// No items are passed to super, so every count and item lookup goes through the overrides
		// below.
		super(activity, R.layout.item_seat);
		this.seats = seats;
		this.activity = activity;
		this.inflater = activity.getLayoutInflater();
	}

	/**
	 * Picks the slot from how many coaches already have a color, modulo 5, and looks the color
	 * resource up by name at runtime. With 7 coaches recorded it asks for "color_2"; getIdentifier
	 * returns 0 if no resource has that name.
	 */
	private Integer nextColorId() {
		String colorName = "color_" + AppState.INSTANCE.boxColorIds.size() % 5;
		return activity.getResources().getIdentifier(colorName, "color", activity.getApplicationInfo().packageName);
	}

	/**
	 * Set seat select listener.
	 * 
	 * @param listener
	 */
	public void setSeatListener(SeatSelectListener listener) {
		this.seatListener = listener;
	}

	@Override
	public int getCount() {
		return seats.size();
	}

	@Override
	public Object getItem(int position) {
		return seats.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position is used as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SeatViewHolder holder;
		// Only a new row is inflated and has its child views cached in a holder; a recycled row
		// gets its holder back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_seat, null);
			holder = new SeatViewHolder();
			holder.seatNumberLabel = (TextView) convertView.findViewById(R.id.tv_seat_num);
			holder.seatNumber = (TextView) convertView.findViewById(R.id.tv_seat_number);
			holder.seatType = (TextView) convertView.findViewById(R.id.tv_seat_type);
			holder.ticketPrice = (TextView) convertView.findViewById(R.id.tv_seat_ticket_price);
			holder.selectButton = (Button) convertView.findViewById(R.id.bt_seat_select);
			holder.boxNumLayout = (LinearLayout) convertView.findViewById(R.id.ll_box_num);
			convertView.setTag(holder);
		} else {
			holder = (SeatViewHolder) convertView.getTag();
		}
		try {
			try {
				final SeatEntity entity = seats.get(position);
				SearchingSeat seat = entity.getSearchingSeat();
				String boxNum = seat.getToaNum();
				// Colors are kept per coach number in AppState and assigned in first-seen order,
				// so the first coach gets slot 0, the second slot 1, and the sixth wraps back to
				// slot 0.
				if (!AppState.INSTANCE.boxColorIds.containsKey(boxNum)) {
					AppState.INSTANCE.boxColorIds.put(boxNum, nextColorId());
				}
				String seatType = AppUtils.getSeatName(seat.getSitType());
				holder.seatNumber.setText(seat.getChoNum());
				holder.seatNumberLabel.setText(activity.getString(R.string.seat_num, seat.getChoNum()));
				holder.seatType.setText(seatType);
				// The cast drops any fraction before formatting, so 123456.7 is shown as 123456
				// followed by "đ".
				holder.ticketPrice.setText(AppUtils.formatCurrency((int) seat.getTicketPrice()) + "đ");
				// Restores the resting colors, because a recycled row may still show the pressed
				// colors from an earlier touch.
				applySeatStyle(holder, entity, Color.RED, ContextCompat.getColor(activity, R.color.blue_light),
						ContextCompat.getColor(activity, R.color.red),
						ContextCompat.getColor(activity, R.color.blue_light));
				// Turns clicking back on, because a selection disables the button and a recycled
				// row would otherwise keep that state.
				holder.selectButton.setClickable(true);
				// A new listener is set on each bind, so it captures this row's holder and entity
				// and replaces whatever listener a recycled row had.
				holder.selectButton.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, final MotionEvent event) {
						Logger.logDebug("!@# " + event.getAction() + " " + v.isPressed());
						switch (event.getAction()) {
							// Records where and when the press began and shows the pressed colors
							// until the finger lifts or the gesture is cancelled.
							case MotionEvent.ACTION_DOWN: {
								touchDownTime = System.currentTimeMillis();
								touchDownX = event.getX();
								touchDownY = event.getY();
								clickPending = true;
								applySeatStyle(holder, entity, ContextCompat.getColor(activity, R.color.red_pressed),
										ContextCompat.getColor(activity, R.color.blue_pressed),
										ContextCompat.getColor(activity, R.color.red_pressed),
										ContextCompat.getColor(activity, R.color.blue_pressed));
							}
								break;
							case MotionEvent.ACTION_UP: {
								// Counts as a selection if the button is still clickable and
								// either still pressed, or released within 1000 ms without a drag.
								// For example, a 600 ms press with little movement selects, but a
								// 1500 ms press that ends off the button restores the resting
								// colors.
								long holdDuration = System.currentTimeMillis() - touchDownTime;
								// Only perform click if it's <1s, and still on button, and the
								// button still takes clicks.
								if (v.isClickable() && (v.isPressed() || (holdDuration < 1000 && clickPending))) {
									if (seatListener != null) {
										seatListener.onSeatSelected(entity);
										// Turns clicking off so that later presses on this row do
										// nothing until the row is bound again.
										holder.selectButton.setClickable(false);
									}
								} else {
									applySeatStyle(holder, entity, Color.RED,
											ContextCompat.getColor(activity, R.color.blue_light),
											ContextCompat.getColor(activity, R.color.red),
											ContextCompat.getColor(activity, R.color.blue_light));
								}
							}
								break;
							case MotionEvent.ACTION_MOVE:
								if (clickPending) {
									float x = event.getX();
									float y = event.getY();
									// x, y are relative to v
									// If there's big drag, discard click
									if (AppUtils.distanceBetween(activity, touchDownX, touchDownY, x, y) > 15) {
										clickPending = false;
									}
								}
								break;
							// A cancelled gesture never selects; it only puts the resting colors
							// back.
							case MotionEvent.ACTION_CANCEL: {
								applySeatStyle(holder, entity, Color.RED,
										ContextCompat.getColor(activity, R.color.blue_light),
										ContextCompat.getColor(activity, R.color.red),
										ContextCompat.getColor(activity, R.color.blue_light));

							}
								break;
						}
						// processed or rejected event, return false to let system
						// process.
						return false;
					}
				});
			} catch (NullPointerException | IndexOutOfBoundsException e) {
				throw new BaseException(e);
			}
		} catch (BaseException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * The holding state of the entity picks the label and which of the two color pairs is used. On
	 * API 21 only, the screen and overlay blend modes are used with the first pair; on every other
	 * level the second pair is multiplied over the background.
	 */
	private void applySeatStyle(SeatViewHolder holder, SeatEntity entity, int holdingColorApi21,
			int availableColorApi21, int holdingColor, int availableColor) {
		Drawable bg = holder.selectButton.getBackground();
		// mutate() gives this button its own drawable state, so the color filter does not spread
		// to other views that share the same background resource.
		bg.mutate();
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
			if (entity.isHolding()) {
				holder.selectButton.setText(activity.getString(R.string.seat_un_selected));
				bg.setColorFilter(holdingColorApi21, PorterDuff.Mode.SCREEN); // For Android 5.0.1
			} else {
				holder.selectButton.setText(activity.getString(R.string.seat_selected));
				bg.setColorFilter(availableColorApi21, PorterDuff.Mode.OVERLAY); // For Android 5.0.1
			}
			holder.selectButton.setVisibility(View.VISIBLE);
		} else {
			// Red selected bg: R.color.red
			// Blue unselected: R.color:blue_light
			// *** For Red filter, ensure bg mutate() first

			if (entity.isHolding()) {
				holder.selectButton.setText(activity.getString(R.string.seat_un_selected));
				bg.setColorFilter(holdingColor, PorterDuff.Mode.MULTIPLY);
			} else {
				holder.selectButton.setText(activity.getString(R.string.seat_selected));
				bg.setColorFilter(availableColor, PorterDuff.Mode.MULTIPLY);
			}
		}
		// setBackground exists only from API 16, so older devices use setBackgroundDrawable.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			holder.selectButton.setBackgroundDrawable(bg);
		} else {
			holder.selectButton.setBackground(bg);
		}
	}

	/**
	 * Caches a row's child views so rebinding a recycled row skips findViewById.
	 */
	public class SeatViewHolder {
		TextView seatNumberLabel;
		TextView seatNumber;
		TextView seatType;
		TextView ticketPrice;
		Button selectButton;
		LinearLayout boxNumLayout;
	}
}
