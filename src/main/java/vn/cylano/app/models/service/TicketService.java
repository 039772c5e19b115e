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
     * The argument order is (tickets, mobile, passport), so mobile is null here and only the
     * passport is passed; getTicketsByPassport reads these tickets back.
     */
    public int createTicketsByPassport(ArrayList<Ticket> tickets, String passport) throws BaseException {
        return getTicketDao().createListEntity(tickets, null, passport);
    }

    /**
     * Mirror of the passport variant: mobile is filled and the passport slot is null.
     */
    public int createTicketsByMobile(ArrayList<Ticket> tickets, String mobile) throws BaseException {
        return getTicketDao().createListEntity(tickets, mobile, null);
    }

    protected ITicket getTicketDao() throws BaseException {
        return DatabaseManager.manager().getTicketDao();
    }
}
