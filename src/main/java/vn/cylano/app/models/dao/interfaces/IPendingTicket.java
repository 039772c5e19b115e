package vn.cylano.app.models.dao.interfaces;

import vn.cylano.app.exception.BaseException;
import vn.cylano.app.models.entities.PendingTicket;

public interface IPendingTicket extends IGeneric<PendingTicket> {
    /**
     * Looks up one pending ticket; note the argument is named paymentID, while the id column is a
     * generated int.
     */
    PendingTicket getDataByPendingTicketId(String paymentID) throws BaseException;
}
