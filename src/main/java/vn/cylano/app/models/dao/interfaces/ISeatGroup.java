/*
 * DAO contract for SeatGroup rows, adding the raw ORMLite Dao and a single-row lookup by group
 * code.
 */
package vn.cylano.app.models.dao.interfaces;

import com.j256.ormlite.dao.Dao;

import vn.cylano.app.exception.BaseException;
import vn.cylano.app.models.entities.SeatGroup;

public interface ISeatGroup extends IGeneric<SeatGroup> {
    Dao<SeatGroup, Integer> seatGroupDao() throws BaseException;

    SeatGroup getDataByGroupCode(String groupCode) throws BaseException;
}
