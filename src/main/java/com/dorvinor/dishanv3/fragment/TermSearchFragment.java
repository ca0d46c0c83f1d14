/*
 * Searches terms by keyword, pages through the results and keeps a short history of chosen terms.
 * Typing at least two characters schedules a delayed search, the search button searches at once,
 * and load-more asks for the next page; mPageno is shared by all three paths. postSearchData sends
 * the request and posts each successful response to EventBus, where onMessageEvent merges it into
 * mSearchTermBean on the main thread. Picking a term from the results or the history opens one
 * reused confirm dialog, then records the term in the cached history list, which is read on first
 * show and written on confirm and in onDestroy.
 */
package com.dorvinor.dishanv3.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dietinternet.wxapi.MD5;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.activity.ChangeTermActivity;
import com.dorvinor.dishanv3.activity.MainActivity;
import com.dorvinor.dishanv3.adapter.listAdapter.TermListAdapter;
import com.dorvinor.dishanv3.fragment.dialogFragment.CommonDialogFragmet;
import com.dorvinor.dishanv3.fragment.dialogFragment.TermConfirmDialogFragment;
import com.dorvinor.dishanv3.helpers.FragmentHelper;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.model.TermItemModel;
import com.dorvinor.dishanv3.service.ApiManager;
import com.dorvinor.dishanv3.service.ServiceRequest;
import com.dorvinor.dishanv3.utils.CacheFileUtil;
import com.dorvinor.dishanv3.utils.CommomUtil;
import com.dorvinor.dishanv3.utils.Console;
import com.dorvinor.dishanv3.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 饭期搜索
 */
public class TermSearchFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private ImageButton mGoBackBtn;
    private EditText mKeyWord;
    private TextView mSearchBtn;
    private ListView mSearchResultContainer;
    /**
     * Page sent with each search: set back to 1 for a new keyword, raised by load-more, and
     * lowered again when a request fails.
     */
    private int mPageno = 1;
    private TermListAdapter mTermListAdapter;
    private FrameLayout mHistoryContainer;
    private View mHistoryView;
    /**
     * Newest entry first, at most MAX_LENGTH entries (see checkHistoryList); stays null until a
     * cached list is read or a term is confirmed.
     */
    private List<TermItemModel> mHistoryList; //历史记录
    private TermListAdapter mHistoryadapter;
    private static final int MAX_LENGTH = 5;
    /**
     * Sent unchanged as the meal-type parameter of every searchTerm request; nothing here
     * reassigns it.
     */
    private String mMealtype = "02"; //餐期类型
    /**
     * Null until the first successful response, whose tribe_list then backs mTermListAdapter for
     * the life of the fragment; later pages are appended to that same list.
     */
    private SearchTermBean mSearchTermBean;
    private SmartRefreshLayout smartRefreshLayout;
    private TermConfirmDialogFragment mTcdf = null;
    /**
     * Created on the first qualifying text change and reused afterwards, so removeCallbacks can
     * always find the pending instance.
     */
    private Runnable mRunnable;
    /**
     * Carries the delayed search and moves onFail handling onto this handler's thread.
     */
    private Handler mHandler = new Handler();


    @Override
    protected View initContentView() {
        // Passing the activity's container with attachToRoot false gives the view that parent's
        // layout params without adding it there.
        return getActivity().getLayoutInflater().inflate(R.layout.fragment_term_search, (ViewGroup) getActivity().findViewById(R.id.activity_change_term), false);
    }

    @Override
    protected void initView() {
        mGoBackBtn = (ImageButton) findViewById(R.id.go_back);
        mKeyWord = (EditText) findViewById(R.id.search_input);
        mSearchBtn = (TextView) findViewById(R.id.search_btn);
        mSearchResultContainer = (ListView) findViewById(R.id.search_result);
        mHistoryContainer = (FrameLayout) findViewById(R.id.history_container);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        try {
            // Focuses the input and toggles the soft keyboard so typing can start at once; any
            // failure here is only printed.
            mKeyWord.requestFocus();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Next page for the same input; onMessageEvent appends it to the current results.
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                mPageno += 1;
                postSearchData();
            }
        });
    }

    @Override
    protected void initListener() {
        mSearchBtn.setOnClickListener(this);
        mGoBackBtn.setOnClickListener(this);
        mSearchResultContainer.setOnItemClickListener(this);
        mKeyWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The history shows only while the input is empty.
                toggleHistory(s.length() == 0);
                // Any edit restarts paging, so a later load-more cannot continue the previous
                // keyword's pages.
                mPageno = 1;
                // Below two characters nothing is searched: typing "a" clears the results, typing
                // "ab" schedules a search 500 ms later.
                if (s.length() >= 2) {
                    if (mRunnable == null) {
                        mRunnable = new Runnable() {
                            // 延迟搜索
                            @Override
                            public void run() {
                                // Load-more is enabled again because a failed search code turns it
                                // off. Old rows are cleared so page 1 replaces them instead of
                                // being appended.
                                mPageno = 1;
                                smartRefreshLayout.setEnableLoadMore(true);
                                if (mSearchTermBean != null) {
                                    mSearchTermBean.getTribe_list().clear();
                                    mTermListAdapter.notifyDataSetChanged();
                                }
                                postSearchData();
                            }
                        };
                    }

                    // Removing before posting debounces: typing "abc" quickly runs one search, 500
                    // ms after the last keystroke, with the full text.
                    mHandler.removeCallbacks(mRunnable);
                    mHandler.postDelayed(mRunnable, 500);

                } else {
                    // A pending search is cancelled, so deleting back to one character never fires
                    // a stale request.
                    if (mRunnable != null) {
                        mHandler.removeCallbacks(mRunnable);
                    }
                    if (mSearchTermBean != null && mSearchTermBean.getTribe_list() != null) {
                        mSearchTermBean.getTribe_list().clear();
                        mTermListAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Returns the same dialog instance on every call, so the listener set in onItemClick replaces
     * the previous one.
     */
    private TermConfirmDialogFragment getDfInstance() {
        if (mTcdf == null) {
            mTcdf = new TermConfirmDialogFragment();
        }
        return mTcdf;
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    protected void requestData() {
        // The first data step shows the cached history, because the input starts empty.
        toggleHistory(true);
    }

    public void back() {
        try {
            // Hides the keyboard before the fragment is popped; a failure is only printed and the
            // back step still runs.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mKeyWord.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new FragmentHelper(getActivity()).back();
    }

    /**
     * 搜索数据
     */
    protected void postSearchData() {
        // Read when the request is sent, so a load-more uses whatever text is in the box at that
        // moment.
        CharSequence keyword = mKeyWord.getText();

        BaseApplication.DiLocation diLocation = BaseApplication.getDiLocation();

        ServiceRequest.doRequest(ApiManager.searchTerm(keyword.toString(), String.valueOf(mPageno), mMealtype, diLocation.getLatitude(), diLocation.getLongitude()), SearchTermBean.class, new ServiceRequest.RequestCallback<SearchTermBean>() {

            @Override
            public void onSuccess(SearchTermBean t) {
                // Success is not handled here; it goes through EventBus so onMessageEvent can
                // update the views on the main thread.
                EventBus.getDefault().post(t);
            }

            @Override
            public void onFail() {
                // Page 3 failing sets mPageno back to 2, so the next load-more asks for page 3
                // again; page 1 is never lowered.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        smartRefreshLayout.finishLoadMore();
                        if (mPageno > 1) {
                            mPageno -= 1;
                        }
                    }
                });
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SearchTermBean searchTermBean) {
        // Stops the load-more indicator whatever the result.
        smartRefreshLayout.finishLoadMore();
        if (searchTermBean.getRetcode() == 0) {
            // On the first success the response's own list becomes the adapter's data. Clearing
            // getTribe_list() elsewhere therefore empties the visible list as well.
            if (mSearchTermBean == null) {
                mSearchTermBean = searchTermBean;
                mTermListAdapter = new TermListAdapter(getActivity(), mSearchTermBean.getTribe_list(), 2, mKeyWord.getText().toString());
                mSearchResultContainer.setAdapter(mTermListAdapter);
            } else {
                // The adapter gets the current text, then the new page is appended and redrawn.
                mTermListAdapter.setKeywords(mKeyWord.getText().toString());
                mSearchTermBean.getTribe_list().addAll(searchTermBean.getTribe_list());
                mTermListAdapter.notifyDataSetChanged();
            }
        } else {
            ToastUtil.show(searchTermBean.getErrmsg());
            // On an error code the message is shown, rows from an earlier keyword are dropped only
            // on page 1, and load-more stays off until the next delayed search enables it.
            if (mPageno == 1 && mSearchTermBean != null) {
                mSearchTermBean.getTribe_list().clear();
                mTermListAdapter.notifyDataSetChanged();
            }
            smartRefreshLayout.setEnableLoadMore(false);
        }
    }




    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.go_back:
                back();
                break;
            case R.id.search_btn:
                // Searches the current text at once from page 1, without the delay used while
                // typing.
                mPageno = 1;
                if (mSearchTermBean != null && mSearchTermBean.getTribe_list() != null) {
                    mSearchTermBean.getTribe_list().clear();
                    mTermListAdapter.notifyDataSetChanged();
                }
                postSearchData();
                break;
        }
    }


    /**
     * 历史记录
     */
    private void toggleHistory(boolean toggle) {
        // On the first show it inflates the history view and reads the cache. If the cache returns
        // null it returns early and leaves mHistoryList null, so the next call tries the load
        // again.
        if (toggle) {
            if (mHistoryList == null) {
                mHistoryList = new ArrayList();
                mHistoryView = LayoutInflater.from(getActivity()).inflate(R.layout.component_term_history, null);
                // The key is the MD5 digest of a fixed name, the same key the writes in
                // onItemClick and onDestroy use.
                mHistoryList = (List<TermItemModel>) CacheFileUtil.readCache(MD5.getMessageDigest("serachTermHistory.data".getBytes()));
                if (mHistoryList == null) {
                    return;
                }
                mHistoryadapter = new TermListAdapter(getActivity(), mHistoryList, 3, null);
                ListView historyListView = (ListView) mHistoryView.findViewById(R.id.term_history_container);
                TextView clearHistory = (TextView) mHistoryView.findViewById(R.id.delete_all_history);
                historyListView.setAdapter(mHistoryadapter);
                clearHistory.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CommomUtil.showCommonDialog(getActivity(), R.string.dialog_msg_delete_all_his, new CommonDialogFragmet.OnClickListener() {
                            @Override
                            public void onCancelClick(DialogFragment dialogFragment) {

                            }

                            @Override
                            public void onConfirmClick(DialogFragment dialogFragment) {
                                // Only the in-memory list is emptied; the cache file is rewritten
                                // on the next confirm or in onDestroy.
                                mHistoryList.clear();
                                mHistoryContainer.removeView(mHistoryView);
                            }
                        }, "delete_history_all_term");
                    }
                });
                historyListView.setOnItemClickListener(this);
                historyListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, long l) {
                        CommomUtil.showCommonDialog(getActivity(), R.string.dialog_msg_delete_his, new CommonDialogFragmet.OnClickListener() {
                            @Override
                            public void onCancelClick(DialogFragment dialogFragment) {

                            }

                            @Override
                            public void onConfirmClick(DialogFragment dialogFragment) {
                                // Removes by the position captured when the row was long-pressed.
                                mHistoryList.remove(i);
                                mHistoryadapter.notifyDataSetChanged();
                                // After the last entry is deleted the whole history panel is taken
                                // down.
                                if (mHistoryList.size() == 0) {
                                    mHistoryContainer.removeView(mHistoryView);
                                }
                            }
                        }, "delete_history_term");
                        // Returning true consumes the long press, so no item click follows it.
                        return true;
                    }
                });
            }
            // An empty history adds no panel; the text watcher removes it again once input
            // appears.
            if (mHistoryList.size() > 0) {
                mHistoryContainer.addView(mHistoryView);
            }
        } else {
            mHistoryContainer.removeView(mHistoryView);
        }
    }


    /**
     * With no current term, it sets m and restarts MainActivity in a cleared task; the next check
     * then finds the same termid and does not start it twice. An existing term with a different
     * termid also leads to a restart. An equal termid only finishes the activity, which happens in
     * every case.
     */
    private void setCurrTerm(TermItemModel m) {
        if (BaseApplication.getmCurrTerm() == null) {
            BaseApplication.setmCurrTerm(getActivity(), m);
            Intent intent = new Intent(getContext(), MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        if (BaseApplication.getmCurrTerm() != null && !BaseApplication.getmCurrTerm().getTermid().equals(m.getTermid())) {
            BaseApplication.setmCurrTerm(getActivity(), m);
            Intent intent = new Intent(getContext(), MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        getActivity().finish();
    }

    /**
     * If m is already in the list (by TermItemModel.equals) nothing changes. Otherwise [A,B,C,D,E]
     * plus F drops E and gives [F,A,B,C,D].
     */
    private void checkHistoryList(final TermItemModel m) {
        if (mHistoryList == null) {
            mHistoryList = new ArrayList();
        }
        if (!mHistoryList.contains(m)) {
            if (mHistoryList.size() >= MAX_LENGTH) {
                mHistoryList.remove(mHistoryList.size() - 1);
            }
            mHistoryList.add(0, m);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Console.log("search_destroy");
        // Saves the history on destroy; if it was never loaded or confirmed, null is passed.
        CacheFileUtil.writeFile(MD5.getMessageDigest("serachTermHistory.data".getBytes()), mHistoryList);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The result list and the history list both use this listener, so a history row goes
        // through the same confirm flow.
        final TermItemModel m = (TermItemModel) adapterView.getAdapter().getItem(i);
        Bundle bd = new Bundle();
        // Values the confirm dialog reads from its arguments; type 1 is sent unchanged.
        bd.putInt("type", 1);
        bd.putString("termname", m.getTermname());
        bd.putString("distance", m.getDistance());
        bd.putString("remark", m.getRemark());
        getDfInstance().setOnClickListener(new TermConfirmDialogFragment.OnClickListener() {
            @Override
            public void onTermDialog(Boolean res, int type) {
                // The term is recorded and the cache written after the dialog answers, whether it
                // was confirmed or not.
                if (res) {
                    //用户已经登录
                    if (BaseApplication.checkUserLogin()) {
                        ((ChangeTermActivity) getActivity()).setUseTerm(m);
                    } else {
                        setCurrTerm(m);
                    }
                }
                checkHistoryList(m);
                CacheFileUtil.writeFile(MD5.getMessageDigest("serachTermHistory.data".getBytes()), mHistoryList);
            }
        });
        CommomUtil.showDialog(getActivity(), getDfInstance(), "term_tip", bd);
    }

    /**
     * Response body of searchTerm: paging fields come back as strings, the terms are in
     * tribe_list, and retcode and errmsg come from ResponseModel.
     */
    static class SearchTermBean extends ResponseModel {
        private String totalsize;
        private String pageno;
        private String totalpage;
        private List<TermItemModel> tribe_list;

        public String getTotalsize() {
            return totalsize;
        }

        public void setTotalsize(String totalsize) {
            this.totalsize = totalsize;
        }

        public String getPageno() {
            return pageno;
        }

        public void setPageno(String pageno) {
            this.pageno = pageno;
        }

        public String getTotalpage() {
            return totalpage;
        }

        public void setTotalpage(String totalpage) {
            this.totalpage = totalpage;
        }

        public List<TermItemModel> getTribe_list() {
            return tribe_list;
        }

        public void setTribe_list(List<TermItemModel> tribe_list) {
            this.tribe_list = tribe_list;
        }
    }
}
