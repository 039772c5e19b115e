/*
 * Service for cart tickets that adds a lookup by id, a grouped query for carts that share a trip
 * and card, and a sorted listing. All of these are built with ORMLite query builders on the
 * ticket-cart DAO from DatabaseManager.
 */
package vn.cylano.app.models.service;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;

import vn.cylano.app.exception.BaseException;
import vn.cylano.app.models.dao.interfaces.IGeneric;
import vn.cylano.app.models.dao.interfaces.ITicketCart;
import vn.cylano.app.models.entities.TicketCart;
import vn.cylano.app.models.manager.DatabaseManager;
import vn.cylano.app.util.Logger;

public class TicketCartService extends BaseService {
    @Override
    protected IGeneric getDao() throws BaseException {
        return getTicketCartDao();
    }

    public TicketCart getTicketCartById(String ticketCartId) throws BaseException {
        TicketCart ticketCart = getTicketCartDao().getDataByTicketCartId(ticketCartId);
        if (ticketCart != null) {
            Logger.logDebug(ticketCart.toString());
        }
        return ticketCart;
    }

    /**
     * Returns one row for each group of two or more carts that share way, trainStart,
     * startStationKM and card. For example, three matching carts give one row and a lone cart
     * gives none. With splitGroupFullname, fullName is also a key, so two carts on the same trip
     * and card but with different names no longer form a group.
     */
    public ArrayList<TicketCart> getGroupedTicketCarts(boolean splitGroupFullname) throws BaseException {
        try {
            QueryBuilder<TicketCart, Integer> ticketQB = getTicketCartDao().ticketCartDao().queryBuilder();
            Where<TicketCart, Integer> where = ticketQB.where();
            where.ne("passengerType", 2);
            where.and().ne("passengerType", 13);
            ticketQB.groupBy("way");
            ticketQB.groupBy("trainStart");
            ticketQB.groupBy("startStationKM");
            ticketQB.groupBy("card");
            if (splitGroupFullname)
                ticketQB.groupBy("fullName");
            // select group by with count > 1
            ticketQB.having("COUNT(1) > 1");
            return (ArrayList<TicketCart>) ticketQB.query();
        } catch (SQLException e) {
            throw new BaseException(e);
        }
    }

    public ArrayList<TicketCart> getSortedTicketCarts() throws BaseException {
        try {
            QueryBuilder<TicketCart, Integer> ticketQB = getTicketCartDao().ticketCartDao().queryBuilder();
            // Sort keys apply in this order: trainCode, then day, then ticketCoach, then
            // ticketSeat, all ascending.
            ticketQB.orderBy("trainCode", true);
            ticketQB.orderBy("day", true);
            ticketQB.orderBy("ticketCoach", true);
            ticketQB.orderBy("ticketSeat", true);
            return (ArrayList<TicketCart>) ticketQB.query();
        } catch (SQLException e) {
            throw new BaseException(e);
        }

    }

    protected ITicketCart getTicketCartDao() throws BaseException {
        return DatabaseManager.manager().getTicketCartDao();
    }
}
