/*
 * Reads cart tickets through ORMLite for the ITicketCart interface. Lookups filter either on
 * ticketId, returning one row or null, or on the column named by TicketCart.WAY, returning a list.
 * getAll sorts every row by ticketId. Constructors forward to IGenericDao, and each query turns
 * SQLException into BaseException.
 */
package vn.cylano.app.models.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import vn.cylano.app.exception.BaseException;
import vn.cylano.app.models.dao.interfaces.ITicketCart;
import vn.cylano.app.models.entities.TicketCart;

public class TicketCartDao extends IGenericDao<TicketCart> implements ITicketCart {

    public TicketCartDao(Class<TicketCart> dataClass) throws SQLException {
        super(dataClass);
    }

    public TicketCartDao(ConnectionSource connectionSource, Class<TicketCart> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public TicketCartDao(ConnectionSource connectionSource, DatabaseTableConfig<TicketCart> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    @Override
    public ArrayList<TicketCart> getAll() throws BaseException {
        ArrayList<TicketCart> listResult = new ArrayList<>();
        try {
            QueryBuilder<TicketCart,Integer> builder=queryBuilder();
            // Orders the whole table by ticketId ascending.
            builder.orderBy("ticketId", true);
            listResult= (ArrayList<TicketCart>) builder.query();
        } catch (SQLException e) {
            throw new BaseException(e);
        }
        return listResult;

    }

    /**
     * Matches ticketId exactly and returns the first row. With no match the method returns null.
     */
    @Override
    public TicketCart getDataByTicketCartId(String ticketId) throws BaseException {
        TicketCart result = null;
        try {
            List<TicketCart> listResult = new ArrayList<>();
            QueryBuilder<TicketCart, Integer> builder = queryBuilder();
            Where<TicketCart, Integer> where = builder.where();
            where.eq("ticketId", ticketId);
            listResult = where.query();
            if (listResult != null && listResult.size() > 0) {
                return listResult.get(0);
            }
        } catch (SQLException e) {
            throw new BaseException(e);
        }

        return result;
    }

    /**
     * Returns every cart ticket whose way column equals way, in database order. No match gives an
     * empty list, never null.
     */
    @Override
    public ArrayList<TicketCart> getDataByTicketWay(int way) throws BaseException {
        ArrayList<TicketCart> listResult = new ArrayList<>();
        try {
            List<TicketCart> list = new ArrayList<>();
            QueryBuilder<TicketCart, Integer> builder = queryBuilder();
            Where<TicketCart, Integer> where = builder.where();
            where.eq(TicketCart.WAY, way);
            list = where.query();
            // Copies the rows into the ArrayList created above, so the ArrayList return type holds
            // whatever List type the query gives back.
            if (list != null && list.size() > 0) {
                listResult.clear();
                listResult.addAll(list);
            }
        } catch (SQLException e) {
            throw new BaseException(e);
        }

        return listResult;
    }

    /**
     * Returns this object so callers can use the ORMLite Dao methods directly on TicketCart rows.
     */
    @Override
    public Dao<TicketCart, Integer> ticketCartDao() {
        return this;
    }
}
