package vn.cylano.app.models.service;

import java.util.ArrayList;

import vn.cylano.app.exception.BaseException;
import vn.cylano.app.models.dao.interfaces.IGeneric;
import vn.cylano.app.models.dao.interfaces.ITicket;
import vn.cylano.app.models.entities.Ticket;
import vn.cylano.app.models.manager.DatabaseManager;

public class TicketService extends BaseService {
    @Override
    protected IGeneric getDao() throws BaseException {
        return getTicketDao();
    }

    public ArrayList<Ticket> getTicketsByMobile(String mobile) throws BaseException {
        return getTicketDao().getAllByMobile(mobile);
    }

    public ArrayList<Ticket> getTicketsByPassport(String passport) throws BaseException {
        return getTicketDao().getAllByPassport(passport);
    }

    /**
     * The argument order is (tickets, passport, mobile), so passport is null here and only the
     * mobile is passed.
     */
    public int createTicketsByMobile(ArrayList<Ticket> tickets, String mobile) throws BaseException {
        return getTicketDao().createListEntity(tickets, null, mobile);
    }

    /**
     * Mirror of the mobile variant: passport is filled and the mobile slot is null.
     */
    public int createTicketsByPassport(ArrayList<Ticket> tickets, String passport) throws BaseException {
        return getTicketDao().createListEntity(tickets, passport, null);
    }

    protected ITicket getTicketDao() throws BaseException {
        return DatabaseManager.manager().getTicketDao();
    }
}
