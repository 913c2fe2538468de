/*
 * Shows the current user's payment history in three tabs. Failed purchases are read from a local
 * preferences cache; successful and refunded transactions are fetched from the server one page at
 * a time. Tab buttons reset the shared page counter and statusView, then start a load. Scrolling
 * to the end of the list asks for the next page. Replies arrive through the RequestListener
 * callbacks, which build a fresh adapter for page 1, append for later pages, and ignore replies
 * for a tab that is no longer shown. Retrying a cached failed purchase resends its stored order,
 * and either callback for that request drops the entry from the cache.
 */
package com.dorbetor.intecom.vtc.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorbetor.intecom.vtc.adapter.AdtHistory;
import com.dorbetor.intecom.vtc.common.Common;
import com.dorbetor.intecom.vtc.common.VTCString;
import com.dorbetor.intecom.vtc.connection.VtcConnection;
import com.dorbetor.intecom.vtc.connection.VtcHttpConnection;
import com.dorbetor.intecom.vtc.enums.TypeActionConnection;
import com.dorbetor.intecom.vtc.interfaces.RequestListener;
import com.dorbetor.intecom.vtc.model.HistoryItem;
import com.dorbetor.intecom.vtc.model.IapItem;
import com.dorbetor.intecom.vtc.tracking.SDKManager;
import com.dorbetor.intecom.vtc.vtclogin.R_2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FMHistory extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, RequestListener {
    private View viewRoot;
    private SwipeRefreshLayout swipeRefreshLayoutHis;
    private Button btnFailed, btnSuccess, btnRefund;
    private ListView listViewHistory;
    private VtcConnection vtcConnection;
    private Gson gson = new Gson();
    /**
     * Position of the last tapped retry row; the reconfirm reply removes the cache entry at
     * whatever position this holds when the reply arrives.
     */
    private int iapPosition;

    @Nullable
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewRoot = inflater.inflate(R_2.layout.sdk_ui_history, container, false);
        return viewRoot;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Wiring happens here rather than in onCreateView so that findViewById runs against the
        // already inflated layout.
        initController(view);
    }

    private void initController(View view) {
        swipeRefreshLayoutHis = (SwipeRefreshLayout) view.findViewById(R_2.id.swipeFreshLayout_History);
        // Pull-to-refresh is switched off, and onRefresh is empty, so pulling the list does
        // nothing.
        swipeRefreshLayoutHis.setRefreshing(false);
        swipeRefreshLayoutHis.setEnabled(false);

        Button btnBack = (Button) view.findViewById(R_2.id.btn_Back);
        btnBack.setOnClickListener(this);
        btnFailed = (Button) view.findViewById(R_2.id.btn_Payment_Failed);
        btnFailed.setOnClickListener(this);
        btnSuccess = (Button) view.findViewById(R_2.id.btn_Payment_Success);
        btnSuccess.setOnClickListener(this);
        btnRefund = (Button) view.findViewById(R_2.id.btn_Payment_Refund);
        btnRefund.setOnClickListener(this);

        listViewHistory = (ListView) view.findViewById(R_2.id.lst_History);
        listViewHistory.setOnScrollListener(this);

        // This fragment is the listener, so every request made through this connection reports
        // back to onPostExecuteSuccess or onPostExecuteError.
        vtcConnection = new VtcConnection(getContext(), this);
        // The screen opens on the failed tab, which reads only the local cache and makes no list
        // request.
        enableFailedBtn();
    }

    private void enableFailedBtn() {
        btnFailed.setSelected(true);
        btnSuccess.setSelected(false);
        btnRefund.setSelected(false);
        initGetCacheIap();
    }

    /**
     * One-based page number sent with each success or refund request; onScroll increments it, and
     * an error on a later page steps it back.
     */
    private int page = 1;
    private int size = 10;
    /**
     * Blocks onScroll from paging. It is set while a page request is in flight, and it stays set
     * after a short page, which ends paging. Clicking a tab clears it; a full page or a failed
     * later-page request also clears it.
     */
    private Boolean isLoading = false;
    /**
     * Selected tab: 0 failed, 1 success, 2 refund. Callbacks compare against it to discard replies
     * for a tab the user has left.
     */
    private int statusView = 0;

    private AdtHistory adtHistory;
    private List<IapItem> lstArrayList;

    // Failed purchases are cached per user, keyed by the stored user name
    private void initGetCacheIap() {
        // The cache key is the stored user name itself, and its value is a JSON list of IapItem.
        String response = Common.getPreferenceUtil(getContext()).getValueString(Common.getPreferenceUtil(getContext()).getValueString(VTCString.USER_NAME));
        // If the cache is missing, empty or the text "null", no adapter is set and the list stays
        // blank.
        if (response != null && !response.equals("") && !response.equals("null")) {
            lstArrayList = gson.fromJson(response, new TypeToken<List<IapItem>>() {
            }.getType());
            List<HistoryItem> lst = new ArrayList<>();
            if (lst != null) {
                for (int i = 0; i < lstArrayList.size(); i++) {
                    HistoryItem item = new HistoryItem();
                    // The index is recorded as the row number, so adapter positions match
                    // lstArrayList indices, which retry and removal both rely on.
                    item.setStt(i);
                    item.setDate(lstArrayList.get(i).getDate());
                    item.setTime(lstArrayList.get(i).getTime());
                    item.setDetail(lstArrayList.get(i).getDetail());
                    item.setStatus("Thử lại");
                    lst.add(item);
                }
                adtHistory = new AdtHistory(getContext(), R_2.layout.sdk_tmp_item_history, lst);
                adtHistory.setOnRetryClickedListener(new AdtHistory.OnRetryClickedListener() {
                    @Override public void ShareClicked(int position) {
                        try {
                            iapPosition = position;
                            Gson gson = new Gson();
                            Type hashMapType = new TypeToken<HashMap<String, String>>() {
                            }.getType();
                            // The saved query parameters are parsed back into a map. That map
                            // supplies the bearer token and is also URL-encoded into the endpoint
                            // query string.
                            HashMap<String, String> hashMap = gson.fromJson(lstArrayList.get(position).getHashMap(), hashMapType);
                            JSONObject jsonObjectData = new JSONObject(lstArrayList.get(position).getObj());
                            // The request body is taken from the nameValuePairs member of the
                            // stored order object.
                            JSONObject jsonObjectiap = new JSONObject(jsonObjectData.optString("nameValuePairs").toString());
                            String authorization = "Bearer " + hashMap.get("access_token");
                            vtcConnection.onExcuteProcess(TypeActionConnection.TYPE_ACTION_RECONFIRM_ORDER, "/sdk/transaction/gamepaymentiap" + VtcHttpConnection.urlEncodeUTF8(hashMap), jsonObjectiap, true, true, authorization);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                listViewHistory.setAdapter(adtHistory);
            }
        }
    }

    private void removeItemCache(int position) {
        // The backing list is updated first, then the cache is rewritten under the same user-name
        // key, then the adapter row is removed, so cache, list and screen keep the same positions.
        // Example: with three cached items, removing position 1 leaves the former items 0 and 2.
        lstArrayList.remove(position);
        String json = gson.toJson(lstArrayList);
        Common.getPreferenceUtil(getContext()).setValueString(Common.getPreferenceUtil(getContext()).getValueString(VTCString.USER_NAME), json);
        adtHistory.initRemoveItem(position);
    }

    /**
     * The page is a parameter rather than the field so that a tab click can ask for page 1
     * directly; size comes from the field.
     */
    private void getSuccessSection(int page) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("clientId", VTCString.CLIENT_ID);
            jsonObject.put("accountName", Common.getPreferenceUtil(getContext()).getValueString(VTCString.USER_NAME));
            jsonObject.put("deviceType", 4);
            jsonObject.put("page", page);
            jsonObject.put("size", size);
            vtcConnection.onExcuteProcess(TypeActionConnection.TYPE_ACTION_GET_SUCCESS_SECTION, jsonObject,
                    "/sdk/report/transaction-history-success", true, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getRefundSection(int page) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("clientId", VTCString.CLIENT_ID);
            jsonObject.put("accountName", Common.getPreferenceUtil(getContext()).getValueString(VTCString.USER_NAME));
            jsonObject.put("deviceType", 4);
            jsonObject.put("page", page);
            jsonObject.put("size", size);
            vtcConnection.onExcuteProcess(TypeActionConnection.TYPE_ACTION_GET_REFUND_SECTION, jsonObject,
                    "/sdk/report/transaction-history-refund", true, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Used only for page 1: it replaces the whole adapter, discarding rows shown before.
     */
    private void initHandleData(JSONArray data) {
        Common.showLog("initHandleData: " + data);
        List<HistoryItem> lst = new ArrayList<>();
        if (lst != null) {
            for (int i = 0; i < data.length(); i++) {
                HistoryItem item = new HistoryItem();
                item.setDate(data.optJSONObject(i).optString("date"));
                item.setTime(data.optJSONObject(i).optString("time"));
                item.setDetail(data.optJSONObject(i).optString("detailMsg"));
                item.setStatus(data.optJSONObject(i).optString("status"));
                lst.add(item);
            }
            adtHistory = new AdtHistory(getContext(), R_2.layout.sdk_tmp_item_history, lst);
            listViewHistory.setAdapter(adtHistory);
        }
    }

    private void initLoadMore(JSONArray data) {
        // A short page means there is nothing more to load
        if (data.length() == size) {
            isLoading = false;
        } else {
            isLoading = true;
        }
        Common.showLog("initLoadMore: " + data);
        List<HistoryItem> lstItem = new ArrayList<>();
        if (lstItem != null) {
            for (int i = 0; i < data.length(); i++) {
                HistoryItem item = new HistoryItem();
                item.setDate(data.optJSONObject(i).optString("date"));
                item.setTime(data.optJSONObject(i).optString("time"));
                item.setDetail(data.optJSONObject(i).optString("detailMsg"));
                item.setStatus(data.optJSONObject(i).optString("status"));
                lstItem.add(item);
            }
            // This appends to the adapter built from page 1 of the same tab, so it needs
            // initHandleData to have run first.
            adtHistory.initLoadMoreData(lstItem);
        }
    }

    @Override public void onClick(View v) {
        // Clearing the flag lets a newly chosen tab page again even if the previous tab had
        // reached its end.
        isLoading = false;
        int i = v.getId();
        if (i == R_2.id.btn_Back) {
            getActivity().getSupportFragmentManager().popBackStack();

        } else if (i == R_2.id.btn_Payment_Failed) {
            // The old adapter is dropped first so the previous tab's rows disappear while the new
            // data loads.
            listViewHistory.setAdapter(null);
            statusView = 0;
            page = 1;
            enableFailedBtn();

        } else if (i == R_2.id.btn_Payment_Success) {
            listViewHistory.setAdapter(null);
            statusView = 1;
            page = 1;
            btnFailed.setSelected(false);
            btnSuccess.setSelected(true);
            btnRefund.setSelected(false);
            getSuccessSection(1);

        } else if (i == R_2.id.btn_Payment_Refund) {
            listViewHistory.setAdapter(null);
            statusView = 2;
            page = 1;
            btnFailed.setSelected(false);
            btnSuccess.setSelected(false);
            btnRefund.setSelected(true);
            getRefundSection(1);
        }
    }

    @Override public void onRefresh() {

    }

    @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The end counts as reached when the last visible row is the last row. Example: first 0,
        // visible 10, total 10 requests page 2. The zero check stops an empty list from
        // triggering. On the failed tab the page still advances but nothing is sent, and the flag
        // stays set until a tab is clicked.
        if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {
            if (isLoading == false) {
                isLoading = true;
                page++;
                if (statusView == 1) {
                    getSuccessSection(page);
                } else if (statusView == 2) {
                    getRefundSection(page);
                }
            }
        }
    }

    @Override public void onPostExecuteError(TypeActionConnection keyType, String errorcode, String msg, String info, String reponseFullData) {
        switch (keyType) {
            // An error reply to a retry still shows its message and removes the cached entry, the
            // same as a success.
            case TYPE_ACTION_RECONFIRM_ORDER:
                showPopupSuccess(getContext(), msg);
                removeItemCache(iapPosition);
                break;

            case TYPE_ACTION_GET_SUCCESS_SECTION:
                Common.showLog("TYPE_ACTION_GET_SUCCESS_SECTION: " + reponseFullData);
                // Only a failed later page of the tab still shown is rolled back, so the next
                // scroll asks for the same page again; a failed page 1 changes nothing.
                if (statusView == 1 && page > 1) {
                    page--;
                    isLoading = false;
                }
                break;

            case TYPE_ACTION_GET_REFUND_SECTION:
                Common.showLog("TYPE_ACTION_GET_REFUND_SECTION: " + reponseFullData);
                if (statusView == 2 && page > 1) {
                    page--;
                    isLoading = false;
                }
                break;

            default:
                break;
        }
    }

    @Override public void onPostExecuteSuccess(TypeActionConnection keyType, String response, String reponseFullData) {
        switch (keyType) {
            case TYPE_ACTION_RECONFIRM_ORDER:
                // The entry is removed before the body is checked, so it leaves the cache even
                // when the reply is empty or cannot be parsed.
                removeItemCache(iapPosition);
                if (!response.equals("") && !response.equals("null")) {
                    Common.showLog("CONFIRM TYPE_ACTION_RECONFIRM_ORDER-----" + response);
                    try {
                        JSONObject objectConfirm = new JSONObject(response);
                        String description = objectConfirm.optString("Description");
                        // Amount defaults to 0 when absent. The popup and the tracking event both
                        // appear only when Description is present.
                        int amount = objectConfirm.optInt("Amount", 0);
                        if (!description.equals("") && !description.equals("null")) {
                            showPopupSuccess(getContext(), description);
                            Map<String, Object> eventValue = new HashMap<String, Object>();
                            eventValue.put("af_purchase", 1);
                            eventValue.put("af_revenue", amount);
                            eventValue.put("af_currency", "VND");
                            SDKManager.hitActivityAppsFlyer(getContext(), "af_purchase", eventValue);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case TYPE_ACTION_GET_SUCCESS_SECTION:
                Common.showLog("TYPE_ACTION_GET_SUCCESS_SECTION: " + reponseFullData);
                try {
                    String data = new JSONObject(response).optString("responses");
                    if (!data.equals("") && !data.equals("null")) {
                        JSONArray jsonArrayData = new JSONArray(data);
                        // An empty array or a reply for another tab is ignored. On a later page,
                        // an empty array leaves isLoading set, which ends paging for that tab.
                        if (jsonArrayData.length() > 0 && statusView == 1) {
                            if (page == 1) {
                                initHandleData(jsonArrayData);
                            } else {
                                initLoadMore(jsonArrayData);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case TYPE_ACTION_GET_REFUND_SECTION:
                Common.showLog("TYPE_ACTION_GET_REFUND_SECTION: " + reponseFullData);
                try {
                    String data = new JSONObject(response).optString("responses");
                    if (!data.equals("") && !data.equals("null")) {
                        JSONArray jsonArrayData = new JSONArray(data);
                        if (jsonArrayData.length() > 0 && statusView == 2) {
                            if (page == 1) {
                                initHandleData(jsonArrayData);
                            } else {
                                initLoadMore(jsonArrayData);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
    }

    private void showPopupSuccess(Context context, String message) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R_2.layout.sdk_dl_notification, null);
        // The popup fills the screen over viewRoot and takes focus; both buttons only dismiss it.
        final PopupWindow pw = new PopupWindow(popupView, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, true);
        pw.showAtLocation(viewRoot, Gravity.CENTER, 0, 0);
        Button btnExit = (Button) popupView.findViewById(R_2.id.btn_Exit);
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                pw.dismiss();
            }
        });
        Button btnAccept = (Button) popupView.findViewById(R_2.id.btnOK);
        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                pw.dismiss();
            }
        });

        TextView tvVang = (TextView) popupView.findViewById(R_2.id.tv_Vang);
        // The message shown comes straight from the caller: the server description on success or
        // the error message on failure.
        tvVang.setText(message);
    }
}
