/*
 * DAO contract for PassengerType rows, exposing the raw ORMLite Dao and a lookup by a passenger
 * type code string.
 */
package vn.cylano.app.models.dao.interfaces;

import com.j256.ormlite.dao.Dao;

import vn.cylano.app.exception.BaseException;
import vn.cylano.app.models.entities.PassengerType;

public interface IPassengerType extends IGeneric<PassengerType> {
    Dao<PassengerType, Integer> passengerDao() throws BaseException;

    PassengerType getDataByMaPT(String maPT) throws BaseException;
}
