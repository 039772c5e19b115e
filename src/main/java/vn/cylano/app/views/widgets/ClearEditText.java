/*
 * Shows a clear icon in the field's end compound-drawable slot only while the field has focus and
 * text, and empties the field when a finger lifts over that icon. Text changes and focus changes
 * both lead to updateClearIcon, which rebuilds the compound drawables and keeps the other three
 * slots. The touch handler then reads the end slot to tell whether the icon is there to hit.
 */
package vn.cylano.app.views.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * An auto-complete field with a clear icon at its end while it has focus and text; tapping the
 * icon empties the field. The icon follows the focus through onFocusChanged, so an
 * OnFocusChangeListener set by the screen is left to the screen.
 */
public class ClearEditText extends AppCompatAutoCompleteTextView {
    private Drawable clearIcon;

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        clearIcon = ContextCompat.getDrawable(getContext(), android.R.drawable.ic_menu_close_clear_cancel);
        int size = (int) getTextSize();
        // setCompoundDrawables draws with the bounds already set rather than intrinsic ones, so
        // the icon is made a square of the text size; for example, 16sp text at density 2 gives 32
        // by 32 px.
        clearIcon.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearIcon();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Runs once at construction, so a field created with text but without focus starts with an
        // empty end slot.
        updateClearIcon();
    }

    private void updateClearIcon() {
        Drawable[] drawables = getCompoundDrawables();
        // The end slot gets the icon only when focus and at least one character are both present;
        // otherwise it is set to null.
        Drawable end = isFocused() && length() > 0 ? clearIcon : null;
        setCompoundDrawables(drawables[0], drawables[1], end, drawables[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only an ACTION_UP counts, and only while the icon is shown. The hit zone is an icon-wide
        // strip just inside the right padding; for example, width 400, padding 16 and icon 32 give
        // x >= 352. Clearing the text fires onTextChanged, which hides the icon again.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - clearIcon.getBounds().width()) {
            setText("");
            // Returning true consumes the lift, so the text view's own handling does not run for
            // it.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
