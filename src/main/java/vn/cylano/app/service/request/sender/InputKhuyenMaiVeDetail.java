/*
 * One ticket line for AdjustPrice's ListInputKhuyenMaiVeDetail array, carrying sixteen values that
 * Gson writes under the key shown on each field. MaPT, ChoSo, TicketID, GiaVe, GaDiKM and GaDenKM
 * are int, and the other ten are String, so the text format of those ten is whatever the caller
 * puts in. An instance can be built empty and filled by setters, or built whole through the
 * sixteen-argument constructor.
 */
package vn.cylano.app.service.request.sender;

import com.google.gson.annotations.SerializedName;

public class InputKhuyenMaiVeDetail {

	@SerializedName("LoaiCho")
	private String mLoaiCho;

	@SerializedName("MaPT")
	private int mMaPT;

	@SerializedName("ToaSo")
	private String mToaSo;

	@SerializedName("ChoSo")
	private int mChoSo;

	@SerializedName("TicketID")
	private int mTicketID;

	/**
	 * An int holds at most 2147483647, so any value passed here must already fit that range.
	 */
	@SerializedName("GiaVe")
	private int mGiaVe;

	@SerializedName("MacTau")
	private String mMacTau;

	@SerializedName("NgayDi")
	private String mNgayDi;

	@SerializedName("NgayXP")
	private String mNgayXP;

	@SerializedName("MaGaDi")
	private String mMaGaDi;

	@SerializedName("MaGaDen")
	private String mMaGaDen;

	@SerializedName("GaDiKM")
	private int mGaDiKM;

	@SerializedName("GaDenKM")
	private int mGaDenKM;

	@SerializedName("GioDi")
	private String mGioDi;

	@SerializedName("ToaXe")
	private String mToaXe;
	
	@SerializedName("BookingCode")
	private String mBookingCode;

	/**
	 * Every String field starts null and every int starts at 0. Gson then omits the null Strings
	 * but sends all six ints as 0.
	 */
	public InputKhuyenMaiVeDetail(){

	}

	/**
	 * Parameters are positional, with several adjacent runs of String and int. A misordered
	 * argument of the same type compiles and is sent under the wrong key.
	 */
	public InputKhuyenMaiVeDetail(String pLoaiCho, int pMaPT, String pToaSo,
			int pChoSo, int pTicketID, int pGiaVe, String pMacTau,
			String pNgayDi, String pNgayXP, String pMaGaDi, String pMaGaDen,
			int pGaDiKM, int pGaDenKM, String pGiodi, String pToaXe, String mBookingCode) {
		super();
		this.mLoaiCho = pLoaiCho;
		this.mMaPT = pMaPT;
		this.mToaSo = pToaSo;
		this.mChoSo = pChoSo;
		this.mTicketID = pTicketID;
		this.mGiaVe = pGiaVe;
		this.mMacTau = pMacTau;
		this.mNgayDi = pNgayDi;
		this.mNgayXP = pNgayXP;
		this.mMaGaDi = pMaGaDi;
		this.mMaGaDen = pMaGaDen;
		this.mGaDiKM = pGaDiKM;
		this.mGaDenKM = pGaDenKM;
		this.mGioDi = pGiodi;
		this.mToaXe = pToaXe;
		// The parameter has the same name as the field, so the this qualifier is what makes this
		// line assign the field rather than the parameter to itself.
		this.mBookingCode = mBookingCode;
	}
	
	

	public String getLoaiCho() {
		return mLoaiCho;
	}

	public void setLoaiCho(String pLoaiCho) {
		this.mLoaiCho = pLoaiCho;
	}

	public int getMaPT() {
		return mMaPT;
	}

	public void setMaPT(int pMaPT) {
		this.mMaPT = pMaPT;
	}

	public String getToaSo() {
		return mToaSo;
	}

	public void setToaSo(String pToaSo) {
		this.mToaSo = pToaSo;
	}

	public int getChoSo() {
		return mChoSo;
	}

	public void setChoSo(int pChoSo) {
		this.mChoSo = pChoSo;
	}

	public int getTicketID() {
		return mTicketID;
	}

	public void setTicketID(int pTicketID) {
		this.mTicketID = pTicketID;
	}

	public int getGiaVe() {
		return mGiaVe;
	}

	public void setGiaVe(int pGiaVe) {
		this.mGiaVe = pGiaVe;
	}

	public String getMacTau() {
		return mMacTau;
	}

	public void setMacTau(String pMacTau) {
		this.mMacTau = pMacTau;
	}

	public String getNgayDi() {
		return mNgayDi;
	}

	public void setNgayDi(String pNgayDi) {
		this.mNgayDi = pNgayDi;
	}

	public String getNgayXP() {
		return mNgayXP;
	}

	public void setNgayXP(String pNgayXP) {
		this.mNgayXP = pNgayXP;
	}

	public String getMaGaDi() {
		return mMaGaDi;
	}

	public void setMaGaDi(String pMaGaDi) {
		this.mMaGaDi = pMaGaDi;
	}

	public String getMaGaDen() {
		return mMaGaDen;
	}

	public void setMaGaDen(String pMaGaDen) {
		this.mMaGaDen = pMaGaDen;
	}

	public int getGaDiKM() {
		return mGaDiKM;
	}

	public void setGaDiKM(int pGaDiKM) {
		this.mGaDiKM = pGaDiKM;
	}

	public int getGaDenKM() {
		return mGaDenKM;
	}

	public void setGaDenKM(int pGaDenKM) {
		this.mGaDenKM = pGaDenKM;
	}

	public String getGioDi() {
		return mGioDi;
	}

	public void setGioDi(String pGioDi) {
		this.mGioDi = pGioDi;
	}

	public String getToaXe() {
		return mToaXe;
	}

	public void setToaXe(String pToaXe) {
		this.mToaXe = pToaXe;
	}

	public String getBookingCode() {
		return mBookingCode;
	}

	public void setBookingCode(String pBookingCode) {
		this.mBookingCode = pBookingCode;
	}
	
	

}
