/*
 * Holds process-wide app state as enum constants, so each constant is created once per process and
 * can be reached from anywhere. It carries login data (user name, tokens, authorization header,
 * expiry time), booking and cart state (booking code, seat counts, held and failed ticket ids,
 * cart positions), and navigation tables that callers fill directly through public fields. reset
 * clears the login and booking fields in one step. The two constants are separate objects with
 * their own fields, so a value written through one is not seen through the other.
 */
package vn.cylano.app.util;

import java.util.ArrayList;
import java.util.HashMap;

public enum AppState {
	INSTANCE,
	GlobalSingleton;
	/**
	 * The public collections are handed out by reference, and callers add to and remove from them
	 * directly.
	 */
	public ArrayList<String> heldTicketIds = new ArrayList<>();
    public ArrayList<String> failedTicketIds = new ArrayList<>();
	public HashMap<String, Integer> boxColorIds = new HashMap<>();
	public HashMap<Integer, String> wayFragmentNames = new HashMap<>();
	public HashMap<Integer, String> wayTitles = new HashMap<>();
	public ArrayList<Class> fragmentClasses = new ArrayList<>();
	public ArrayList<Integer> tabIndexes = new ArrayList<>();
	
	public boolean cartOpen = false;
	private boolean refreshing = false;
	private boolean refreshFailed = false;
	/**
	 * userName, the refresh token and the authorization header start as null and return to null on
	 * reset.
	 */
	private String userName = null;
	private String endCode = null;
	private String refreshToken = null;
	private String authorizationHeader = null;
	private boolean firstLogin = false;
	private boolean loggedIn = false;
	/**
	 * bookingCode starts as the empty string and reset restores the empty string, so
	 * getBookingCode returns null only if null was passed to setBookingCode.
	 */
	private String bookingCode = "";
	private boolean verbose = false;
	private long loginExpireTime = 0;
	/**
	 * totalCount, outboundCount and returnCount are set separately; nothing here keeps totalCount
	 * equal to the sum of the other two.
	 */
	private int totalCount = 0;


	private int outboundCount = 0;
	private int returnCount = 0;

    public int getOutboundCount() {
        return outboundCount;
    }

    public void setOutboundCount(int outboundCount) {
        this.outboundCount = outboundCount;
    }

    public int getReturnCount() {
        return returnCount;
    }

    public void setReturnCount(int returnCount) {
        this.returnCount = returnCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Nothing in this enum assigns classes after it is initialized, so getClasses returns this
     * same zero-length array.
     */
    private Class[] classes = {};
	private int cartGroupPosition = 0;
	private int cartChildPosition = 0;
	private boolean enabled = true;
	/**
	 * getLocale returns null until setLocale has been called.
	 */
	private String locale;

	public String getBookingCode() {
		return bookingCode;
	}
	
	public void setBookingCode(String bookingCode) {
		this.bookingCode = bookingCode;
	}

	public String getUserName() {
		return userName;
	}
	
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}
	
	public String getRefreshToken() {
		return refreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}
	
	public String getAuthorizationHeader() {
		return authorizationHeader;
	}
	
	public void setAuthorizationHeader(String authorizationHeader) {
		this.authorizationHeader = authorizationHeader;
	}	
	
	public boolean isFirstLogin() {
		return firstLogin;
	}

	public void setFirstLogin(boolean firstLogin) {
		this.firstLogin = firstLogin;
	}

	public void setEndCode(String code) {
		this.endCode = code;
	}	
	
	public void setLoginExpireTime(long expireTime) {
		loginExpireTime = expireTime;
	}
	
	public int getCartGroupPosition() {
		return cartGroupPosition;
	}
	
	public void setCartGroupPosition(int position) {
		cartGroupPosition = position;
	}
	
	public int getCartChildPosition() {
		return cartChildPosition;
	}
	
	public void setCartChildPosition(int position) {
		cartChildPosition = position;
	}
	
	/**
	 * Returns the search and cart state to defaults. endCode, firstLogin, the cart positions,
	 * enabled, the locale, the way and colour maps and fragmentClasses are kept. heldTicketIds and
	 * failedTicketIds are cleared in place, so anyone holding those lists sees them empty.
	 */
	public void reset() {
		loggedIn = false;
		refreshToken = null;
		authorizationHeader = null;
		userName = null;
		refreshing = false;
		bookingCode = "";
		outboundCount = 0;
		totalCount = 0;
        returnCount = 0;
		heldTicketIds.clear();
		failedTicketIds.clear();
		refreshFailed = false;
		cartOpen = false;
		loginExpireTime = 0;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
	}
	
	/**
	 * Returns the array itself, so writes into it change the shared state.
	 */
	public Class[] getClasses() {
		return classes;
	}
	
	public void setRefreshFailed(boolean refreshFailed) {
		this.refreshFailed = refreshFailed;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
