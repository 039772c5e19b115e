/*
 * Looks up seat classes through ORMLite for the ISeatClass interface. Three of the lookups filter
 * on seatCode and one on seatGroupCode. They differ in whether they return a list, the first row,
 * or null. Constructors forward to IGenericDao, and each method wraps SQLException in
 * BaseException. seatClassDao() exposes this object as the Dao for generic ORMLite operations.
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
import vn.cylano.app.models.dao.interfaces.ISeatClass;
import vn.cylano.app.models.entities.SeatClass;

public class SeatClassDao extends IGenericDao<SeatClass> implements ISeatClass {

    public SeatClassDao(Class<SeatClass> dataClass) throws SQLException {
        super(dataClass);
    }

    public SeatClassDao(ConnectionSource connectionSource, Class<SeatClass> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public SeatClassDao(ConnectionSource connectionSource, DatabaseTableConfig<SeatClass> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    @Override
    public ArrayList<SeatClass> getAll() throws BaseException {
        ArrayList<SeatClass> listResult = new ArrayList<>();
        try {
            QueryBuilder<SeatClass,Integer> builder=queryBuilder();
            // Sorts all seat classes by seatCode ascending. No filter is applied.
            builder.orderBy("seatCode", true);
            listResult= (ArrayList<SeatClass>) builder.query();
        } catch (SQLException e) {
            throw new BaseException(e);
        }
        return listResult;
    }

    /**
     * Every row whose seatCode equals the given code, sorted by seatCode. The list is empty when
     * none match.
     */
    @Override
    public ArrayList<SeatClass> getSeatClassesByCode(String seatCode) throws BaseException {
        ArrayList<SeatClass> listResult = new ArrayList<>();
        try {
            QueryBuilder<SeatClass,Integer> builder=queryBuilder();
            builder.orderBy("seatCode", true);
            // orderBy was set on the builder before where(), and the chained query runs that same
            // builder. The filter and the sort therefore go out in one statement.
            listResult = (ArrayList<SeatClass>) builder.where().eq("seatCode", seatCode).query();
        } catch (SQLException e) {
            throw new BaseException(e);
        }
        return listResult;
    }

    /**
     * Despite its parameter name, seatClassId is compared with the seatCode column, the same
     * filter getSeatClassesByCode uses. Here only the first match is returned, or null when none
     * matches.
     */
    @Override
    public SeatClass getDataBySeatClassId(String seatClassId) throws BaseException {
        SeatClass result = null;
        try {
            List<SeatClass> listResult = new ArrayList<>();
            QueryBuilder<SeatClass, Integer> builder = queryBuilder();
            Where<SeatClass, Integer> where = builder.where();
            where.eq("seatCode", seatClassId);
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
     * All seat classes in the group seatGroupCode, in database order. The list is empty when the
     * group has none.
     */
    @Override
    public List<SeatClass> getDataByGroupSeat(String seatGroupCode) throws BaseException {
        List<SeatClass> listResult = new ArrayList<>();
        try {
            QueryBuilder<SeatClass,Integer> builder=queryBuilder();
            Where<SeatClass, Integer> where =builder.where();
            where.eq("seatGroupCode", seatGroupCode);
            listResult= where.query();
        } catch (SQLException e) {
            throw new BaseException(e);
        }
        return listResult;
    }

    /**
     * Returns this object itself, so work done through the returned Dao hits the same table and
     * connection as the lookups above.
     */
    @Override
    public Dao<SeatClass, Integer> seatClassDao() {
        return this;
    }
}
