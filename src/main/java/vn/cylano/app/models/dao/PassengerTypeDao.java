/*
 * Reads passenger types through ORMLite for the IPassengerType interface. The three constructors
 * only pass their arguments up to IGenericDao, which supplies queryBuilder() and the rest of the
 * DAO machinery. Lookups go through the cusCode column: getAll sorts on it and getDataByMaPT
 * filters on it. Any SQLException becomes a BaseException.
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
import vn.cylano.app.models.dao.interfaces.IPassengerType;
import vn.cylano.app.models.entities.PassengerType;

public class PassengerTypeDao extends IGenericDao<PassengerType> implements IPassengerType {

    public PassengerTypeDao(Class<PassengerType> dataClass) throws SQLException {
        super(dataClass);
    }

    public PassengerTypeDao(ConnectionSource connectionSource, Class<PassengerType> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public PassengerTypeDao(ConnectionSource connectionSource, DatabaseTableConfig<PassengerType> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    @Override
    public ArrayList<PassengerType> getAll() throws BaseException {
        ArrayList<PassengerType> listResult = new ArrayList<>();
        try {
            QueryBuilder<PassengerType,Integer> builder=queryBuilder();
            // Sorts ascending on cusCode, so callers see passenger types in code order.
            builder.orderBy("cusCode", true);
            listResult= (ArrayList<PassengerType>) builder.query();
        } catch (SQLException e) {
            throw new BaseException(e);
        }
        return listResult;
    }

    /**
     * Finds the type whose cusCode equals maPT and returns the first match. When no row matches,
     * passengerType stays null and is returned.
     */
    @Override
    public PassengerType getDataByMaPT(String maPT) throws BaseException {
        PassengerType passengerType=null;
        try {
            List<PassengerType> listResult = new ArrayList<>();
            QueryBuilder<PassengerType, Integer> builder = queryBuilder();
            Where<PassengerType, Integer> where = builder.where();
            where.eq("cusCode", maPT);
            listResult = where.query();
            if (listResult != null && listResult.size() > 0) {
                return listResult.get(0);
            }
        } catch (SQLException e) {
            throw new BaseException(e);
        }

        return passengerType;
    }


    /**
     * Hands out this object as the ORMLite Dao, so callers reach the library's generic methods on
     * the same table.
     */
    @Override
    public Dao<PassengerType, Integer> passengerDao() throws BaseException {
        return this;
    }
}
