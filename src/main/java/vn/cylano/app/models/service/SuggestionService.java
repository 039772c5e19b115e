/*
 * Service for saved suggestions that reads them joined with passenger types and looks one up by
 * name and type code. Both DAOs come from DatabaseManager on each call.
 */
package vn.cylano.app.models.service;

import com.j256.ormlite.stmt.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import vn.cylano.app.exception.BaseException;
import vn.cylano.app.models.dao.interfaces.IGeneric;
import vn.cylano.app.models.dao.interfaces.IPassengerType;
import vn.cylano.app.models.dao.interfaces.ISuggestion;
import vn.cylano.app.models.entities.Suggestion;
import vn.cylano.app.models.manager.DatabaseManager;
import vn.cylano.app.util.Logger;

public class SuggestionService extends BaseService {
    @Override
    protected IGeneric getDao() throws BaseException {
        return getSuggestionDao();
    }

    public ArrayList<Suggestion> getAllSuggestions() throws BaseException {
        try {
            // leftJoinOr needs ORMLite to find a foreign field linking Suggestion and the
            // passenger type entity; because the join is left, a suggestion with no matching
            // passenger type still appears.
            QueryBuilder<Suggestion, Integer> suggestionQb = getSuggestionDao().suggestionDao().queryBuilder();
            suggestionQb.leftJoinOr(getPassengerTypeDao().passengerDao().queryBuilder());
            // Sorted by passengerName ascending.
            suggestionQb.orderBy("passengerName", true);
            List<Suggestion> suggestions = suggestionQb.query();
            if (suggestions != null) {
                Logger.logDebug(suggestions.toString());
            }
            return (ArrayList<Suggestion>) suggestions;
        } catch (Exception e) {
            throw new BaseException(e);
        }
    }

    /**
     * Looked up by passenger name and passenger type code together.
     */
    public Suggestion findSuggestion(String passengerName, int ptCode) throws BaseException {
        return getSuggestionDao().getSuggestion(passengerName, ptCode);
    }

    protected ISuggestion getSuggestionDao() throws BaseException {
        return DatabaseManager.manager().getSuggestionDao();
    }

    private IPassengerType getPassengerTypeDao() throws BaseException {
        return DatabaseManager.manager().getPassengerDao();
    }
}
