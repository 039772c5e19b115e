/*
 * Service for seat groups with only the inherited CRUD calls, routed to the seat-group DAO from
 * DatabaseManager.
 */
package vn.cylano.app.models.service;

import vn.cylano.app.exception.BaseException;
import vn.cylano.app.models.dao.interfaces.IGeneric;
import vn.cylano.app.models.dao.interfaces.ISeatGroup;
import vn.cylano.app.models.manager.DatabaseManager;

public class SeatGroupService extends BaseService {
    @Override
    protected IGeneric getDao() throws BaseException {
        return getSeatGroupDao();
    }

    /**
     * Fetched fresh on every CRUD call.
     */
    protected ISeatGroup getSeatGroupDao() throws BaseException {
        return DatabaseManager.manager().getSeatGroupDao();
    }
}
