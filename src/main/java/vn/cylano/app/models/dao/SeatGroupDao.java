/*
 * Reads seat groups through ORMLite for the ISeatGroup interface, keyed by seatGroupCode. getAll
 * sorts every group on that code and getDataByGroupCode picks one group by it. Both turn
 * SQLException into BaseException. Constructors only forward to IGenericDao.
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
import vn.cylano.app.models.dao.interfaces.ISeatGroup;
import vn.cylano.app.models.entities.SeatGroup;

public class SeatGroupDao extends IGenericDao<SeatGroup> implements ISeatGroup {

    public SeatGroupDao(Class<SeatGroup> dataClass) throws SQLException {
        super(dataClass);
    }

    public SeatGroupDao(ConnectionSource connectionSource, Class<SeatGroup> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public SeatGroupDao(ConnectionSource connectionSource, DatabaseTableConfig<SeatGroup> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    @Override
    public ArrayList<SeatGroup> getAll() throws BaseException {
        ArrayList<SeatGroup> listResult = new ArrayList<>();
        try {
            QueryBuilder<SeatGroup,Integer> builder=queryBuilder();
            // Sorts ascending on seatGroupCode, the same column getDataByGroupCode filters on.
            builder.orderBy("seatGroupCode", true);
            listResult= (ArrayList<SeatGroup>) builder.query();
        } catch (SQLException e) {
            throw new BaseException(e);
        }
        return listResult;
    }

    /**
     * Returns the first row whose seatGroupCode equals code. With no match, or a null list, result
     * stays null, so callers must check for null.
     */
    @Override
    public SeatGroup getDataByGroupCode(String code) throws BaseException {
        SeatGroup result = null;
        try {
            List<SeatGroup> listResult = new ArrayList<>();
            QueryBuilder<SeatGroup, Integer> builder = queryBuilder();
            Where<SeatGroup, Integer> where = builder.where();
            where.eq("seatGroupCode", code);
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
     * Exposes this instance as the ORMLite Dao for generic create, update and delete calls on
     * SeatGroup rows.
     */
    @Override
    public Dao<SeatGroup, Integer> seatGroupDao() {
        return this;
    }
}
