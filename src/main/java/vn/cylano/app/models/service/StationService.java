/*
 * Service for stations that adds lookups by code over the IBNStationList DAO obtained from
 * DatabaseManager.
 */
package vn.cylano.app.models.service;

import java.util.ArrayList;

import vn.cylano.app.exception.BaseException;
import vn.cylano.app.models.dao.interfaces.IBNStationList;
import vn.cylano.app.models.dao.interfaces.IGeneric;
import vn.cylano.app.models.entities.Station;
import vn.cylano.app.models.manager.DatabaseManager;
import vn.cylano.app.util.Logger;

public class StationService extends BaseService {

    @Override
    public IGeneric getDao() throws BaseException {
        return getStationDao();
    }

    /**
     * The code is matched exactly against staCode in the DAO, not as a partial pattern, and
     * results are ordered by staId.
     */
    public ArrayList<Station> getStationsByCode(String staCode) throws BaseException {
        return getStationDao().getStationsByCode(staCode);
    }

    /**
     * The argument goes to getDataByGaId, which matches it against staCode and returns the first
     * row or null; only a found station is logged.
     */
    public Station getStationByGaId(String staCode) throws BaseException {
        Station station = getStationDao().getDataByGaId(staCode);
        if(station != null) Logger.logDebug(station.toString());
        return station;
    }

    public IBNStationList getStationDao() throws BaseException {
        return DatabaseManager.manager().getBNStationsListDao();
    }
}
