/*
 * Declares one accessor per entity DAO. DatabaseHelper implements it, and callers reach it through
 * DatabaseManager.manager(). Every accessor reports database failures as BaseException rather than
 * SQLException.
 */
package vn.cylano.app.models.manager;

import vn.cylano.app.exception.BaseException;
import vn.cylano.app.models.dao.interfaces.IBNStationList;
import vn.cylano.app.models.dao.interfaces.IPassengerType;
import vn.cylano.app.models.dao.interfaces.IPendingTicket;
import vn.cylano.app.models.dao.interfaces.ISeatClass;
import vn.cylano.app.models.dao.interfaces.ISeatGroup;
import vn.cylano.app.models.dao.interfaces.ISuggestion;
import vn.cylano.app.models.dao.interfaces.ITicket;
import vn.cylano.app.models.dao.interfaces.ITicketCart;

public interface IDatabaseManager {

    public ISuggestion getSuggestionDao() throws BaseException;

    public ITicket getTicketDao() throws BaseException;

    public ITicketCart getTicketCartDao() throws BaseException;

    public IPassengerType getPassengerDao() throws BaseException;

    /**
     * Returns the DAO for the Station entity.
     */
    public IBNStationList getBNStationsListDao() throws BaseException;

    public IPendingTicket getPendingTicketDao() throws BaseException;

    public ISeatGroup getSeatGroupDao() throws BaseException;

    public ISeatClass getSeatClassDao() throws BaseException;
}
