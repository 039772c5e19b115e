/*
 * ORMLite DAO for Station rows that adds lookups by code on top of the generic create, update and
 * delete in IGenericDao. Each query wraps ORMLite's SQLException in BaseException.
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
import vn.cylano.app.models.dao.interfaces.IBNStationList;
import vn.cylano.app.models.entities.Station;

public class BNStationListDao extends IGenericDao<Station> implements IBNStationList {
    public BNStationListDao(Class<Station> dataClass) throws SQLException {
        super(dataClass);
    }

    public BNStationListDao(ConnectionSource connectionSource, Class<Station> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public BNStationListDao(ConnectionSource connectionSource, DatabaseTableConfig<Station> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    @Override
    public ArrayList<Station> getAll() throws BaseException {
        try {
            ArrayList<Station> list = new ArrayList<Station>();
            QueryBuilder<Station, Integer> staQuery = queryBuilder();
            staQuery.orderBy("staId", true);
            // The cast holds only while query() hands back an ArrayList; any other List type
            // raises a ClassCastException, which is not caught here.
            list = (ArrayList<Station>) staQuery.query();
            return list;
        } catch (SQLException e) {
            throw new BaseException(e);
        }
    }

    @Override
    public ArrayList<Station> getStationsByCode(String staCode) throws BaseException {
        try {
            ArrayList<Station> list = new ArrayList<Station>();
            QueryBuilder<Station, Integer> staQuery = queryBuilder();
            staQuery.orderBy("staId", true);
            list = (ArrayList<Station>) staQuery.where().eq("staCode", staCode).query();
            return list;
        } catch (SQLException e) {
            throw new BaseException(e);
        }
    }

    @Override
    public Station getDataByGaId(String gaId) throws BaseException {
        Station station = null;
        try {
            Where<Station, Integer> where = queryBuilder().where();
            where.eq("staCode", gaId);
            List<Station> data = where.query();
            if (data != null && data.size() > 0) {
                station = data.get(0);
            }
            return station;
        } catch (SQLException e) {
            throw new BaseException(e);
        }
    }
}
