package vn.cylano.app.models.dao.interfaces;

import java.util.ArrayList;

import vn.cylano.app.exception.BaseException;
import vn.cylano.app.models.entities.Station;

/**
 * DAO contract for Station rows, with lookups by gaId and by name.
 */
public interface IBNStationList extends IGeneric<Station> {
    Station getDataByGaId(String gaId) throws BaseException;

    ArrayList<Station> getStarByName(String name) throws BaseException;
}
