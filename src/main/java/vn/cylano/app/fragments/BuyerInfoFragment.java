/*
 * Collects the buyer details for the bill inside TicketCartActivity. Each field is prefilled from
 * the saved buyer value and falls back to the user profile value. The agree button checks name,
 * social ID, email and phone in that order and shows the first error on its input layout. When all
 * four pass, every field is saved under the buyer keys and the fragment leaves through the
 * activity's back handling. A field losing focus clears its error.
 */
package vn.cylano.app.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import vn.cylano.app.R;
import vn.cylano.app.activities.TicketCartActivity;
import vn.cylano.app.exception.BaseException;
import vn.cylano.app.util.AppUtils;
import vn.cylano.app.util.PreferenceHelper;

public class BuyerInfoFragment extends Fragment implements View.OnClickListener, View.OnFocusChangeListener {
    private Activity activity;
    private PreferenceHelper prefs;
    private EditText fullNameInput, socialIdInput, emailInput, phoneInput, companyInput, taxCodeInput, addressInput;
    private TextInputLayout fullNameLayout, socialIdLayout, emailLayout, phoneLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_buyer_info, null);
        initViews(view);
        return view;
    }

    protected void initViews(View rootView) {
        activity = getActivity();
        ((TicketCartActivity) activity).setToolbarTitle("");
        prefs = PreferenceHelper.getInstance(activity);
        fullNameInput = (EditText) rootView.findViewById(R.id.et_bill_full_name);
        socialIdInput = (EditText) rootView.findViewById(R.id.et_bill_social_id);
        emailInput = (EditText) rootView.findViewById(R.id.et_bill_email);
        phoneInput = (EditText) rootView.findViewById(R.id.et_bill_phone);
        companyInput = (EditText) rootView.findViewById(R.id.et_bill_company);
        taxCodeInput = (EditText) rootView.findViewById(R.id.et_bill_tax_code);
        addressInput = (EditText) rootView.findViewById(R.id.et_bill_address);
        fullNameLayout = (TextInputLayout) rootView.findViewById(R.id.til_bill_full_name);
        socialIdLayout = (TextInputLayout) rootView.findViewById(R.id.til_bill_social_id);
        emailLayout = (TextInputLayout) rootView.findViewById(R.id.til_bill_email);
        phoneLayout = (TextInputLayout) rootView.findViewById(R.id.til_bill_phone);
        // Declared final so the editor and touch listeners below can reach it.
        final Button agreeButton = (Button) rootView.findViewById(R.id.bt_bill_agree);
        agreeButton.setOnClickListener(this);

        String fullName = prefs.getString("BUYER_FULL_NAME", "");
        String socialId = prefs.getString("BUYER_SOCIAL_ID", "");
        String email = prefs.getString("BUYER_EMAIL", "");
        String phone = prefs.getString("BUYER_PHONE", "");
        String company = prefs.getString("BUYER_COMPANY", "");
        String taxCode = prefs.getString("BUYER_TAX_CODE", "");
        String address = prefs.getString("BUYER_ADDRESS", "");

        String userFullName = prefs.getString("USER_FULL_NAME", "");
        String userSocialId = prefs.getString("USER_SOCIAL_ID", "");
        String userEmail = prefs.getString("USER_EMAIL", "");
        String userPhone = prefs.getString("USER_PHONE", "");
        String userCompany = prefs.getString("USER_COMPANY", "");
        String userTaxCode = prefs.getString("USER_TAX_CODE", "");
        String userAddress = prefs.getString("USER_ADDRESS", "");

        // A non-empty saved buyer value wins, and otherwise the profile value is shown; for
        // example, an empty BUYER_EMAIL with USER_EMAIL set shows the profile email.
        fullNameInput.setText(!TextUtils.isEmpty(fullName) ? fullName : userFullName);
        socialIdInput.setText(TextUtils.isEmpty(socialId) ? userSocialId : socialId);
        emailInput.setText(TextUtils.isEmpty(email) ? userEmail : email);
        phoneInput.setText(TextUtils.isEmpty(phone) ? userPhone : phone);
        companyInput.setText(TextUtils.isEmpty(company) ? userCompany : company);
        taxCodeInput.setText(TextUtils.isEmpty(taxCode) ? userTaxCode : taxCode);
        addressInput.setText(TextUtils.isEmpty(address) ? userAddress : address);

        addressInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Because && binds before ||, this runs on an Enter key event, or on the Done
                // action even when event is null. It moves focus to the agree button and hides the
                // keyboard. Returning false leaves the action to the editor's default handling.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
                    agreeButton.requestFocus();
                    AppUtils.hideKeyboard(activity);
                }
                return false;
            }
        });
        agreeButton.setOnTouchListener(new TextView.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On finger lift it calls performClick, which reaches onClick below; returning
                // false leaves the touch unconsumed.
                if (event != null && event.getAction() == MotionEvent.ACTION_UP) {
                    agreeButton.performClick();
                }
                return false;
            }
        });
        fullNameInput.setOnFocusChangeListener(this);
        socialIdInput.setOnFocusChangeListener(this);
        emailInput.setOnFocusChangeListener(this);
        phoneInput.setOnFocusChangeListener(this);
    }

    /**
     * A BaseException from submitting is only printed, so the screen stays as it is with no
     * message.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_bill_agree:
                try {
                    submitBuyerInfo();
                } catch (BaseException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) return;
        switch (view.getId()) {
            case R.id.et_bill_full_name:
                AppUtils.clearInputError(fullNameLayout);
                break;
            case R.id.et_bill_social_id:
                AppUtils.clearInputError(socialIdLayout);
                break;
            case R.id.et_bill_email:
                AppUtils.clearInputError(emailLayout);
                break;
            case R.id.et_bill_phone:
                AppUtils.clearInputError(phoneLayout);
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one error shows at a
     * time. A field that passes has its error cleared before the next field is checked. Company,
     * tax code and address are saved with no checks and may be empty.
     */
    private void submitBuyerInfo() throws BaseException {
        String fullName = fullNameInput.getText().toString().trim();
        String socialId = socialIdInput.getText().toString().trim();
        String email = emailInput.getText().toString().trim();
        String phone = phoneInput.getText().toString().trim();
        String company = companyInput.getText().toString().trim();
        String taxCode = taxCodeInput.getText().toString().trim();
        String address = addressInput.getText().toString().trim();

        // An empty full name gets its own message, separate from one that fails
        // AppUtils.isFullName.
        if (TextUtils.isEmpty(fullName)) {
            fullNameLayout.setErrorEnabled(true);
            fullNameLayout.setError(getString(R.string.enter_full_name_error));
            fullNameLayout.requestFocus();
        } else if (!AppUtils.isFullName(fullName)) {
            fullNameLayout.setErrorEnabled(true);
            fullNameLayout.setError(getString(R.string.full_name_buyer_invalid_message));
            fullNameLayout.requestFocus();
        } else {
            AppUtils.clearInputError(fullNameLayout);
            if (TextUtils.isEmpty(socialId)) {
                socialIdLayout.setErrorEnabled(true);
                socialIdLayout.setError(getString(R.string.enter_social_id_error));
                socialIdLayout.requestFocus();
            } else if (!AppUtils.isLongEnough(socialId)) {
                socialIdLayout.setErrorEnabled(true);
                socialIdLayout.setError(getString(R.string.social_id_invalid_message));
                socialIdLayout.requestFocus();
            } else {
                AppUtils.clearInputError(socialIdLayout);
                // Email has no separate empty check; an empty value goes to isValidEmail like any
                // other.
                if (!AppUtils.isValidEmail(email)) {
                    emailLayout.setErrorEnabled(true);
                    emailLayout.setError(getString(R.string.email_invalid_message));
                    emailLayout.requestFocus();
                } else {
                    AppUtils.clearInputError(emailLayout);
                    // Phone is checked only by AppUtils.isLengthBetween9And11, with no separate
                    // empty check.
                    if (!AppUtils.isLengthBetween9And11(phone)) {
                        phoneLayout.setErrorEnabled(true);
                        phoneLayout.setError(getString(R.string.phone_invalid_message));
                        phoneLayout.requestFocus();
                    } else {
                        AppUtils.clearInputError(phoneLayout);
                        // Trimmed values are saved only after all four checks pass, so the next
                        // visit prefills these instead of the profile values.
                        AppUtils.saveSuggestion(fullName, socialId);
                        prefs.putString("BUYER_FULL_NAME", fullName);
                        prefs.putString("BUYER_SOCIAL_ID", socialId);
                        prefs.putString("BUYER_EMAIL", email);
                        prefs.putString("BUYER_PHONE", phone);
                        prefs.putString("BUYER_COMPANY", company);
                        prefs.putString("BUYER_TAX_CODE", taxCode);
                        prefs.putString("BUYER_ADDRESS", address);
                        // Leaves through TicketCartActivity.onBackPressed, which gives the default
                        // back handling because this is not the booked-ticket fragment.
                        activity.onBackPressed();
                    }
                }
            }
        }
    }
}
