/*
 * Groups tickets into distinct booking lines, each with a count. setGroupBooking filters the
 * tickets, turns each one into a comma-joined key, removes duplicates through groupList and
 * appends how many times each key occurred; getGroupBooking hands out that list itself, not a
 * copy.
 */
package vn.cylano.app.service.response;

import java.util.ArrayList;
import java.util.List;

import vn.cylano.app.exception.BaseException;
import vn.cylano.app.models.entities.Ticket;
import vn.cylano.app.util.AppUtils;

public class GroupBookingTicketResponse {
    private ArrayList<String> groupBooking = new ArrayList<String>();

    public GroupBookingTicketResponse() {
    }

    public ArrayList<String> getGroupBooking() {
        return groupBooking;
    }

    /**
     * Keeps a ticket only when isFutureDate matches futureTicket, so false selects the non-future
     * tickets. Keys A, B, A give ["A,2","B,1"] in first-seen order. The field is replaced only
     * after the loop, so a BaseException leaves the earlier list in place.
     */
    public void setGroupBooking(List<Ticket> listFullTickets, boolean futureTicket) throws BaseException {
        ArrayList<String> arrListBooking = new ArrayList<String>();
        for (int i = 0; i < listFullTickets.size(); i++) {
            if (AppUtils.isFutureDate(listFullTickets.get(i).getStartDate()) == futureTicket) {
                arrListBooking.add(
                        listFullTickets.get(i).getStartSta().getStaCode() + "," +
                                listFullTickets.get(i).getDestinationSta().getStaCode() + "," +
                                listFullTickets.get(i).getTrainCode() + "," +
                                listFullTickets.get(i).getStartDate() + "," +
                                listFullTickets.get(i).getTime() + "," +
                                listFullTickets.get(i).getBookingCode());
            }
        }
        this.groupBooking = groupList(arrListBooking);
        for (int i = 0; i < groupBooking.size(); i++) {
            int count = 0;
            for (int j = 0; j < arrListBooking.size(); j++) {
                if (groupBooking.get(i).equals(arrListBooking.get(j))) {
                    count = count + 1;
                }
            }
            groupBooking.set(i, groupBooking.get(i) + "," + count);
        }
    }

    /**
     * Removes duplicates while keeping first-seen order; each contains call scans the list, so the
     * cost grows with the square of the input size, and empty input gives an empty list.
     */
    public ArrayList<String> groupList(ArrayList<String> listBooking) {
        ArrayList<String> uniqueList = new ArrayList<String>();
        for (int i = 0; i < listBooking.size(); i++) {
            if (!uniqueList.contains(listBooking.get(i))) {
                uniqueList.add(listBooking.get(i));
            }
        }
        return uniqueList;
    }
}
