/*
 * Service for seat classes that adds lookups by code, group and id. Each lookup delegates to the
 * seat-class DAO, fetched from DatabaseManager on every call.
 */
package vn.cylano.app.models.service;

import java.util.ArrayList;
import java.util.List;

import vn.cylano.app.exception.BaseException;
import vn.cylano.app.models.dao.interfaces.IGeneric;
import vn.cylano.app.models.dao.interfaces.ISeatClass;
import vn.cylano.app.models.entities.SeatClass;
import vn.cylano.app.models.manager.DatabaseManager;
import vn.cylano.app.util.Logger;

public class SeatClassService extends BaseService {
    @Override
    protected IGeneric getDao() throws BaseException {
        return getSeatClassDao();
    }

    /**
     * The string is handed unchanged to the DAO's getSeatClassesByCode.
     */
    public ArrayList<SeatClass> getSeatClassesByCode(String seatCode) throws BaseException {
        return getSeatClassDao().getSeatClassesByCode(seatCode);
    }

    /**
     * Forwards the group string to the DAO's getDataByGroupSeat and returns its list as it comes.
     */
    public List<SeatClass> getSeatClassesByGroup(String seatGroup) throws BaseException {
        return getSeatClassDao().getDataByGroupSeat(seatGroup);
    }

    protected ISeatClass getSeatClassDao() throws BaseException {
        return DatabaseManager.manager().getSeatClassDao();
    }

    /**
     * Returns null when no seat class has this id; the debug log runs only on a hit, so toString
     * is never called on null.
     */
    public SeatClass getSeatClassById(String seatClassId) throws BaseException {
        SeatClass seatClass = getSeatClassDao().getDataBySeatClassId(seatClassId);
        if (seatClass != null) {
            Logger.logDebug(seatClass.toString());
        }
        return seatClass;
    }
}
