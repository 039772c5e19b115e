package vn.cylano.app.models.dao.interfaces;

import java.util.ArrayList;
import java.util.List;

import vn.cylano.app.exception.BaseException;

/**
 * Shared CRUD contract for the DAOs; BaseException is the only checked exception each method
 * declares.
 */
public interface IGeneric<T> {
    // Insert a entity into table
    int createEntity(T data) throws BaseException;

    /**
     * Inserts every entity in the list; what the int result counts is up to each implementation.
     */
    int createListEntity(List<T> list) throws BaseException;

    // Update a entity
    boolean updateEntity(T data) throws BaseException;

    // Delete this entity
    boolean deleteEntity(T data) throws BaseException;

    // Delete all given entities
    boolean deleteAll(List<T> listData) throws BaseException;

    // Get all entities
    ArrayList<T> getAll() throws BaseException;
}
