/*
 * DAO contract for SeatClass rows: the raw ORMLite Dao plus lookups by seat code, by seat group
 * code and by seat class id.
 */
package vn.cylano.app.models.dao.interfaces;

import com.j256.ormlite.dao.Dao;

import java.util.ArrayList;
import java.util.List;

import vn.cylano.app.exception.BaseException;
import vn.cylano.app.models.entities.SeatClass;

public interface ISeatClass extends IGeneric<SeatClass> {
    Dao<SeatClass, Integer> seatClassDao() throws BaseException;

    ArrayList<SeatClass> getSeatClassesByCode(String seatCode) throws BaseException;

    List<SeatClass> getDataByGroupSeat(String seatGroupCode) throws BaseException;

    SeatClass getDataBySeatClassId(String seatClassID) throws BaseException;
}
