/*
 * Opens the app's SQLite database through ORMLite, using the table config in the raw resource. On
 * first creation it makes one table per entity. On any version increase it drops every table and
 * recreates it, so stored rows do not survive an upgrade. The DAO accessors create each DAO on
 * first request and cache it in a field, so later calls on the same helper return that instance.
 * Callers reach the helper through DatabaseManager, which keeps a single instance.
 */
package vn.cylano.app.models.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.File;
import java.sql.SQLException;

import vn.cylano.app.R;
import vn.cylano.app.exception.BaseException;
import vn.cylano.app.models.dao.interfaces.IBNStationList;
import vn.cylano.app.models.dao.interfaces.IPassengerType;
import vn.cylano.app.models.dao.interfaces.IPendingTicket;
import vn.cylano.app.models.dao.interfaces.ISeatClass;
import vn.cylano.app.models.dao.interfaces.ISeatGroup;
import vn.cylano.app.models.dao.interfaces.ISuggestion;
import vn.cylano.app.models.dao.interfaces.ITicket;
import vn.cylano.app.models.dao.interfaces.ITicketCart;
import vn.cylano.app.models.entities.PassengerType;
import vn.cylano.app.models.entities.PendingTicket;
import vn.cylano.app.models.entities.SeatClass;
import vn.cylano.app.models.entities.SeatGroup;
import vn.cylano.app.models.entities.Station;
import vn.cylano.app.models.entities.Suggestion;
import vn.cylano.app.models.entities.Ticket;
import vn.cylano.app.models.entities.TicketCart;

/**
 * Database helper class used to create and upgrade the database file. Used by the
 * {@link com.j256.ormlite.android.apptools.OpenHelperManager}.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper implements IDatabaseManager {
    private static final String  DATABASE_NAME =  "dsvn.db";

    /**
     * Raising this value makes the next open run onUpgrade, which discards all existing rows.
     */
    private static final int	 DATABASE_VERSION = 2;
    private static final String DATABASE_PATH = "/data/data/vn.cylano.app/databases/";

    /**
     * DAO caches, one per entity. Each stays null until its getter is first called.
     */
    private ISuggestion iSuggestion=null;
    private ITicket iTicket = null;
    private ITicketCart iTicketCart = null;
    private IPassengerType iPassengerType = null;
    private IBNStationList ibnStationList = null;
    private IPendingTicket iPendingTicket=null;
    private ISeatGroup iSeatGroup=null;
    private ISeatClass iSeatClass=null;

    /**
     * R.raw.ormlite_config is the file written by DatabaseConfigUtil. Passing it lets ORMLite read
     * table definitions from that file.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.ormlite_config);
    }

    private boolean checkdatabase() {
        File file = new File(DATABASE_PATH + DATABASE_NAME);
        boolean checkdb = file.exists();
        Log.i(DatabaseHelper.class.getName(), "DB Exist : " + checkdb);
        return checkdb;
    }

    /**
     * A BaseException from table creation is printed and not rethrown, so opening the database
     * still completes.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            createAllTable();
        } catch (BaseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqliteDatabase, ConnectionSource connectionSource, int oldVersion,
                          int newVersion) {
        // Invoked when DATABASE_VERSION is increased: all tables are dropped and created again.
        try {
            // Drop failures are only printed, so the onCreate call below still runs afterwards.
            dropAllTable();
        } catch (BaseException e) {
            e.printStackTrace();
        }
        onCreate(sqliteDatabase, connectionSource);
    }

    /**
     * Any SQLException is wrapped in BaseException. Tables are created in this order, and a
     * failure stops the remaining creates. createTable issues a plain CREATE TABLE, so it expects
     * the tables not to exist yet. onUpgrade ensures this by dropping them first.
     */
    private void createAllTable() throws BaseException {
        try {
            TableUtils.createTable(connectionSource,Suggestion.class);
            TableUtils.createTable(connectionSource, Ticket.class);
            TableUtils.createTable(connectionSource, PassengerType.class);
            TableUtils.createTable(connectionSource, SeatGroup.class);
            TableUtils.createTable(connectionSource, SeatClass.class);
            TableUtils.createTable(connectionSource, Station.class);
            TableUtils.createTable(connectionSource, PendingTicket.class);
            TableUtils.createTable(connectionSource, TicketCart.class);


        } catch (java.sql.SQLException e) {
            throw new BaseException(e);
        }
    }

    /**
     * The true flag makes dropTable ignore errors such as a missing table. A fresh or partial
     * schema can therefore still be dropped before recreation.
     */
    private void dropAllTable() throws BaseException {
        try {

            TableUtils.dropTable(connectionSource, Suggestion.class, true);
            TableUtils.dropTable(connectionSource, Ticket.class, true);
            TableUtils.dropTable(connectionSource, PassengerType.class, true);
            TableUtils.dropTable(connectionSource, SeatGroup.class, true);
            TableUtils.dropTable(connectionSource, SeatClass.class, true);
            TableUtils.dropTable(connectionSource, Station.class, true);
            TableUtils.dropTable(connectionSource, PendingTicket.class, true);
            TableUtils.dropTable(connectionSource, TicketCart.class, true);

        } catch (java.sql.SQLException e) {
            throw new BaseException(e);
        }
    }

    /**
     * getDao builds the DAO for Suggestion on the first call and stores it in iSuggestion. Later
     * calls return the cached field. An SQLException from getDao is rethrown as BaseException.
     */
    @Override
    public ISuggestion getSuggestionDao() throws BaseException {
        try {
            if (iSuggestion == null) {
                iSuggestion = getDao(Suggestion.class);
            }
            return iSuggestion;
        } catch (java.sql.SQLException e) {
            throw new BaseException(e);
        }
    }

    /**
     * Same lazy pattern as getSuggestionDao, cached in iTicket.
     */
    @Override
    public ITicket getTicketDao() throws BaseException {
        try {
            if (iTicket == null) {
                iTicket = getDao(Ticket.class);
            }
            return iTicket;
        } catch (java.sql.SQLException e) {
            throw new BaseException(e);
        }
    }

    /**
     * Same lazy pattern, cached in iTicketCart.
     */
    @Override
    public ITicketCart getTicketCartDao() throws BaseException {
        try {
            if (iTicketCart == null) {
                iTicketCart = getDao(TicketCart.class);
            }
            return iTicketCart;
        } catch (java.sql.SQLException e) {
            throw new BaseException(e);
        }
    }

    /**
     * Returns the PassengerType DAO, created on first call and cached in iPassengerType.
     */
    @Override
    public IPassengerType getPassengerDao() throws BaseException {
        try {
            if (iPassengerType == null) {
                iPassengerType = getDao(PassengerType.class);
            }
            return iPassengerType;
        } catch (java.sql.SQLException e) {
            throw new BaseException(e);
        }
    }

    /**
     * Backed by the Station entity and cached in ibnStationList after the first call.
     */
    @Override
    public IBNStationList getBNStationsListDao() throws BaseException {
        try {
            if (ibnStationList == null) {
                ibnStationList = getDao(Station.class);
            }
            return ibnStationList;
        } catch (java.sql.SQLException e) {
            throw new BaseException(e);
        }
    }

    /**
     * Same lazy pattern, cached in iPendingTicket.
     */
    @Override
    public IPendingTicket getPendingTicketDao() throws BaseException {
        try {
            if (iPendingTicket == null) {
                iPendingTicket = getDao(PendingTicket.class);
            }
            return iPendingTicket;
        } catch (java.sql.SQLException e) {
            throw new BaseException(e);
        }
    }

    /**
     * Same lazy pattern, cached in iSeatGroup.
     */
    @Override
    public ISeatGroup getSeatGroupDao() throws BaseException {
        try {
            if (iSeatGroup == null) {
                iSeatGroup = getDao(SeatGroup.class);
            }
            return iSeatGroup;
        } catch (java.sql.SQLException e) {
            throw new BaseException(e);
        }
    }

    /**
     * Same lazy pattern, cached in iSeatClass.
     */
    @Override
    public ISeatClass getSeatClassDao() throws BaseException {
        try {
            if (iSeatClass == null) {
                iSeatClass = getDao(SeatClass.class);
            }
            return iSeatClass;
        } catch (java.sql.SQLException e) {
            throw new BaseException(e);
        }
    }
}
