/*
 * Reads post offices and VIB branch records from a bundled SQLite database named "address" through
 * SQLiteAssetHelper. Each of the four queries opens the readable database, runs raw SQL and copies
 * every cursor row into a new entity. It then closes both the cursor and the database in a finally
 * block, so no handle outlives a call and the next call reopens it. The two "all" queries return
 * one row per province. The two "ByProvince" queries return every row for one exact province name.
 */
package vn.cylano.app.models.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;

import vn.cylano.app.exception.BaseException;
import vn.cylano.app.models.entities.PostOffice;
import vn.cylano.app.models.entities.VIBank;

/**
 * SQLiteAssetHelper takes the database file from the app's assets instead of building tables with
 * CREATE statements; DATABASE_VERSION is the version it compares when opening.
 */
public class AddressDao extends SQLiteAssetHelper {
    private static final String DATABASE_NAME = "address";
    private static final int DATABASE_VERSION = 1;
    /**
     * These table and column names must match the bundled schema exactly, since each row is read
     * by getColumnIndex on the name.
     */
    private static final String TABLE_POST_OFFICE = "PostOffice";
    private static final String TABLE_VIB = "VIB";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_PROVINCE = "province";
    private static final String COLUMN_POST_CODE = "postCode";
    private static final String COLUMN_POST_RANK = "postRank";
    private static final String COLUMN_UNIT_NAME = "unitName";
    private static final String COLUMN_PHONE = "phone";
    private static final String COLUMN_FAX = "fax";
    private static final String COLUMN_DISTRICT = "district";
    private static final String COLUMN_ADDRESS = "address";

    /**
     * Only the name and version are stored here; the file is opened later by getReadableDatabase
     * in each query method.
     */
    public AddressDao(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Returns one PostOffice per distinct province, ordered by id; an empty table gives an empty
     * list, not null.
     */
    public ArrayList<PostOffice> getAllPostOffice() throws BaseException {
        ArrayList<PostOffice> list = new ArrayList<PostOffice>();
        SQLiteDatabase database = getReadableDatabase();
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(TABLE_POST_OFFICE);
        // SQLite accepts SELECT * with GROUP BY and fills the other columns from one row of each
        // group. For a province with rows id 1, 2 and 3, the result holds a single PostOffice
        // whose postCode, address and other fields all come from one of those rows, and the query
        // does not fix which one.
        String query = "SELECT * from " + TABLE_POST_OFFICE + " group by " + COLUMN_PROVINCE + " order by " + COLUMN_ID;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(query, null);
            // moveToFirst is false for an empty result, which skips the loop; a do-while is used
            // because the cursor already sits on the first row.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
                    String province = cursor.getString(cursor.getColumnIndex(COLUMN_PROVINCE));
                    String postCode = cursor.getString(cursor.getColumnIndex(COLUMN_POST_CODE));
                    String unitName = cursor.getString(cursor.getColumnIndex(COLUMN_UNIT_NAME));
                    String postRank = cursor.getString(cursor.getColumnIndex(COLUMN_POST_RANK));
                    String address = cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESS));
                    String phone = cursor.getString(cursor.getColumnIndex(COLUMN_PHONE));
                    String fax = cursor.getString(cursor.getColumnIndex(COLUMN_FAX));
                    PostOffice postOffice = new PostOffice(id, province, postCode, unitName, postRank, address, phone, fax);
                    list.add(postOffice);
                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            // Only android.database.SQLException, a runtime exception, is wrapped; other runtime
            // errors pass through unwrapped, though the finally block still runs.
            throw new BaseException(e);
        } finally {
            if (cursor != null)
                cursor.close();
            database.close();
        }
        return list;
    }

    /**
     * Returns every row whose province equals provinceName exactly, in whatever order SQLite
     * yields, since there is no ORDER BY.
     */
    public ArrayList<PostOffice> getPostOfficesByProvince(String provinceName) throws BaseException {
        ArrayList<PostOffice> list = new ArrayList<PostOffice>();
        SQLiteDatabase database = getReadableDatabase();
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        String query = "SELECT * from " + TABLE_POST_OFFICE + " where " + COLUMN_PROVINCE + " = ?";
        builder.setTables(TABLE_POST_OFFICE);
        Cursor cursor = null;
        try {
            // The name is bound as a ? parameter rather than concatenated into the SQL;
            // String.valueOf turns a null name into the text "null", so the bind argument itself
            // is never null.
            cursor = database.rawQuery(query, new String[]{String.valueOf(provinceName)});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
                    String province = cursor.getString(cursor.getColumnIndex(COLUMN_PROVINCE));
                    String postCode = cursor.getString(cursor.getColumnIndex(COLUMN_POST_CODE));
                    String unitName = cursor.getString(cursor.getColumnIndex(COLUMN_UNIT_NAME));
                    String postRank = cursor.getString(cursor.getColumnIndex(COLUMN_POST_RANK));
                    String address = cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESS));
                    String phone = cursor.getString(cursor.getColumnIndex(COLUMN_PHONE));
                    String fax = cursor.getString(cursor.getColumnIndex(COLUMN_FAX));
                    PostOffice postOffice = new PostOffice(id, province, postCode, unitName, postRank, address, phone, fax);
                    list.add(postOffice);
                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            throw new BaseException(e);
        } finally {
            if (cursor != null)
                cursor.close();
            database.close();
        }
        return list;
    }

    /**
     * Same shape as getAllPostOffice but over the VIB table: one VIBank per province, ordered by
     * id, with district, unitName and address taken from one row of each group.
     */
    public ArrayList<VIBank> getAllVIB() throws BaseException {
        ArrayList<VIBank> list = new ArrayList<VIBank>();
        SQLiteDatabase database = getReadableDatabase();
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(TABLE_VIB);
        String query = "SELECT * from " + TABLE_VIB + " group by " + COLUMN_PROVINCE + " order by " + COLUMN_ID;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(query, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
                    String province = cursor.getString(cursor.getColumnIndex(COLUMN_PROVINCE));
                    String district = cursor.getString(cursor.getColumnIndex(COLUMN_DISTRICT));
                    String unitName = cursor.getString(cursor.getColumnIndex(COLUMN_UNIT_NAME));
                    String address = cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESS));
                    VIBank vibank = new VIBank(id, province, district, unitName, address);
                    list.add(vibank);
                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            throw new BaseException(e);
        } finally {
            if (cursor != null)
                cursor.close();
            database.close();
        }
        return list;
    }

    /**
     * Mirror of getPostOfficesByProvince for the VIB table: every branch row for one exact
     * province name, unordered, and an empty list when none match.
     */
    public ArrayList<VIBank> getVIBankByProvince(String provinceName) throws BaseException {
        ArrayList<VIBank> list = new ArrayList<VIBank>();
        SQLiteDatabase database = getReadableDatabase();
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        String query = "SELECT * from " + TABLE_VIB + " where " + COLUMN_PROVINCE + " = ?";
        builder.setTables(TABLE_VIB);
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(query, new String[]{String.valueOf(provinceName)});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
                    String province = cursor.getString(cursor.getColumnIndex(COLUMN_PROVINCE));
                    String district = cursor.getString(cursor.getColumnIndex(COLUMN_DISTRICT));
                    String unitName = cursor.getString(cursor.getColumnIndex(COLUMN_UNIT_NAME));
                    String address = cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESS));
                    VIBank vibank = new VIBank(id, province, district, unitName, address);
                    list.add(vibank);
                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            throw new BaseException(e);
        } finally {
            if (cursor != null)
                cursor.close();
            database.close();
        }
        return list;
    }
}
