/*
 * Manages the shopping cart. Table rows are reached through DaoImpl, while a date-keyed map,
 * running count and price totals, and a CarListBean mirror them in memory. That state is static,
 * so every instance shares one cart; the first instance loads it from the table and drops expired
 * items, and later instances reuse it. update enforces a per-date, per-meal-type limit and writes
 * to the table. Only after that write succeeds does it adjust totals, map and bean, then notify
 * this instance's listener.
 */
package com.dorvinor.dishanv3.database;

import android.content.Context;
import android.text.TextUtils;

import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.dataBean.OrderTcListBean;
import com.dorvinor.dishanv3.fragment.carFragment.CarFragment;
import com.dorvinor.dishanv3.model.TermItemModel;
import com.dorvinor.dishanv3.utils.AirthUtil;
import com.dorvinor.dishanv3.utils.Console;
import com.dorvinor.dishanv3.utils.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CarService implements CarServiceInterface, Dao {
    private static final String TAG = CarService.class.getName();
    /**
     * Its order list holds OrderTcListBeans whose detail lists are the same list objects stored in
     * hashMap, so editing a map entry changes what the bean shows.
     */
    private static CarFragment.CarListBean carListBean;
    private static int totalCnt = 0;
    private static String totalPrice = "0.0";
    /**
     * Keyed by order date string, and each value lists the cart items for that date. A date whose
     * last item is removed is dropped from both the map and the bean's order list.
     */
    private static HashMap<String, List<CarFragment.OrderTcDetailCarBean>> hashMap = new
            HashMap<>();
    //购物车限制套餐数
    private static final int MAX_COUNT = 5;

    private onCarDataChange onCarDataChange;
    private DaoImpl daoImpl;
    public static int getTotalCnt() {
        return totalCnt;
    }

    /**
     * Each instance opens its own DaoImpl, which closeConnection closes. The static cart is loaded
     * only while carListBean is still null. A null listener leaves the field unset, and
     * dataChangeEvent then does nothing.
     */
    public CarService(Context context, onCarDataChange onCarDataChange) {
        daoImpl = new DaoImpl(context);

        if (carListBean == null) {
            carListBean = new CarFragment.CarListBean();
            carListBean.setOrder_list(new ArrayList<OrderTcListBean>());
            List<CarFragment.OrderTcDetailCarBean> list = findAll();
            carListBean.getOrder_list().addAll(sortList(list));
            carListBean.setCnt(totalCnt);
            carListBean.setPrice(totalPrice);
        }
        if (onCarDataChange != null) {
            this.onCarDataChange = onCarDataChange;
        }
    }
    public CarFragment.CarListBean getCarListBean() {
        return carListBean;
    }
    public void closeConnection() {
        daoImpl.closeConnection();
    }
    /**
     * clear car table
     */
    @Override
    public void clearCarTable() {
        // In-memory state is reset only when the table clear succeeds, so a failed clear leaves
        // both sides as they were.
        if (clearAllItem()) {
            init();
            dataChangeEvent();
        }
    }
    @Override
    public void clearTermTable() {
        clearAllTerm();
    }
    @Override
    public void clearAll() {
        clearCarTable();
        clearTermTable();
    }

    public interface onCarDataChange {
        void onDataChange();
    }
    /**
     * @param item
     * @param isAdd true is add, false is sub
     */
    @Override
    public boolean update(CarFragment.OrderTcDetailCarBean item, boolean isAdd) {
        boolean flag = false;
        String orderdate = item.getOrderdate();
        String tccode = item.getTccode();
        String mealtype = item.getMealtype();
        String price = item.getPrice();

        // The limit comes from BaseApplication for this meal type. An empty value falls back to
        // MAX_COUNT, and a non-numeric one makes parseInt throw.
        String max = BaseApplication.getOrderLimit(mealtype);
        int ma;
        if (TextUtils.isEmpty(max)) {
            ma = MAX_COUNT;
        } else {
            ma = Integer.parseInt(max);
        }
        // The limit blocks adds only, never a subtraction. For example, with a limit of 5 and
        // same-date, same-meal-type items counted 3 and 2, the sum 5 reaches the limit, so a
        // further add is refused and hasAdd is set false.
        if (checkDateMax(orderdate, mealtype, ma) && isAdd) {
            item.setHasAdd(false);
            ToastUtil.show("订单未支付前，指定日期套餐限购" + ma + "份");
            Console.log(TAG,"订单未支付前，指定日期套餐限购" + ma + "份");
        } else {
            CarFragment.OrderTcDetailCarBean exitItem = findItem(tccode, orderdate, mealtype);
            if (exitItem != null) {
                int cnt = exitItem.getCnt();
                // add
                if (isAdd) {
                    cnt++;
                    exitItem.setCnt(cnt);
                    // Totals and map change only after the table write succeeds. The price comes
                    // from the passed item, so each step moves the total by that price once.
                    if (updateItem(exitItem)) {
                        countTotal(1, price);
                        updateHashMap(exitItem, true);
                        dataChangeEvent();
                        flag = true;
                    }
                } else {// sub
                    boolean f;
                    if (cnt == 1) {
                        f = deleteItem(tccode, orderdate, mealtype);
                    } else {
                        cnt--;
                        exitItem.setCnt(cnt);
                        f
                                = updateItem(exitItem);
                    }
                    if (f) {
                        subTotal(1, price);
                        updateHashMap(exitItem, false);
                        dataChangeEvent();
                        flag = true;
                    }
                }
            } else {
                // An item not in the table is inserted on add; a subtraction for it does nothing
                // and returns false.
                if (isAdd && insertItem(item)) {
                    countTotal(1, price);
                    updateHashMap(item, isAdd);
                    dataChangeEvent();
                    flag = true;
                }
            }
        }
        return flag;
    }
    @Override
    public CarFragment.OrderTcDetailCarBean findItem(String tccode, String orderdate, String
            mealtype) {
        return daoImpl.findItem(tccode, orderdate, mealtype);
    }
    @Override
    public List<CarFragment.OrderTcDetailCarBean> findAll() {
        return daoImpl.findAll();
    }
    @Override
    public boolean insertItem(CarFragment.OrderTcDetailCarBean item) {
        return daoImpl.insertItem(item);
    }
    @Override
    public boolean updateItem(CarFragment.OrderTcDetailCarBean item) {
        return daoImpl.updateItem(item);
    }

    @Override
    public boolean deleteItem(String tccode, String orderdate, String mealtype) {
        return daoImpl.deleteItem(tccode, orderdate, mealtype);
    }
    @Override
    public boolean clearAllItem() {
        return daoImpl.clearAllItem();
    }
    @Override
    public TermItemModel findTerm() {
        return daoImpl.findTerm();
    }
    @Override
    public boolean insertTerm(TermItemModel item) {
        return daoImpl.insertTerm(item);
    }
    /**
     * Replaces by deleting and then inserting; the result reports only the insert.
     */
    @Override
    public boolean updateTerm(TermItemModel item) {
        deleteTerm();
        return insertTerm(item);
    }
    @Override
    public boolean deleteTerm() {
        return daoImpl.deleteTerm();
    }
    @Override
    public void clearAllTerm() {
        deleteTerm();
    }
    /**
     * Empties the static totals, the map and the bean's order list together, so none of them keeps
     * rows the cleared table no longer has.
     */
    private void init() {
        totalPrice = "0.0";
        totalCnt = 0;
        hashMap.clear();
        carListBean.setPrice("0.0");
        carListBean.setCnt(0);
        carListBean.getOrder_list().clear();
    }
    private void dataChangeEvent() {
        if (onCarDataChange != null) {
            onCarDataChange.onDataChange();
        }
    }
    /**
     * Applies a change of one unit to the map entry for the item's date, matching by code and meal
     * type within that date. A new date gets a fresh list, registered in the map and also appended
     * to the end of the bean's order list as a new OrderTcListBean. An unmatched item on an
     * existing date is added with whatever count it carries.
     */
    private void updateHashMap(CarFragment.OrderTcDetailCarBean item, boolean isAdd) {
        String orderdate = item.getOrderdate();
        String tccode = item.getTccode();
        String mealtype = item.getMealtype();
        List<CarFragment.OrderTcDetailCarBean> integers = hashMap.get(orderdate);
        if (integers == null) {//不存在某日期的套餐
            integers = new ArrayList<>();
            integers.add(item);
            OrderTcListBean beans = new OrderTcListBean();
            beans.setOrderdate(orderdate);
            beans.setDetail_list(integers);
            hashMap.put(orderdate, integers);
            carListBean.getOrder_list().add(beans);
        } else { // 存在某日期的套餐
            int delIndex = -1;//要减指定索引
            boolean isItemExit = false; //是否已存在该套餐项
            int len = integers.size();
            for (int i = 0; i < len; i++) {
                CarFragment.OrderTcDetailCarBean itt = integers.get(i);
                if (itt.getTccode().equals(tccode) && itt.getMealtype().equals(mealtype)) {
                    isItemExit = true;
                    int cnt = itt.getCnt();
                    if (isAdd) {
                        itt.setCnt(cnt + 1);
                    } else {
                        if (cnt == 1) {
                            delIndex = i;
                        } else {
                            itt.setCnt(cnt - 1);
                        }
                    }
                }
            }
            if (!isItemExit) {
                integers.add(item);
            }
            if (delIndex > -1) {
                integers.remove(delIndex);
                if (integers.isEmpty()) {
                    hashMap.remove(orderdate);
                    List<OrderTcListBean> orderList = carListBean.getOrder_list();
                    for (int i = 0; i < orderList.size(); i++) {
                        if (orderdate.equals(orderList.get(i).getOrderdate())) {
                            orderList.remove(i);
                            break;
                        }
                    }
                }
            }
        }
    }
    /**
     * Removes expired items, then adds each remaining item's count and price into the totals and
     * groups items by date into hashMap. Groups come out in the HashMap's key order, not by date.
     */
    private List<OrderTcListBean> sortList(List<CarFragment.OrderTcDetailCarBean> listArr) {
        deleteExpiredList(listArr);
        List<OrderTcListBean> oList = new ArrayList<>();
        for (CarFragment.OrderTcDetailCarBean item : listArr) {
            String orderdate = item.getOrderdate();
            countTotal(item.getCnt(), item.getPrice());
            if (hashMap.get(orderdate) == null) {
                hashMap.put(orderdate, new ArrayList<CarFragment.OrderTcDetailCarBean>());
            }
            hashMap.get(orderdate).add(item);
        }
        Console.log(TAG,"合计cnt：" + totalCnt);
        Console.log(TAG,"合计price：" + totalPrice);
        Set<String> integers = hashMap.keySet();
        for (String s : integers) {
            OrderTcListBean i = new OrderTcListBean();
            i.setOrderdate(s);
            i.setDetail_list(hashMap.get(s));
            oList.add(i);
        }
        return oList;
    }
    /**
     * Adds cnt to the count and the product of cnt and price to the price string through
     * AirthUtil, then copies both into the bean. For example, cnt 2 at price "15" raises totalCnt
     * by 2 and adds their product to totalPrice.
     */
    private void countTotal(int cnt, String price) {
        totalCnt += cnt;
        String s = AirthUtil.mul(cnt + "", price, 2);
        totalPrice = AirthUtil.add(totalPrice, s, 2);
        setTotal();
    }
    private void subTotal(int cnt, String price) {
        totalCnt -= cnt;
        String s = AirthUtil.mul(cnt + "", price, 2);
        totalPrice = AirthUtil.sub(totalPrice, s, 2);
        setTotal();
    }
    private void setTotal() {
        carListBean.setCnt(totalCnt);
        carListBean.setPrice(totalPrice);
    }
    /**
     * Sums the counts of this date's items that share the meal type. A date not in the map returns
     * false whatever the limit.
     */
    private boolean checkDateMax(String orderdate, String mealtype, int max) {
        boolean flag = false;
        List<CarFragment.OrderTcDetailCarBean> carFragmentOrderTcDetailCarBeans = hashMap.get
                (orderdate);
        if (carFragmentOrderTcDetailCarBeans != null) {//购物车中存在该日期的套餐
            Map<String, Integer> map = new HashMap<>();
            int cnt = 0;
            for (CarFragment.OrderTcDetailCarBean item : carFragmentOrderTcDetailCarBeans) {
                String mm = item.getMealtype();
                if (mm.equals(mealtype)) {//相同的餐别
                    cnt += item.getCnt();
                }
            }
            if (cnt >= max) {
                flag = true;
            }
        }
        return flag;
    }
    /**
     * Only items whose table row was deleted leave the list, so a failed delete keeps an expired
     * item in the cart and its totals.
     */
    private void deleteExpiredList(List<CarFragment.OrderTcDetailCarBean> listArr) {
        if (listArr != null) {
            int[] indexs = new int[listArr.size()];
            int index = 0;
            for (int j = 0; j < listArr.size(); j++) {
                CarFragment.OrderTcDetailCarBean iii = listArr.get(j);
                boolean isExpired = checkExpired(iii.getOrderdate());
                if (isExpired) {
                    indexs[index++] = j;
                }
            }
            // 从后往前删除，避免前面的删除使后面的索引错位
            for (int ti = index - 1; ti >= 0; ti--) {
                int it = indexs[ti];
                try {
                    if (it < listArr.size()) {
                        CarFragment.OrderTcDetailCarBean remove = listArr.get(it);
                        if (deleteItem(remove.getTccode(), remove.getOrderdate(), remove
                                .getMealtype())) {
                            listArr.remove(remove);//删除指定索引
                        }
                    }
                }catch (IndexOutOfBoundsException e) {
                    return;
                }
            }
        }
    }
    /**
     * An order date before today is expired. Today's date becomes expired once the hour is past 3:
     * at 03:59 the order is kept, and from 04:00 on it is expired. A date that fails to parse
     * counts as not expired.
     */
    private boolean checkExpired(String od) {
        boolean flag = false;
        SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added before today's string is built.
        int month = now.get(Calendar.MONTH) + 1;
        int date = now.get(Calendar.DATE);
        try {
            Date orderdate = spf.parse(od);
            // Today is parsed with the same format as the order date, so both values sit at
            // midnight and only the day is compared.
            Date nowdate = spf.parse(year + "-" + month + "-" + date);
            Console.log("订单日期：", od);
            Console.log("当前日期：", year + "-" + month + "-" + date);
            Console.log("当前时间：", now.get(Calendar.HOUR_OF_DAY) + "");
            Console.log("是否过期", orderdate.compareTo(nowdate) + "");
            Console.log("------------------------------------------------");
            int result = orderdate.compareTo(nowdate);
            if (result < 0) {//订单日期早于当前日期
                flag = true;
            }
            if (result == 0) {//顶单日期等于当前日期
                if (now.get(Calendar.HOUR_OF_DAY) > 3) {
                    flag = true;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return flag;
    }
}
