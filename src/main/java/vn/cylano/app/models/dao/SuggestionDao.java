/*
 * Stores and reads name suggestions through ORMLite for the ISuggestion interface. getAll and
 * getDataBySuggestionId use the query builder. getSuggestion instead runs a raw SQL query and
 * builds each Suggestion by hand from the returned string columns. getSuggestion reaches the DAO
 * through DatabaseManager rather than using this instance. Every SQLException is rethrown as
 * BaseException.
 */
package vn.cylano.app.models.dao;

import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import vn.cylano.app.exception.BaseException;
import vn.cylano.app.models.dao.interfaces.IPassengerType;
import vn.cylano.app.models.dao.interfaces.ISuggestion;
import vn.cylano.app.models.entities.PassengerType;
import vn.cylano.app.models.entities.Suggestion;
import vn.cylano.app.models.manager.DatabaseManager;

public class SuggestionDao extends IGenericDao<Suggestion> implements ISuggestion {

    public SuggestionDao(Class<Suggestion> dataClass) throws SQLException {
        super(dataClass);
    }

    public SuggestionDao(ConnectionSource connectionSource, Class<Suggestion> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public SuggestionDao(ConnectionSource connectionSource, DatabaseTableConfig<Suggestion> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    @Override
    public ArrayList<Suggestion> getAll() throws BaseException {
        ArrayList<Suggestion> listResult = new ArrayList<>();
        try {
            QueryBuilder<Suggestion,Integer> builder=queryBuilder();
            builder.orderBy("id", true);
            listResult= (ArrayList<Suggestion>) builder.query();
        } catch (SQLException e) {
            throw new BaseException(e);
        }
        return listResult;
    }

    /**
     * Filters on the id column and returns the first row, or null when the id is absent.
     */
    @Override
    public Suggestion getDataBySuggestionId(int id) throws BaseException {
        Suggestion result = null;
        try {
            List<Suggestion> listResult = new ArrayList<>();
            QueryBuilder<Suggestion, Integer> builder = queryBuilder();
            Where<Suggestion, Integer> where = builder.where();
            where.eq("id", id);
            listResult = where.query();
            if (listResult != null && listResult.size() > 0) {
                return listResult.get(0);
            }
        } catch (SQLException e) {
            throw new BaseException(e);
        }

        return result;
    }

    private IPassengerType getPDao() throws BaseException{
        return  DatabaseManager.manager().getPassengerDao();
    }

    /**
     * Fetches the suggestion DAO registered with DatabaseManager. getSuggestion queries through
     * it.
     */
    private ISuggestion getDao() throws BaseException{
        return DatabaseManager.manager().getSuggestionDao();
    }

    @Override
    public Suggestion getSuggestion(String passengerName, int ptCode) throws BaseException {
        Suggestion result = null;
        // An empty or null name, or a ptCode of 0, skips the query and returns null. For example,
        // ("", 3) and ("X", 0) both return null without touching the database.
        if (!TextUtils.isEmpty(passengerName) && ptCode != 0) {
            // Both values go in as strings bound to the two ? placeholders. For example, ptCode 3
            // becomes "3" and is matched against the ptCode_id column.
            String[] param = {passengerName, String.valueOf(ptCode)};
            try {
                GenericRawResults<String[]> listResult = getDao().suggestionDao().queryRaw("SELECT * FROM suggestion WHERE passengerName = ? AND ptCode_id = ?", param);
                List<Suggestion> resultList = new ArrayList<>();
                Iterator<String[]> iterator = listResult.iterator();
                while (iterator.hasNext()) {
                    // Columns are read by position from SELECT *. columns[0], [1] and [2] must stay
                    // id, identifyCode and passengerName in the table's column order.
                    String[] columns = iterator.next();
                    Suggestion suggestion = new Suggestion();
                    suggestion.setId(Integer.valueOf(TextUtils.isEmpty(columns[0]) ? "" : columns[0]));
                    suggestion.setIdentifyCode(TextUtils.isEmpty(columns[1]) ? "" : columns[1]);
                    suggestion.setPassengerName(TextUtils.isEmpty(columns[2]) ? "" : columns[2]);
                    // The passenger type is not loaded from the database. A new PassengerType
                    // carries only the ptCode passed in, set as cusCode, and its other fields are
                    // not filled here.
                    PassengerType type = new PassengerType();
                    type.setCusCode(ptCode);
                    suggestion.setPtCode(type);
                    resultList.add(suggestion);
                }

                // Every row is converted, but only the first is returned. With no rows the result
                // is null.
                result = resultList.size() > 0 ? resultList.get(0) : null;
            } catch (SQLException e) {
                throw new BaseException(e);
            }
        }
        return result;
    }


    /**
     * Returns this object, so callers such as getSuggestion can run raw queries through the Dao
     * interface.
     */
    @Override
    public Dao<Suggestion, Integer> suggestionDao() {
        return this;
    }
}
