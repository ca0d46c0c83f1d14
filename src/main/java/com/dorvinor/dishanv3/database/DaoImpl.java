/*
 * Stores car rows and a single term row in a local SQLite database through one writable
 * connection, opened in the constructor and shared by every method. Car rows are keyed by the
 * triple tccode, orderdate and mealtype. Update and delete first look that triple up with findItem
 * and write nothing when it is absent. Names go through CommomUtil.encode on write and
 * CommomUtil.decode on read, so both sides must use the same charset. A SQLException is caught and
 * turned into a false or null result rather than thrown.
 */
package com.dorvinor.dishanv3.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.dorvinor.dishanv3.fragment.carFragment.CarFragment.OrderTcDetailCarBean;
import com.dorvinor.dishanv3.model.TermItemModel;
import com.dorvinor.dishanv3.utils.CommomUtil;
import com.dorvinor.dishanv3.utils.Console;

import java.util.ArrayList;
import java.util.List;

public class DaoImpl implements Dao {

    private static final String TAG = Dao.class.getName();
    /**
     * Kept as a field so closeConnection can close the helper as well as the connection.
     */
    private CarDBHelper carDBHelper;

    /**
     * The one connection every query and write uses. It is opened once and never reopened, so this
     * object should not be used after closeConnection.
     */
    private SQLiteDatabase sqLiteDatabase;
    private String CAR_TABLE_NAME = CarDBHelper.CAR_TABLE_NAME;
    private String TERM_TABLE_NAME = CarDBHelper.TERM_TABLE_NAME;

    public DaoImpl(Context context) {
        carDBHelper = new CarDBHelper(context, null, null, 0);
        sqLiteDatabase = carDBHelper.getWritableDatabase();
    }

    public void getConnection() {
    }

    /**
     * Closes the connection before the helper. The isOpen check lets this run twice without error.
     */
    public void closeConnection() {
        try {
            if (sqLiteDatabase != null) {
                if (sqLiteDatabase.isOpen()) {
                    sqLiteDatabase.close();
                }
            }
            if (carDBHelper != null) {
                carDBHelper.close();
            }
        } catch (NullPointerException ne) {
            ne.printStackTrace();
        } catch (SQLException se) {
            se.printStackTrace();
        }

    }

    /**
     * Reads every car row into a new list. An empty table gives an empty list, but a SQLException
     * gives null, so callers must handle both. Price is read as a double and turned into text, so
     * a stored 12 comes back as "12.0".
     */
    @Override
    public List<OrderTcDetailCarBean> findAll() {
        Cursor cursor = null;
        try {
            String FINDALL_ITEM_STRING = "SELECT * FROM " + CAR_TABLE_NAME;
            cursor = sqLiteDatabase.rawQuery(FINDALL_ITEM_STRING, null);
            List<OrderTcDetailCarBean> queryList = new ArrayList<>();
            while (cursor.moveToNext()) {
                OrderTcDetailCarBean tcDetailBean = new OrderTcDetailCarBean();
                tcDetailBean.setTcname(CommomUtil.decode(getString(cursor, "tcname"), "utf-8"));
                tcDetailBean.setPrice(getDouble(cursor, "price") + "");
                tcDetailBean.setCnt(getInt(cursor, "cnt"));
                tcDetailBean.setMealtype(getString(cursor, "mealtype"));
                tcDetailBean.setOrderdate(getString(cursor, "orderdate"));
                tcDetailBean.setTccode(getString(cursor, "tccode"));

                queryList.add(tcDetailBean);
            }
            return queryList;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor whether the loop ends normally or throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Looks up the row for the triple, binding the values as arguments. It returns null when no
     * row matches. If several rows match, each pass builds a new bean, so the last row read is the
     * one returned.
     */
    @Override
    public OrderTcDetailCarBean findItem(String tccode, String orderdate, String mealtype) {
        OrderTcDetailCarBean tcDetailBean = null;
        Cursor cursor = null;
        try {
            String FIND_ITEM_STRING = "SELECT * FROM " + CAR_TABLE_NAME + " WHERE tccode=? AND orderdate=? AND mealtype=?";
            cursor = sqLiteDatabase.rawQuery(FIND_ITEM_STRING, new String[]{tccode, orderdate, mealtype});
            while (cursor.moveToNext()) {
                tcDetailBean = new OrderTcDetailCarBean();
                tcDetailBean.setOrderdate(getString(cursor, "orderdate"));
                tcDetailBean.setCnt(getInt(cursor, "cnt"));
                tcDetailBean.setMealtype(getString(cursor, "mealtype"));
                tcDetailBean.setPrice(getDouble(cursor, "price") + "");
                tcDetailBean.setTccode(getString(cursor, "tccode"));
                tcDetailBean.setTcname(CommomUtil.decode(getString(cursor, "tcname"), "utf-8"));
            }
            return tcDetailBean;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return tcDetailBean;
    }

    /**
     * Inserts a row whose cnt is fixed at 1 in the SQL, so a count already set on the item is not
     * stored. It does not check for an existing row with the same triple, so callers use findItem
     * to choose between insert and update.
     */
    @Override
    public boolean insertItem(OrderTcDetailCarBean item) {
        boolean result = true;
        try {
            String INSERT_ITEM_STRING = "INSERT INTO " + CAR_TABLE_NAME + "(tccode,price,cnt,mealtype,tcname,orderdate) VALUES(?,?,1,?,?,?)";
            sqLiteDatabase.execSQL(INSERT_ITEM_STRING, new String[]{item.getTccode(), item.getPrice(), item.getMealtype(),CommomUtil.encode(item.getTcname(), "utf-8"),item.getOrderdate()});
            Console.log(TAG, "insert success:" + JSON.toJSONString(item));
        } catch (SQLException e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    @Override
    public boolean updateItem(OrderTcDetailCarBean item) {
        boolean result = true;
        try {
            // The lookup makes this return false for a triple with no row, instead of reporting
            // success for an update that changed nothing.
            OrderTcDetailCarBean tcDetailBean = findItem(item.getTccode(), item.getOrderdate(), item.getMealtype());
            if (tcDetailBean != null) {
                String UPDATE_ITEM_STRING = "UPDATE " + CAR_TABLE_NAME + " SET cnt=? WHERE tccode=? AND orderdate=? AND mealtype=?";
                // Only cnt changes; every other column keeps its stored value.
                sqLiteDatabase.execSQL(UPDATE_ITEM_STRING, new Object[]{item.getCnt(), item.getTccode(), item.getOrderdate(), item.getMealtype()});

                Console.log(TAG, "update success:" + JSON.toJSONString(item) + " cnt:" + item.getCnt());
            } else {
                result = false;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    @Override
    public boolean deleteItem(String tccode, String orderdate, String mealtype) {
        boolean result = true;
        try {
            // As in updateItem, a missing row makes this return false without running the delete.
            OrderTcDetailCarBean tcDetailBean = findItem(tccode, orderdate, mealtype);


            if (tcDetailBean != null) {
                String DELETE_ITEM_STRING = "DELETE FROM " + CAR_TABLE_NAME + " WHERE tccode=? AND orderdate=? AND mealtype=?";
                sqLiteDatabase.execSQL(DELETE_ITEM_STRING, new Object[]{tccode, orderdate, mealtype});
                Console.log(TAG, "delete success: tccode-orderdate-mealtype::::" + tccode + "-" + orderdate + "-" + mealtype);
            } else {
                result = false;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * Empties the car table and leaves the term table untouched.
     */
    @Override
    public boolean clearAllItem() {
        boolean result = true;
        try {
            String CLEAR_ALL_ITEM_STRING = "DELETE FROM " + CAR_TABLE_NAME;
            sqLiteDatabase.execSQL(CLEAR_ALL_ITEM_STRING);
        } catch (SQLException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }


    /***Term Start**/

    @Override
    public TermItemModel findTerm() {
        // Reads only the first row of the term table. It returns null when the table is empty or
        // the query fails.
        TermItemModel termItemModel = null;
        Cursor cursor = null;
        try {
            String FIND_ITEM_STRING = "SELECT * FROM " + TERM_TABLE_NAME;
            cursor = sqLiteDatabase.rawQuery(FIND_ITEM_STRING, null);
            if (cursor.moveToFirst()) {
                termItemModel = new TermItemModel();
                termItemModel.setTermid(getString(cursor, "termid"));
                termItemModel.setTermname(CommomUtil.decode(getString(cursor, "termname"), "utf-8"));
            }
            return termItemModel;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return termItemModel;
    }

    @Override
    public boolean insertTerm(TermItemModel termItemModel) {
        boolean result = false;
        try {
            // Inserting only when findTerm finds nothing keeps at most one term row. To replace
            // the term, deleteTerm must run first; otherwise this returns false and the old row
            // stays.
            TermItemModel item = findTerm();
            if (item == null) {
                String INSERT_ITEM_STRING = "INSERT INTO " + TERM_TABLE_NAME + "(termid,termname) VALUES(?,?)";
                sqLiteDatabase.execSQL(INSERT_ITEM_STRING, new String[]{termItemModel.getTermid(), CommomUtil.encode(termItemModel.getTermname(), "utf-8")});
                result = true;
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public boolean updateTerm(TermItemModel termItemModel) {

        return false;
    }

    @Override
    public boolean deleteTerm() {
        boolean result = true;
        try {
            String DELETE_ITEM_STRING = "DELETE FROM " + TERM_TABLE_NAME;
            sqLiteDatabase.execSQL(DELETE_ITEM_STRING);

        } catch (SQLException e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    @Override
    public void clearAllTerm() {
        // The boolean from deleteTerm is dropped, so callers cannot tell whether the delete
        // failed.
        deleteTerm();
    }

    /***Term End**/

    private String getString(Cursor cursor, String key) {
        // getColumnIndex gives -1 for a name not in the result set, so each key passed to these
        // three helpers must match a column of the queried table.
        return cursor.getString(cursor.getColumnIndex(key));
    }

    private double getDouble(Cursor cursor, String key) {
        return cursor.getDouble(cursor.getColumnIndex(key));
    }

    private int getInt(Cursor cursor, String key) {
        return cursor.getInt(cursor.getColumnIndex(key));
    }
}
