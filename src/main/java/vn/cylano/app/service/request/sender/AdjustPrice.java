/*
 * Request body that bundles a list of InputKhuyenMaiVeDetail entries with one InputKhuyenMaiInfo
 * and one InputKhuyenMaiUserInfo, so that Gson emits them as a single JSON object under the keys
 * ListInputKhuyenMaiVeDetail, InputKhuyenMaiInfo and InputKhuyenMaiUserInfo. The constructor
 * stores the three references as given, and the getters and setters expose them unchanged. Any
 * later edit to the passed list therefore shows up in what gets serialized.
 */
package vn.cylano.app.service.request.sender;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdjustPrice {

	/**
	 * Under Gson's default settings a null list is left out of the output rather than sent as an
	 * empty array.
	 */
	@SerializedName("ListInputKhuyenMaiVeDetail")
	private List<InputKhuyenMaiVeDetail> mInputKhuyenMaiVeDetail;
	
	@SerializedName("InputKhuyenMaiInfo")
	private InputKhuyenMaiInfo mInputKhuyenMaiInfo;
	
	@SerializedName("InputKhuyenMaiUserInfo")
	private InputKhuyenMaiUserInfo mInputKhuyenMaiUserInfo;

	public AdjustPrice(List<InputKhuyenMaiVeDetail> pInputKhuyenMaiVeDetail,
			InputKhuyenMaiInfo pInputKhuyenMaiInfo,
			InputKhuyenMaiUserInfo pInputKhuyenMaiUserInfo) {
		super();
		this.mInputKhuyenMaiVeDetail = pInputKhuyenMaiVeDetail;
		this.mInputKhuyenMaiInfo = pInputKhuyenMaiInfo;
		this.mInputKhuyenMaiUserInfo = pInputKhuyenMaiUserInfo;
	}

	public List<InputKhuyenMaiVeDetail> getInputKhuyenMaiVeDetail() {
		return mInputKhuyenMaiVeDetail;
	}

	public void setInputKhuyenMaiVeDetail(
			List<InputKhuyenMaiVeDetail> pInputKhuyenMaiVeDetail) {
		this.mInputKhuyenMaiVeDetail = pInputKhuyenMaiVeDetail;
	}

	public InputKhuyenMaiInfo getInputKhuyenMaiInfo() {
		return mInputKhuyenMaiInfo;
	}

	public void setInputKhuyenMaiInfo(InputKhuyenMaiInfo pInputKhuyenMaiInfo) {
		this.mInputKhuyenMaiInfo = pInputKhuyenMaiInfo;
	}

	public InputKhuyenMaiUserInfo getInputKhuyenMaiUserInfo() {
		return mInputKhuyenMaiUserInfo;
	}

	public void setInputKhuyenMaiUserInfo(
			InputKhuyenMaiUserInfo pInputKhuyenMaiUserInfo) {
		this.mInputKhuyenMaiUserInfo = pInputKhuyenMaiUserInfo;
	}

	@Override
	public String toString() {
		// Labels use the JSON key names and rely on each nested type's toString.
		// InputKhuyenMaiInfo and InputKhuyenMaiUserInfo do not override it, so they print as class
		// name plus hash.
		return "AdjustPrice{" +
				"ListInputKhuyenMaiVeDetail=" + mInputKhuyenMaiVeDetail +
				", InputKhuyenMaiInfo=" + mInputKhuyenMaiInfo +
				", InputKhuyenMaiUserInfo=" + mInputKhuyenMaiUserInfo +
				'}';
	}
}
