/*
 * Wraps one SearchingSeat with a holding flag that starts false until setIsHolding is called.
 */
package vn.cylano.app.models.entities;

public class SeatEntity {

    /**
     * Null until setSearchingSeat is called.
     */
    private SearchingSeat searchingSeat;
    private boolean isHolding;

    public SearchingSeat getSearchingSeat() {
        return searchingSeat;
    }

    public void setSearchingSeat(SearchingSeat searchingSeat) {
        this.searchingSeat = searchingSeat;
    }

    public boolean isHolding() {
        return isHolding;
    }

    public void setIsHolding(boolean isHolding) {
        this.isHolding = isHolding;
    }
}
