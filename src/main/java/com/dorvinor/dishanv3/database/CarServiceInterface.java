/*
 * Declares the cart's clearing operations and the add-or-subtract update that CarService
 * implements.
 */
package com.dorvinor.dishanv3.database;

import com.dorvinor.dishanv3.fragment.carFragment.CarFragment;

public interface CarServiceInterface {
    void clearCarTable();
    void clearTermTable();
    void clearAll();
    boolean update(CarFragment.OrderTcDetailCarBean item, boolean isAdd);
}
