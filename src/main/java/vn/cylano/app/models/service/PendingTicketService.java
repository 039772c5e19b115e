/*
 * Service for pending tickets with only the inherited CRUD calls, all routed to the pending-ticket
 * DAO from DatabaseManager.
 */
package vn.cylano.app.models.service;

import vn.cylano.app.exception.BaseException;
import vn.cylano.app.models.dao.interfaces.IGeneric;
import vn.cylano.app.models.dao.interfaces.IPendingTicket;
import vn.cylano.app.models.manager.DatabaseManager;

public class PendingTicketService extends BaseService {
    @Override
    protected IGeneric getDao() throws BaseException {
        return getPendingTicketDao();
    }

    /**
     * Looked up on every call instead of cached in a field.
     */
    protected IPendingTicket getPendingTicketDao() throws BaseException {
        return DatabaseManager.manager().getPendingTicketDao();
    }
}
