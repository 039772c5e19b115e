/*
 * Generic ORMLite DAO keyed by Integer that turns the library's checked SQLException into
 * BaseException and reports outcomes as counts or booleans. Subclasses such as BNStationListDao
 * supply getAll and their own lookups.
 */
package vn.cylano.app.models.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import vn.cylano.app.exception.BaseException;
import vn.cylano.app.models.dao.interfaces.IGeneric;

public class IGenericDao<T> extends BaseDaoImpl<T, Integer> implements IGeneric<T> {
    public IGenericDao(Class<T> dataClass) throws SQLException {
        super(dataClass);
    }

    public IGenericDao(ConnectionSource connectionSource, Class<T> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public IGenericDao(ConnectionSource connectionSource, DatabaseTableConfig<T> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    @Override
    public int createEntity(T t) throws BaseException {
        try {
            createOrUpdate(t);
            return 1;
        } catch (SQLException e) {
            throw new BaseException(e);
        }
    }

    @Override
    public int createListEntity(final List<T> listEntities) throws BaseException {
        if (listEntities != null) {
            try {
                callBatchTasks(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        for (T item : listEntities) {
                            createEntity(item);
                        }
                        return null;
                    }
                });
            } catch (SQLException e) {
                throw new BaseException(e);
            }
        }
        return 0;
    }

    @Override
    public boolean deleteEntity(T item) throws BaseException {
        boolean result = false;
        try {
            delete(item);
            result = true;
        } catch (SQLException e) {
            throw new BaseException(e);
        }
        return result;
    }

    @Override
    public boolean deleteAll(List<T> listData) throws BaseException {
        boolean result = false;
        try {
            if (delete(listData == null || listData.size() == 0 ? getAll() : listData) != 0)
                result = true;
        } catch (SQLException e) {
            throw new BaseException(e);
        }
        return result;
    }

    @Override
    public boolean updateEntity(T t) throws BaseException {
        boolean result = false;
        try {
            // True only when exactly one row changed; an entity whose id matches no row gives
            // false.
            if (update(t) == 1)
                result = true;
        } catch (SQLException e) {
            throw new BaseException(e);
        }
        return result;
    }

    @Override
    public ArrayList<T> getAll() throws BaseException {
        return null;
    }
}
