/*
 * Queries pending tickets through ORMLite for the IPendingTicket interface. Constructors forward
 * to IGenericDao. getAll returns every row sorted by id ascending, and getDataByBookingCode
 * returns one row found by booking code. Both wrap any SQLException in BaseException, so callers
 * handle a single exception type.
 */
package vn.cylano.app.models.dao;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import vn.cylano.app.exception.BaseException;
import vn.cylano.app.models.dao.interfaces.IPendingTicket;
import vn.cylano.app.models.entities.PendingTicket;

public class PendingTicketDao extends IGenericDao<PendingTicket> implements IPendingTicket {

    public PendingTicketDao(Class<PendingTicket> dataClass) throws SQLException {
        super(dataClass);
    }

    public PendingTicketDao(ConnectionSource connectionSource, Class<PendingTicket> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public PendingTicketDao(ConnectionSource connectionSource, DatabaseTableConfig<PendingTicket> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    /**
     * Builds a SELECT with ORDER BY id ascending and no filter, so the list holds every pending
     * ticket. An empty table gives an empty list.
     */
    @Override
    public ArrayList<PendingTicket> getAll() throws BaseException {
        ArrayList<PendingTicket> listResult = new ArrayList<PendingTicket>();
        try {
            QueryBuilder<PendingTicket,Integer> builder =queryBuilder();
            builder.orderBy("id", true);
            listResult= (ArrayList<PendingTicket>) builder.query();
        } catch (SQLException e) {
            throw new BaseException(e);
        }
        return listResult;
    }

    /**
     * bookingCode is matched against the column named by
     * PendingTicket.getPendingTicketBookingCode(), not against the id column. Returns the first
     * match, or null when nothing matches. The column name is taken from PendingTicket rather than
     * written here.
     */
    @Override
    public PendingTicket getDataByBookingCode(String bookingCode) throws BaseException {
        PendingTicket result = null;
        try {
            List<PendingTicket> listResult = new ArrayList<PendingTicket>();
            QueryBuilder<PendingTicket,Integer> builder =queryBuilder();
            Where<PendingTicket, Integer> where = builder.where();
            where.eq(PendingTicket.getPendingTicketBookingCode(), bookingCode);
            listResult= where.query();
            // When more than one row matches, only the first in database order is kept and the
            // rest are dropped.
            if (listResult != null && listResult.size() > 0) {
                return listResult.get(0);
            }
        } catch (SQLException e) {
            // The SQLException is wrapped, so a query failure reaches the caller as BaseException
            // rather than as a null result.
            throw new BaseException(e);
        }
        return result;
    }
}
