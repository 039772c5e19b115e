/*
 * Pairs one TicketCart with a boolean, isDuplicateFullName; the class only holds the two values
 * and checks nothing.
 */
package vn.cylano.app.models.entities;

public class TicketCartError {
	
	private TicketCart ticketCart;
	private boolean isDuplicateFullName;
	
	public TicketCart getTicketCart() {
		return ticketCart;
	}
	public void setTicketCart(TicketCart ticketCart) {
		this.ticketCart = ticketCart;
	}
	public boolean isDuplicateFullName() {
		return isDuplicateFullName;
	}
	public void setIsDuplicateFullName(boolean isDuplicateFullName) {
		this.isDuplicateFullName = isDuplicateFullName;
	}
	/**
	 * Sets both values at once; the setters can still change either one later.
	 */
	public TicketCartError(TicketCart ticketCart, boolean isDuplicateFullName) {
		this.ticketCart = ticketCart;
		this.isDuplicateFullName = isDuplicateFullName;
	}
}
