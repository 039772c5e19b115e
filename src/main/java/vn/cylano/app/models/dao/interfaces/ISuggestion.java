package vn.cylano.app.models.dao.interfaces;

import com.j256.ormlite.dao.Dao;

import vn.cylano.app.exception.BaseException;
import vn.cylano.app.models.entities.Suggestion;

public interface ISuggestion extends IGeneric<Suggestion> {
    /**
     * Raw ORMLite DAO, for custom queries.
     */
    Dao<Suggestion, Integer> suggestionDao() throws BaseException;

    Suggestion getDataBySuggestionId(int id)throws BaseException;

    /**
     * Lookup by the passenger name together with the passenger type code.
     */
    Suggestion getSuggestion(String passengerName, int ptCode)throws BaseException;
}
