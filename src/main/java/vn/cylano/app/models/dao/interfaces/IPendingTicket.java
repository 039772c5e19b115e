package vn.cylano.app.models.dao.interfaces;

import vn.cylano.app.exception.BaseException;
import vn.cylano.app.models.entities.PendingTicket;

public interface IPendingTicket extends IGeneric<PendingTicket> {
    /**
     * Looks up one pending ticket by its booking code.
     */
    PendingTicket getDataByBookingCode(String bookingCode) throws BaseException;
}
