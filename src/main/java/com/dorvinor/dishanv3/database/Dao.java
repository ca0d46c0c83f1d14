package com.dorvinor.dishanv3.database;

import com.dorvinor.dishanv3.fragment.carFragment.CarFragment;
import com.dorvinor.dishanv3.model.TermItemModel;

import java.util.List;

/**
 * Persistence for cart items keyed by tccode, orderdate and mealtype, plus a single terminal
 * record.
 */
public interface Dao {
    /**
     * find item by orderdate && mealtype && tccode
     *关键字查询套餐信息
     * @param tccode
     * @param orderdate
     * @param mealtype
     * @return item-CarFragment.OrderTcDetailCarBean
     */
    CarFragment.OrderTcDetailCarBean findItem(String tccode, String orderdate, String
            mealtype);
    /**
     * query all item
     * @return list
     */
    List<CarFragment.OrderTcDetailCarBean> findAll();
    /**
     * insert car's item
     *插入套餐item
     * @param item
     */
    boolean insertItem(CarFragment.OrderTcDetailCarBean item);
    /**
     * update car's item
     *更新套餐item
     * @param item
     * @return true is success
     */
    boolean updateItem(CarFragment.OrderTcDetailCarBean item);

    /**
     * clear all item
     * @return boolean true is success
     */
    boolean clearAllItem();

    /**
     * 终端记录
     */
    TermItemModel findTerm();
    /**
     * insert term
     */
    boolean insertTerm(TermItemModel item);
    /**
     * update term
     */
    boolean updateTerm(TermItemModel item);
    /**
     * delete term
     */
    boolean deleteTerm();
    /**
     * Removes the terminal record.
     */
    void clearAllTerm();
    /**
     * Deletes the row matching all three keys; returns true on success.
     */
    boolean deleteItem(String tccode, String orderdate, String mealtype);

}
