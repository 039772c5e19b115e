/*
 * Shows and edits the signed-in user's profile: name, phone, ID card number, email and avatar.
 * loadData fetches the profile into the fields and into baseline strings that later decide what
 * changed. Agree runs the four validators, then checkForChanges, then an optional confirmation
 * dialog, and then AvatarUploadTask, which prepares the avatar file and chains UpdateProfileTask
 * to encode it and post the whole profile. A new avatar comes from the camera or the gallery, is
 * cropped to a square by the Crop library, and reaches the upload through avatarPath and
 * avatarChanged. After a successful update, the first-login flag and the kind of change decide
 * whether the user goes to Home or Login, or is logged out.
 */
package vn.cylano.app.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit.client.Response;

import vn.cylano.app.R;
import vn.cylano.app.base.BaseFragment;
import vn.cylano.app.config.StorageConfig;
import vn.cylano.app.exception.BaseException;
import vn.cylano.app.service.callback.RequestCallbackListener;
import vn.cylano.app.service.callback.ResponseCallback;
import vn.cylano.app.service.request.ServiceGenerator;
import vn.cylano.app.service.response.CommonResponse;
import vn.cylano.app.service.response.GetProfileResponse;
import vn.cylano.app.service.response.RegisterSyntaxResponse;
import vn.cylano.app.util.AppState;
import vn.cylano.app.util.AppUtils;
import vn.cylano.app.util.Logger;
import vn.cylano.app.util.NetworkUtils;
import vn.cylano.app.util.PreferenceHelper;

public class MyInfoFragment extends BaseFragment implements View.OnClickListener
{
	private ImageView backImage, avatarImage;
	private TextView titleText;
	private Button agreeButton, laterButton;
	private EditText nameEdit, phoneEdit, idCardEdit, emailEdit;
	private ImageButton phoneVerifyButton, socialIdVerifyButton, emailVerifyButton;
	private TextInputLayout nameLayout, phoneLayout, idCardLayout, emailLayout;
	/**
	 * displayName, phone, email and socialId hold the values last loaded from the server and are
	 * the baseline checkForChanges compares the edits against. changeMessage is built there too,
	 * and avatarPath is set only by a finished crop.
	 */
	private String displayName, phone, email, socialId, changeMessage = "", avatarPath;
	private Uri avatarUri;
	private AlertDialog avatarDialog;
	/**
	 * The three confirmed flags come from the profile response and pick the verified icons and the
	 * verify-button behaviour. avatarChanged is set by a crop and cleared after a successful
	 * upload or when the fragment is shown again. infoChanged and hasConfirmedChanges are
	 * recomputed by checkForChanges, and the upload callback reads hasConfirmedChanges afterwards.
	 */
	private boolean phoneConfirmed, socialIdConfirmed, emailConfirmed, avatarChanged = false, infoChanged = false, hasConfirmedChanges = false;


	@Override
	protected int getLayoutId() {
		return R.layout.fragment_my_info;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Shows the progress dialog before the view exists; the profile callback in loadData
		// dismisses it.
		AppUtils.showProgressDialog(getActivity(), 0, 0);
		return super.onCreateView(inflater, container, savedInstanceState);
	}


	@Override
	protected void initViews() {
		setActionBarShown(false);
		// Shown again here and dismissed on either branch of the profile callback, so the screen
		// stays blocked until the first load ends.
		AppUtils.showProgressDialog(getActivity(), 0, 0);

		// views in layout top bar
		backImage = (ImageView) findViewInRoot(R.id.img_back);
		backImage.setOnClickListener(this);
		titleText = (TextView) findViewInRoot(R.id.txt_content_bar);

		// views in this fragment
		agreeButton = (Button) findViewInRoot(R.id.personal_info_agree_btn);
		laterButton = (Button) findViewInRoot(R.id.personal_info_later_btn);
		nameEdit = (EditText) findViewInRoot(R.id.personal_info_name_ed);
		idCardEdit = (EditText) findViewInRoot(R.id.personal_info_id_card_ed);
		emailEdit = (EditText) findViewInRoot(R.id.personal_info_email_ed);
		phoneEdit = (EditText) findViewInRoot(R.id.personal_info_phone_ed);
		avatarImage = (ImageView) findViewInRoot(R.id.personal_info_avatar_img);
		nameLayout = (TextInputLayout) findViewInRoot(R.id.input_layout_info_name_ed);
		phoneLayout = (TextInputLayout) findViewInRoot(R.id.input_layout_info_phone_ed);
		idCardLayout = (TextInputLayout) findViewInRoot(R.id.input_layout_info_id_card_ed);
		emailLayout = (TextInputLayout) findViewInRoot(R.id.input_layout_info_email_ed);
		phoneVerifyButton = (ImageButton) findViewInRoot(R.id.ib_phone);
		socialIdVerifyButton = (ImageButton) findViewInRoot(R.id.ib_social_id);
		emailVerifyButton = (ImageButton) findViewInRoot(R.id.ib_email);

		agreeButton.setOnClickListener(this);
		laterButton.setOnClickListener(this);
		avatarImage.setOnClickListener(this);
		// Each watcher is bound to its own field so afterTextChanged can revalidate only that
		// field.
		nameEdit.addTextChangedListener(new FieldTextWatcher(nameEdit));
		phoneEdit.addTextChangedListener(new FieldTextWatcher(phoneEdit));
		idCardEdit.addTextChangedListener(new FieldTextWatcher(idCardEdit));
		emailEdit.addTextChangedListener(new FieldTextWatcher(emailEdit));
		phoneVerifyButton.setOnClickListener(this);
		socialIdVerifyButton.setOnClickListener(this);
		emailVerifyButton.setOnClickListener(this);

		// Needs backImage and laterButton, so it must run after both lookups above.
		updateBackAndLaterButtons();
	}


	/**
	 * Called from initViews and again from onHiddenChanged; it only ever sets views to GONE and
	 * makes none visible here.
	 */
	private void updateBackAndLaterButtons() {
		// On a first login the back arrow is hidden and the user leaves through Later or
		// Agree; otherwise Later is hidden.
		if (AppState.INSTANCE.isFirstLogin()) {
			backImage.setVisibility(View.GONE);
		} else {
			laterButton.setVisibility(View.GONE);
		}
	}


	@Override
	protected void loadData() throws BaseException {
		titleText.setText(getStringRes(R.string.my_info_title));
		// On success the response fills the confirmed flags, the baseline strings and the edit
		// fields, and the stored full name is refreshed; on error the user is sent to Login.
		ResponseCallback<GetProfileResponse> getProfileCallback = new ResponseCallback<GetProfileResponse>(new RequestCallbackListener<GetProfileResponse>()
		{
			@Override
			public void success(GetProfileResponse resp, Response rawResponse) throws BaseException {
				phoneConfirmed = resp.isPhoneConfirmed();
				socialIdConfirmed = resp.isSocialIdConfirmed();
				emailConfirmed = resp.isEmailConfirmed();
				phoneVerifyButton.setImageResource(phoneConfirmed ? R.drawable.verified : R.drawable.unverified);
				socialIdVerifyButton.setImageResource(socialIdConfirmed ? R.drawable.verified : R.drawable.unverified);
				emailVerifyButton.setImageResource(emailConfirmed ? R.drawable.verified : R.drawable.unverified);
				displayName = resp.getDisplayName();
				PreferenceHelper.getInstance().putString("USER_FULL_NAME", displayName);
				nameEdit.setText(displayName);
				phone = resp.getPhone();
				phoneEdit.setText(phone);
				// A verify button appears only when its field holds non-blank text after setText,
				// so an empty or null value leaves it in its layout state.
				if (phoneEdit.getText().toString().trim().length() > 0) {
					phoneVerifyButton.setVisibility(View.VISIBLE);
				}
				email = resp.getEmail();
				emailEdit.setText(email);
				if (emailEdit.getText().toString().trim().length() > 0) {
					emailVerifyButton.setVisibility(View.VISIBLE);
				}
				socialId = resp.getSocialId();
				idCardEdit.setText(socialId);
				if (idCardEdit.getText().toString().trim().length() > 0) {
					socialIdVerifyButton.setVisibility(View.VISIBLE);
				}
				// A server avatar is preferred; otherwise the locally saved avatar file is loaded,
				// with avatar_icon as the fallback resource.
				if (resp.getAvatar() != null) {
					avatarImage.setImageDrawable(AppUtils.createRoundedDrawable(resp.getAvatar()));
				} else {
					loadAvatar(AppUtils.getAvatarFile(getActivity()).getAbsolutePath(), avatarImage, R.drawable.avatar_icon);
				}
				AppUtils.dismissProgressDialog();
				Logger.logDebug("dismiss init data done");
			}

			@Override
			public void error(String errorMsg) throws BaseException {
				AppUtils.dismissProgressDialog();
				AppUtils.showMessageDialog(getActivity(), errorMsg);
				showFragment(LoginFragment.class, MyInfoFragment.class, false, null);
			}
		});
		ServiceGenerator client = new ServiceGenerator(getActivity());
		client.getProfile(getProfileCallback);
	}


	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.img_back:
			showFragment(LoginFragment.class, MyInfoFragment.class, false, null);
			break;

		case R.id.personal_info_avatar_img:
			// The chooser dialog is built once and reused; item 1 opens the gallery and any other
			// item, including 0, opens the camera.
			if (avatarDialog == null) {
				avatarDialog = new AlertDialog.Builder(getMainActivity()).setTitle(R.string.avatar_select_title).setItems(R.array.avatar_select, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 1:
							try {
								pickPhoto();
							} catch (BaseException e) {
								e.printStackTrace();
							}
							break;
						default:
							try {
								openCamera();
							} catch (BaseException e) {
								e.printStackTrace();
							}
							break;
						}
						dialog.dismiss();
					}
				}).show();
			} else {
				if (!avatarDialog.isShowing()) {
					avatarDialog.show();
				}
			}
			break;

		case R.id.ib_phone:
			// An already confirmed phone only gets an informational message; no request is made.
			if (phoneConfirmed) {
				AppUtils.showMessageDialog(getActivity(), R.string.personal_info_confirmed);
				return;
			}
			if (NetworkUtils.isNetworkConnected(getActivity())) {
				// Puts the field back to the server value, so unsaved edits to the phone are
				// dropped before verification starts.
				phoneEdit.setText(phone);
				AppUtils.showProgressDialog(getActivity(), 0, 0);
				ServiceGenerator service = new ServiceGenerator(getMainActivity());
				service.createService().
				getRegisterSyntax(new ResponseCallback<RegisterSyntaxResponse>(new RequestCallbackListener<RegisterSyntaxResponse>()
				{
					@Override
					public void success(RegisterSyntaxResponse resp, Response rawResponse) throws BaseException {
						AppUtils.logResponseError(rawResponse);
						// When the SMS gateway is reported offline, only an error is shown;
						// otherwise the response supplies the SMS syntax and the destination
						// prefix.
						if (resp.isOffline()) {
							showError(getString(R.string.login_phone_gateway_error_messge));
							AppUtils.dismissProgressDialog();
						} else {
							final String syntax = resp.getCuPhapXacMinhPhone();
							final String prefix = resp.getDauSoXacMinhPhone();
							AppUtils.showConfirmDialog(getActivity(), "", getString(R.string.personal_info_verify_phone_message, syntax, PreferenceHelper.getInstance().getString("USER_ID", ""), prefix), getString(
								R.string.personal_info_verify_phone_button_yes), getString(R.string.personal_info_verify_phone_button_no), new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which) {
									try {
										// The SMS body is the syntax, a space and the stored
										// USER_ID, sent to the prefix number; for example syntax
										// "XM" and id "42" give "XM 42". An empty string is used
										// when no id is stored.
										AppUtils.sendSms(getActivity(), prefix, syntax + " " + PreferenceHelper.getInstance().getString("USER_ID", ""));
									} catch (BaseException e) {
										e.printStackTrace();
										AppUtils.showMessageDialog(getActivity(), R.string.sms_send_error);
										return;
									}
									// Runs only when the send did not throw; a failed send returns
									// early with its own message.
									hideError();
									setMainLayoutVisible(true);
								}
							}, new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}, true);
							AppUtils.dismissProgressDialog();
						}
					}

					@Override
					public void error(String errorMsg) throws BaseException {
						AppUtils.dismissProgressDialog();
						showError(errorMsg);
					}
				}));
			} else {
				showError(getString(R.string.lost_connect));
			}
			break;

		case R.id.ib_social_id:
			if (socialIdConfirmed) {
				AppUtils.showMessageDialog(getActivity(), R.string.personal_info_confirmed);
				return;
			}
			AppUtils.showMessageDialog(getActivity(), R.string.personal_info_verify_cmnd_message);
			break;

		case R.id.ib_email:
			if (emailConfirmed) {
				AppUtils.showMessageDialog(getActivity(), R.string.personal_info_confirmed);
				return;
			}
			// As with the phone, the field is reset to the server email before the resend prompt.
			emailEdit.setText(email);
			// The button labels here are passed as no then yes, and the listeners follow the same
			// order, so the first listener only dismisses and the second resends.
			AppUtils.showConfirmDialog(getActivity(), "", getString(R.string.personal_info_verify_email_message), getString(R.string.personal_info_verify_email_button_no), getString(R.string.personal_info_verify_email_button_yes),
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (NetworkUtils.isNetworkConnected(getActivity())) {
							AppUtils.showProgressDialog(getActivity(), 0, 0);
							ServiceGenerator client = new ServiceGenerator(getMainActivity());
							ResponseCallback<CommonResponse> resendEmailCallback = new ResponseCallback<CommonResponse>(new RequestCallbackListener<CommonResponse>()
							{
								@Override
								public void success(CommonResponse resp, Response rawResponse) throws BaseException {
									AppUtils.logResponseError(rawResponse);
									// Status "0", compared after trimming and ignoring case, means
									// success; any other status shows the server's error text.
									if (!resp.getStatus().trim().equalsIgnoreCase("0")) {
										showError(resp.getMessageError());
									} else {
										// The success message quotes the field, which was just
										// reset to the server email.
										AppUtils.showMessageDialog(getActivity(), getFormattedStringRes(R.string.personal_info_resend_email_success_message, emailEdit.getText().toString().trim()));
									}
									AppUtils.dismissProgressDialog();
								}

								@Override
								public void error(String errorMsg) throws BaseException {
									AppUtils.dismissProgressDialog();
									showError(errorMsg);
								}
							});
							client.resendConfirmEmail("", resendEmailCallback);
						} else {
							showError(getString(R.string.lost_connect));
						}
					}
				}, true);

			break;

		// Later discards the form, leaves the first-login state and clears FIRST_LOGIN before going
		// home.
		case R.id.personal_info_later_btn:
			resetForm();
			AppState.INSTANCE.setFirstLogin(false);
			PreferenceHelper.getInstance().putBoolean("FIRST_LOGIN", false);
			showFragment(BuyTicketFragment.class, MyInfoFragment.class, false, null);
			break;

		case R.id.personal_info_agree_btn:
			submitForm();
			break;

		default:
			break;
		}

	}


	/**
	 * The && chain stops at the first failing validator, so only the first invalid field, in the
	 * order name, phone, ID card, email, shows its error and takes focus.
	 */
	private void submitForm() {
		if (validateName() && validatePhone() && validateIdCard() && validateEmail()) {
			Logger.logDebug("ho ten : " + displayName + "\nphone: " + phone + "\ncmt :" + socialId + "\nemail: " + email + "\n");
			// Three outcomes: a changed verified field needs the user's confirmation first, any
			// other change uploads at once, and no change goes straight on to the next screen.
			if (checkForChanges()) {
				Logger.logDebug(hasConfirmedChanges + "-" + infoChanged + "-" + avatarChanged);
				if (hasConfirmedChanges) {
					AppUtils.showConfirmDialog(getActivity(), "", changeMessage, getString(R.string.personal_info_change_button_yes), getString(R.string.personal_info_change_button_no), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The upload starts only from the confirming button; the other button
							// just closes the dialog.
							new AvatarUploadTask().execute(avatarPath);
						}
					}, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}, true);
				} else {
					// avatarPath may be null here when no crop has happened; AvatarUploadTask then
					// saves no new avatar and still goes on to the profile upload.
					new AvatarUploadTask().execute(avatarPath);
				}
			} else {
				// With nothing changed, no request is sent; the next screen is Home on a first
				// login, otherwise Login. As after an update, the first-login state and
				// FIRST_LOGIN are cleared.
				boolean wasFirstLogin = AppState.INSTANCE.isFirstLogin();
				AppState.INSTANCE.setFirstLogin(false);
				PreferenceHelper.getInstance().putBoolean("FIRST_LOGIN", false);
				showFragment(wasFirstLogin ? BuyTicketFragment.class : LoginFragment.class, MyInfoFragment.class, false, null);
			}
		}
	}


	/**
	 * Returns true when a verified field changed, or when any field or the avatar changed. It
	 * returns false early, without resetting any flag, if the edit views are not bound yet.
	 */
	private boolean checkForChanges() {
		boolean hasInfoChanges = false;
		if (nameEdit == null || phoneEdit == null || idCardEdit == null || emailEdit == null) {
			return hasInfoChanges;
		}
		// Both flags are reset on each call so a previous Agree attempt cannot leak into this one.
		hasConfirmedChanges = false;
		infoChanged = false;
		String changes = "";
		// names of already verified fields that the user is about to change
		List<String> verifiedChanges = new ArrayList<String>();
		Logger.logDebug("changed?" + infoChanged);
		// Prepending "" lets a null baseline be compared without calling equals on null; null
		// becomes the text "null", which a validated, non-empty field can only equal if the user
		// typed it.
		if (!("" + displayName).equals(nameEdit.getText().toString().trim())) {
			infoChanged = true;
		}
		if (!("" + phone).equals(phoneEdit.getText().toString().trim())) {
			// Only fields that were already verified are added to verifiedChanges, using the fixed
			// label strings that appear in the confirmation text.
			if (phoneConfirmed) {
				verifiedChanges.add("Số điện thoại");
			}
			infoChanged = true;
		}
		if (!("" + socialId).equals(idCardEdit.getText().toString().trim())) {
			if (socialIdConfirmed) {
				verifiedChanges.add("CMND");
			}
			infoChanged = true;
		}
		if (!("" + email).equals(emailEdit.getText().toString().trim())) {
			if (emailConfirmed) {
				verifiedChanges.add("Email");
			}
			infoChanged = true;
		}
		if (verifiedChanges.size() >= 1) {
			for (int i = 0; i < verifiedChanges.size(); i++) {
				// Each label is preceded by two line breaks; with phone and email both verified
				// and edited, changes becomes a line break pair, the phone label, another pair and
				// the email label, and a final line break is added before formatting.
				changes += "\n\n" + verifiedChanges.get(i);
			}
			changeMessage = getFormattedStringRes(R.string.personal_info_changes_message, changes + "\n");
			hasInfoChanges = true;
			hasConfirmedChanges = true;
		} else if (infoChanged || avatarChanged) {
			hasInfoChanges = true;
		}		
		return hasInfoChanges;
	}


	private void openCamera() throws BaseException {
		// The photo goes to avatar.png under the Temp folder of external storage. avatarUri is
		// kept in a field because the camera result carries no data and onActivityResult needs
		// this path to start the crop.
		if (AppUtils.hasCamera(getActivity())) {
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			String dirPath = StorageConfig.externalStorageDir + "DSVN/Temp/";
			String fileName = dirPath + "avatar.png";
			avatarUri = Uri.fromFile(new File(fileName));
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, avatarUri);
			// 1990 marks the camera request; onActivityResult matches on the same number.
			startActivityForResult(cameraIntent, 1990);
		} else {
			AppUtils.showToast(getActivity(), getString(R.string.notify_not_support_camera));
		}
	}


	private boolean validateName() {
		boolean isNameValid = false;
		// Fails on blank text or on fewer than two words as counted by AppUtils.countWords; both
		// cases show the same message and move focus to the field.
		if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
			nameLayout.setError(getString(R.string.personal_info_invalid_fill_name));
			AppUtils.requestFocusWithSoftInput(getActivity(), nameEdit);
		} else if (AppUtils.countWords(nameEdit.getText().toString().trim()) < 2) {
			nameLayout.setError(getString(R.string.personal_info_invalid_fill_name));
			AppUtils.requestFocusWithSoftInput(getActivity(), nameEdit);
		} else {
			isNameValid = true;
			nameLayout.setError(null);
			nameLayout.setErrorEnabled(false);
		}

		return isNameValid;
	}


	private boolean validatePhone() {
		boolean isPhoneValid = false;
		if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
			phoneLayout.setError(getString(R.string.login_phone_empty_username));
			AppUtils.requestFocusWithSoftInput(getActivity(), phoneEdit);
		} else if (phoneEdit.getText().toString().trim().length() < 10 || phoneEdit.getText().toString().trim().length() > 13) {
			phoneLayout.setError(String.format(getString(R.string.login_phone_fill_username), 10, 13));
			AppUtils.requestFocusWithSoftInput(getActivity(), phoneEdit);
		} else {
			isPhoneValid = true;
			phoneLayout.setError(null);
			phoneLayout.setErrorEnabled(false);
		}

		return isPhoneValid;
	}


	private boolean validateIdCard() {
		boolean isIdCardValid = false;
		if (TextUtils.isEmpty(idCardEdit.getText().toString().trim())) {
			idCardLayout.setError(getString(R.string.personal_info_invalid_fill_id_card));
			AppUtils.requestFocusWithSoftInput(getActivity(), idCardEdit);
		} else if (idCardEdit.getText().toString().trim().length() < 4) {
			idCardLayout.setError(getString(R.string.personal_info_invalid_id_card_message));
			AppUtils.requestFocusWithSoftInput(getActivity(), idCardEdit);
		} else {
			isIdCardValid = true;
			idCardLayout.setError(null);
			idCardLayout.setErrorEnabled(false);
		}

		return isIdCardValid;
	}


	private boolean validateEmail() {
		boolean isEmailValid = false;
		if (TextUtils.isEmpty(emailEdit.getText().toString().trim())) {
			emailLayout.setError(getString(R.string.personal_info_invalid_fill_mail));
			AppUtils.requestFocusWithSoftInput(getActivity(), emailEdit);
		} else if (!AppUtils.isValidEmail(emailEdit.getText().toString().trim())) {
			emailLayout.setError(getString(R.string.personal_info_invalid_email_message));
			AppUtils.requestFocusWithSoftInput(getActivity(), emailEdit);
		} else {
			isEmailValid = true;
			emailLayout.setError(null);
			emailLayout.setErrorEnabled(false);
		}

		return isEmailValid;
	}


	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// When shown again, a crop made before the fragment was hidden no longer counts as a
		// change, and the button visibility is re-applied for the current first-login state.
		if (!hidden) {
			setActionBarShown(false);
			avatarChanged = false;
			AppUtils.hideKeyboard(getActivity());
			updateBackAndLaterButtons();
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		getMainActivity().onFragmentResumed();
		// A chooser left open is hidden on resume, for example after returning from the camera or
		// gallery, so it does not reappear over the screen.
		if (avatarDialog != null && avatarDialog.isShowing()) {
			avatarDialog.hide();
		}
	}


	private void pickPhoto() throws BaseException {
		Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// 1991 marks the gallery request and is matched in onActivityResult.
		startActivityForResult(Intent.createChooser(galleryIntent, getString(R.string.select_photo)), 1991);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// Both the camera and the gallery results are cropped into the same file returned by
			// AppUtils.getCroppedImageFile, which the crop result then reads.
			Uri processedUri = Uri.fromFile(AppUtils.getCroppedImageFile());
			switch (requestCode) {
			case 1990:
				// A null avatarUri means no camera request was started from this instance, so
				// there is nothing to crop.
				if (avatarUri != null) {
					Crop.of(avatarUri, processedUri).asSquare().start(getMainActivity(), this);
				}
				break;
			case 1991:
				if (data != null && data.getData() != null) {
					Crop.of(data.getData(), processedUri).asSquare().start(getMainActivity(), this);
				}
				break;
			// Only a finished crop marks the avatar as changed and records the file path that
			// AvatarUploadTask will read.
			case Crop.REQUEST_CROP:
				try {
					avatarChanged = true;
					avatarPath = AppUtils.getCroppedImageFile().getAbsolutePath();
					loadAvatar(avatarPath, avatarImage, R.drawable.avatar_black_icon);
				} catch (BaseException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		} else if (resultCode == Crop.RESULT_ERROR) {
			AppUtils.showToast(getMainActivity(), getString(R.string.fail_format));
		}
	}


	private class FieldTextWatcher implements TextWatcher
	{
		private View view;


		private FieldTextWatcher(View view) {
			this.view = view;
		}


		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}


		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}


		/**
		 * Validates live only while the user is editing that field; focus is checked so that
		 * setText calls from loadData or resetForm, made while the field is unfocused, do not show
		 * errors.
		 */
		@Override
		public void afterTextChanged(Editable s) {
			switch (view.getId()) {
			case R.id.personal_info_name_ed:
				if (nameEdit.hasFocus()) {
					validateName();
				}
				break;
			case R.id.personal_info_phone_ed:
				if (phoneEdit.hasFocus()) {
					validatePhone();
				}
				break;
			case R.id.personal_info_id_card_ed:
				if (idCardEdit.hasFocus()) {
					validateIdCard();
				}
				break;
			case R.id.personal_info_email_ed:
				if (emailEdit.hasFocus()) {
					validateEmail();
				}
				break;
			default:
				break;
			}
		}
	}


	/**
	 * Second stage of a submit, started by AvatarUploadTask: it reads and encodes the avatar off
	 * the UI thread and then posts the profile from onPostExecute.
	 */
	private class UpdateProfileTask extends AsyncTask<String, Void, String>
	{
		@Override
		protected String doInBackground(String... params) {
			return readAvatarFile(params);
		}


		@Override
		protected void onPostExecute(String result) {
			uploadProfile(result);
		}


		/**
		 * The temp avatar file is preferred over the saved one; when neither exists or reading
		 * fails, an empty string is sent as the avatar.
		 */
		protected String readAvatarFile(String... params) {
			String avatarBase64 = "";
			try {
				if (AppUtils.getAvatarTempFile(getActivity()).exists()) {
					avatarBase64 = AppUtils.encodeBase64(AppUtils.readFileBytes(AppUtils.getAvatarTempFile(getMainActivity())));
				} else if (AppUtils.getAvatarFile(getActivity()).exists()) {
					avatarBase64 = AppUtils.encodeBase64(AppUtils.readFileBytes(AppUtils.getAvatarFile(getMainActivity())));
				}
			} catch (BaseException e) {
				e.printStackTrace();
			}
			return avatarBase64;
		}


		protected void uploadProfile(String avatarBase64) {
			super.onPostExecute(avatarBase64);
			// Offline, the upload is skipped and the Agree button and progress dialog are
			// restored, just as they are after a request error.
			if (NetworkUtils.isNetworkConnected(getActivity())) {
				ServiceGenerator service = new ServiceGenerator(getMainActivity());
				ResponseCallback<CommonResponse> updateProfileCallback = new ResponseCallback<CommonResponse>(new RequestCallbackListener<CommonResponse>()
				{
					@Override
					public void success(CommonResponse resp, Response rawResponse) throws BaseException {
						AppUtils.logResponseError(rawResponse);
						int statusCode = rawResponse.getStatus();
						// The body status is parsed as an integer and 0 means success; any other
						// value shows the server message and leaves the form as it is.
						int responseStatus = Integer.parseInt(resp.getStatus());
						String message = resp.getErrorMsg();
						Logger.logInfo("Post success " + statusCode);
						Logger.logInfo("Response object: " + resp.toString());
						if (responseStatus == 0) {
							avatarChanged = false;
							// Stores the submitted values locally and promotes the temp avatar
							// before deciding the next screen.
							saveProfileLocally();
							// When a verified field was changed, the user is told to sign in
							// again. The dialog's button calls the logout service, while the local
							// logout below runs right after the dialog is shown, without waiting
							// for a tap.
							if (hasConfirmedChanges) {
								AppUtils.showConfirmDialog(getActivity(), "", getStringRes(R.string.personal_info_change_success_message) + "\n" + getStringRes(R.string.personal_info_sign_out_message), getStringRes(R.string.personal_info_sign_out_button),
									"", new DialogInterface.OnClickListener()
									{
										@Override
										public void onClick(DialogInterface dialog, int which) {
											if (NetworkUtils.isNetworkConnected(getActivity())) {
												AppUtils.showProgressDialog(getActivity(), 0, 0);
												ServiceGenerator service = new ServiceGenerator(getMainActivity());
												ResponseCallback<CommonResponse> logoutCallback = new ResponseCallback<CommonResponse>(new RequestCallbackListener<CommonResponse>()
												{

													@Override
													public void success(CommonResponse resp, Response rawResponse) throws BaseException {
														int statusCode = rawResponse.getStatus();
														AppUtils.dismissProgressDialog();
														Logger.logInfo("Post success LogoutRequest " + statusCode);
														Logger.logInfo("Response object: " + rawResponse.getBody().toString());
													}


													@Override
													public void error(String errorMsg) throws BaseException {
														AppUtils.dismissProgressDialog();
														AppUtils.showTitledMessageDialog(getMainActivity(), getString(R.string.app_name), errorMsg);
													}
												});
												service.logout("", logoutCallback);
											}
										}
									}, new DialogInterface.OnClickListener()
									{
										@Override
										public void onClick(DialogInterface dialog, int which) {
										}
									}, false);
								try {
									String usernameLastLogin = PreferenceHelper.getInstance().getString("USER_LAST_LOGIN", "");
									boolean clearLastLogin = true;
									// The last login name is kept when it equals the submitted
									// phone or email.
									if (usernameLastLogin.equals(phoneEdit.getText().toString().trim()) || usernameLastLogin.equals(emailEdit.getText().toString().trim())) {
										clearLastLogin = false;
									}
									logout(clearLastLogin);
								} catch (BaseException e) {
									e.printStackTrace();
								}
							} else {
								AppUtils.showToast(getActivity(), R.string.personal_info_change_success_message);
								getMainActivity().onProfileUpdated();
								// The first-login state is read before it is cleared because it
								// decides whether Home or Login comes next.
								boolean wasFirstLogin = AppState.INSTANCE.isFirstLogin();
								AppState.INSTANCE.setFirstLogin(false);
								PreferenceHelper.getInstance().putBoolean("FIRST_LOGIN", false);
								showFragment(wasFirstLogin ? BuyTicketFragment.class : LoginFragment.class, MyInfoFragment.class, false, null);
							}
						} else {
							AppUtils.showMessageDialog(getActivity(), message);
						}
						Logger.logInfo("dismissProgressDialog");
						// Reached on every success path, so the progress dialog is closed and
						// Agree is enabled again whatever the status.
						AppUtils.dismissProgressDialog();
						agreeButton.setEnabled(true);
					}


					@Override
					public void error(String errorMsg) throws BaseException {
						AppUtils.dismissProgressDialog();
						agreeButton.setEnabled(true);
						AppUtils.showMessageDialog(getActivity(), errorMsg);
					}
				});
				service.updateProfile(nameEdit.getText().toString().trim(), idCardEdit.getText().toString().trim(), emailEdit.getText().toString().trim(), phoneEdit.getText().toString().trim(), "", "", "", avatarBase64, updateProfileCallback);
			} else {
				Logger.logInfo("not isNetworkAvailable");
				agreeButton.setEnabled(true);
				AppUtils.dismissProgressDialog();
				AppUtils.showMessageDialog(getActivity(), R.string.lost_connect);
			}
		}


		private void logout(boolean clearLastLogin) throws BaseException {
			AppUtils.logoutAfterLastLogin(getActivity(), PreferenceHelper.getInstance(), clearLastLogin);
		}
	}


	/**
	 * First stage of a submit: it disables Agree, shows progress, rewrites the avatar from the
	 * chosen image in the background, and then chains UpdateProfileTask.
	 */
	private class AvatarUploadTask extends AsyncTask<String, Void, Void>
	{
		@Override
		protected Void doInBackground(String... params) {
			return resizeAndSaveAvatar(params);
		}


		@Override
		protected void onPostExecute(Void result) {
			onAvatarPrepared(result);
		}


		protected Void resizeAndSaveAvatar(String... params) {
			try {
				try {
					if (NetworkUtils.isNetworkConnected(getActivity())) {
						// With a null avatarPath the File constructor throws NullPointerException.
						// It is wrapped in BaseException and caught below, so no avatar is saved
						// but the task still returns normally.
						File imageFile = new File(params[0]);
						// fall back to the temporary avatar when the picked file is missing
						if (!imageFile.exists()) {
							imageFile = AppUtils.getAvatarTempFile(getActivity());
						}
						// The image is decoded with 20 * 1024 (20480) as the scaling argument and
						// then rotated according to its EXIF data before AppUtils.saveAvatar
						// stores it.
						Bitmap bitmap = AppUtils.decodeScaledBitmap(getActivity(), imageFile, 20 * 1024);
						bitmap = AppUtils.rotateBitmapByExif(bitmap, imageFile.getAbsolutePath());
						AppUtils.saveAvatar(getActivity(), bitmap);
					}
				} catch (NullPointerException e) {
					throw new BaseException(e);
				}
			} catch (BaseException e) {
				e.printStackTrace();
			}
			return null;
		}


		protected void onAvatarPrepared(Void result) {
			super.onPostExecute(result);
			// Connectivity is checked again because it may have dropped while the image was
			// processed; offline, the UI is restored instead of uploading.
			if (NetworkUtils.isNetworkConnected(getActivity())) {
				new UpdateProfileTask().execute();
			} else {
				agreeButton.setEnabled(true);
				AppUtils.dismissProgressDialog();
				AppUtils.showMessageDialog(getActivity(), R.string.lost_connect);
			}
		}


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Agree stays disabled until the upload callback or an offline branch enables it
			// again, which blocks a second submit while one is running.
			agreeButton.setEnabled(false);
			AppUtils.showProgressDialog(getActivity(), 0, 0);
		}
	}


	/**
	 * Writes the trimmed field values to preferences and the suggestion store, then moves the temp
	 * avatar over the saved one; file errors are printed and ignored.
	 */
	private void saveProfileLocally() throws BaseException {
		String userFullName = nameEdit.getText().toString().trim();
		String userSocialId = idCardEdit.getText().toString().trim();
		String userEmail = emailEdit.getText().toString().trim();
		String userPhone = phoneEdit.getText().toString().trim();
		AppUtils.saveSuggestion(userFullName, userSocialId);
		PreferenceHelper.getInstance().putString("USER_FULL_NAME", userFullName);
		PreferenceHelper.getInstance().putString("USER_SOCIAL_ID", userSocialId);
		PreferenceHelper.getInstance().putString("USER_EMAIL", userEmail);
		PreferenceHelper.getInstance().putString("USER_PHONE", userPhone);
		try {
			// The old avatar file is deleted first so that renameTo does not have to replace an
			// existing file.
			if (AppUtils.getAvatarFile(getActivity()).exists()) {
				AppUtils.getAvatarFile(getActivity()).delete();
			}
			AppUtils.getAvatarTempFile(getActivity()).renameTo(AppUtils.getAvatarFile(getActivity()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private void resetForm() {
		// Focus is cleared before the text is emptied so the field watchers skip validation and no
		// errors appear on the blank form.
		emailEdit.clearFocus();
		phoneEdit.clearFocus();
		nameEdit.clearFocus();
		idCardEdit.clearFocus();

		nameEdit.setText("");
		idCardEdit.setText("");
		emailEdit.setText("");
		phoneEdit.setText("");

		emailLayout.setError(null);
		emailLayout.setErrorEnabled(false);
		nameLayout.setError(null);
		nameLayout.setErrorEnabled(false);
		idCardLayout.setError(null);
		idCardLayout.setErrorEnabled(false);
		phoneLayout.setError(null);
		phoneLayout.setErrorEnabled(false);

		avatarImage.setImageResource(R.drawable.avatar_icon);
	}
}
