/*
 * Service for passenger types that adds a lookup by code, using the passenger DAO from
 * DatabaseManager.
 */
package vn.cylano.app.models.service;

import vn.cylano.app.exception.BaseException;
import vn.cylano.app.models.dao.interfaces.IGeneric;
import vn.cylano.app.models.dao.interfaces.IPassengerType;
import vn.cylano.app.models.entities.PassengerType;
import vn.cylano.app.models.manager.DatabaseManager;
import vn.cylano.app.util.Logger;

public class PassengerTypeService extends BaseService {

    @Override
    protected IGeneric getDao() throws BaseException {
        return getPassengerTypeDao();
    }

    /**
     * Passes the code to getDataByMaPT and logs the result at debug level only when one is found;
     * null means no match.
     */
    public PassengerType getPassengerTypeByCode(String code) throws BaseException {
        PassengerType type = getPassengerTypeDao().getDataByMaPT(code);
        if (type != null) {
            Logger.logDebug(type.toString());
        }
        return type;
    }

    protected IPassengerType getPassengerTypeDao() throws BaseException {
        return DatabaseManager.manager().getPassengerDao();
    }
}
