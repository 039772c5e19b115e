/*
 * Abstract service whose CRUD methods each forward straight to the DAO returned by getDao.
 */
package vn.cylano.app.models.service;

import java.util.ArrayList;
import java.util.List;

import vn.cylano.app.exception.BaseException;
import vn.cylano.app.models.dao.interfaces.IGeneric;

public abstract class BaseService<T, D extends IGeneric> implements IGeneric<T> {

    @Override
    public int createEntity(T entity) throws BaseException {
        return getDao().createEntity(entity);
    }

    @Override
    public int createListEntity(List<T> listEntities) throws BaseException {
        return getDao().createListEntity(listEntities);
    }

    @Override
    public boolean deleteEntity(T entity) throws BaseException {
        return getDao().deleteEntity(entity);
    }

    @Override
    public boolean deleteAll(List<T> list) throws BaseException {
        return getDao().deleteAll(list);
    }

    @Override
    public boolean updateEntity(T entity) throws BaseException {
        return getDao().updateEntity(entity);
    }

    @Override
    public ArrayList<T> getAll() throws BaseException {
        return getDao().getAll();
    }

    /**
     * Called again by every CRUD method, so subclasses fetch the DAO from DatabaseManager each
     * time instead of keeping a field; a BaseException from here reaches the caller.
     */
    abstract protected D getDao() throws BaseException;
}
