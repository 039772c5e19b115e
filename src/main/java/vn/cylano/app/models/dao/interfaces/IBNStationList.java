package vn.cylano.app.models.dao.interfaces;

import java.util.ArrayList;

import vn.cylano.app.exception.BaseException;
import vn.cylano.app.models.entities.Station;

/**
 * DAO contract for Station rows, with lookups by station code.
 */
public interface IBNStationList extends IGeneric<Station> {
    Station getDataByGaId(String gaId) throws BaseException;

    ArrayList<Station> getStationsByCode(String staCode) throws BaseException;
}
