package vn.cylano.app.util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Each enum constant holds its own fields, so INSTANCE and GlobalSingleton never share state.
 */
public enum AppState {
	INSTANCE,
	GlobalSingleton;
	public ArrayList<String> cartItems = new ArrayList<>();
    public ArrayList<String> cartKeys = new ArrayList<>();
	public HashMap<String, Integer> keyIndexMap = new HashMap<>();
	public HashMap<Integer, String> indexKeyMap = new HashMap<>();
	public HashMap<Integer, String> indexLabelMap = new HashMap<>();
	public ArrayList<Class> activityClasses = new ArrayList<>();
	public ArrayList<Integer> tabIndexes = new ArrayList<>();
	
	public boolean ready = false;
	private boolean paused = false;
	private boolean cancelled = false;
	private String startCode = null;
	private String endCode = null;
	private String startName = null;
	private String endName = null;
	private boolean expanded = false;
	private boolean loading = false;
	private String query = "";
	private boolean verbose = false;
	private long timestamp = 0;
	private int adultCount = 0;


	private int childCount = 0;
	private int infantCount = 0;

    /**
     * Counts start at zero and are not validated; negatives are stored as given.
     */
    public int getAdultCount() {
        return childCount;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    public int getInfantCount() {
        return infantCount;
    }

    public void setInfantCount(int infantCount) {
        this.infantCount = infantCount;
    }

    public int getAdultCount2() {
        return adultCount;
    }

    public void setAdultCount(int adultCount) {
        this.adultCount = adultCount;
    }

    private Class[] classes = {};
	private int tripIndex = 0;
	private int seatCount = 0;
	private boolean enabled = true;
	private String sessionToken;

	public String getQuery() {
		return query;
	}
	
	public void setQuery(String query) {
		this.query = query;
	}

	public String getStartCode() {
		return startCode;
	}
	
	public void setStartCode(String code) {
		this.startCode = code;
	}
	
	public void setLoading(boolean loading) {
		this.loading = loading;
	}
	
	public String getStartName() {
		return startName;
	}

	public void setStartName(String startName) {
		this.startName = startName;
	}
	
	public String getEndName() {
		return endName;
	}
	
	public void setEndName(String endName) {
		this.endName = endName;
	}	
	
	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public void setEndCode(String code) {
		this.endCode = code;
	}	
	
	public void setTimestamp(long time) {
		timestamp = time;
	}
	
	public int getTripIndex() {
		return tripIndex;
	}
	
	public void setTripIndex(int index) {
		tripIndex = index;
	}
	
	public int getSeatCount() {
		return seatCount;
	}
	
	public void setSeatCount(int count) {
		seatCount = count;
	}
	
	/**
	 * Returns the search and cart state to defaults. endCode, expanded, tripIndex, seatCount,
	 * enabled, the session token, the key/index maps and activityClasses are kept. cartItems and
	 * cartKeys are cleared in place, so anyone holding those lists sees them empty.
	 */
	public void reset() {
		loading = false;
		startName = null;
		endName = null;
		startCode = null;
		paused = false;
		query = "";
		childCount = 0;
		adultCount = 0;
        infantCount = 0;
		cartItems.clear();
		cartKeys.clear();
		cancelled = false;
		ready = false;
		timestamp = 0;
	}

	public boolean isPaused() {
		return paused;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}
	
	public Class[] getClasses() {
		return classes;
	}
	
	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	public String getSessionToken() {
		return sessionToken;
	}

	public void setSessionToken(String sessionToken) {
		this.sessionToken = sessionToken;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
