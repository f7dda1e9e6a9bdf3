/*
 * Shows one paged list of subscription tags for a single type id, fetched from the server page by
 * page. The type id arrives through the arguments built by newInstance or through saved state, the
 * adapter is made in onCreate and attached to the list in onCreateView, and the first load is
 * scheduled when the tab becomes visible. Every list request goes through onLazyLoad with the
 * current page, and onResponse hands a successful body to parseItems, which replaces the list on
 * page 1 and appends on later pages. The loading flag, shared by these methods, allows one list
 * request at a time.
 */
package com.caldanix.stock.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.nooice.library.net.LoadResult;
import com.nooice.library.net.LoadState;
import com.nooice.library.widgets.PullRefreshListener;
import com.nooice.library.widgets.RKLoadLayout;
import com.nooice.library.widgets.RKXListView;
import com.nooice.library.widgets.RetryListener;
import com.caldanix.stock.R;
import com.caldanix.stock.adapter.NewsAdapter;
import com.caldanix.stock.adapter.OnSubscribeListener;
import com.caldanix.stock.activitys.ChannelListActivity;
import com.caldanix.stock.base.BaseFragment;
import com.caldanix.stock.model.NewsItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabFragmentFactory extends BaseFragment implements AdapterView.OnItemClickListener, RetryListener, PullRefreshListener, OnSubscribeListener {

    private RKLoadLayout loadLayout;
    private RKXListView listView;
    private NewsAdapter adapter;
    private int page = 1;
    private String typeId;

    /**
     * Pull-to-load-more starts off and is switched on by parseItems only when the server reports
     * further pages. setAdapter needs the adapter from initAdapter, so onCreate must run before
     * this.
     */
    private void bindViews(ViewGroup rootView) {
        loadLayout = (RKLoadLayout) rootView.findViewById(R.id.loadlayout);
        loadLayout.setListener(this);
        listView = (RKXListView) rootView.findViewById(R.id.list);
        listView.setPullRefreshEnable(true);
        listView.setOnItemClickListener(this);
        listView.setPullLoadEnable(false);
        listView.setAdapter(adapter);
        listView.setRKXListViewListener(this);
    }

    /**
     * Only a first-page result goes through here. Setting loaded stops setUserVisibleHint from
     * scheduling another first load, and the flag is passed to showState on failures.
     */
    private void showItems(ArrayList<NewsItem> items) {
        adapter.setItems(items);
        loaded = true;
    }

    private void initAdapter() {
        adapter = new NewsAdapter(getActivity());
        adapter.setListener(this);
    }

    /**
     * The type id goes under "id", the key onCreate reads from arguments and from saved state.
     */
    public static TabFragmentFactory newInstance(String typeId) {
        TabFragmentFactory tabFragment = new TabFragmentFactory();
        Bundle args = new Bundle();
        args.putString("id", typeId);
        tabFragment.setArguments(args);
        return tabFragment;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always restarts from the first page, which makes parseItems replace the
        // list instead of appending. Dropped while a page is loading, so that page's response is
        // not read as the first.
        if (loading) return;
        page = 1;
        onLazyLoad();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request. parseItems checks it against totalPage and
        // decides whether to append. A failed load steps it back in onResponse, and a tap while a
        // page is loading is dropped.
        if (loading) return;
        page += 1;
        onLazyLoad();
    }


    @Override
    protected void onLazyLoad() {
        // The flag is cleared only in onResponse for type 1, so a response must arrive before
        // another list request can go out.
        if (!loading) {
            loading = true;
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("m", "getSubscription");
            params.put("typeid", typeId);
            params.put("page", String.valueOf(page));
            // Type 1 marks list requests, and onResponse acts on no other type.
            request(params, 1);
        }
    }

    @Override
    public void onTagSubscribed(String tagId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("m", "setsubcount");
        params.put("tagid", tagId);
        request(params);
    }

    @Override
    public void onResponse(LoadResult result) {
        // Results of any other type, including those of requests sent by onTagSubscribed, are
        // ignored here.
        if (result.getType() == 1) {
            loading = false;
            if (result.getState() == LoadState.SUCCESS) {
                try {
                    parseItems(result.getData());
                } catch (Exception e) {
                    e.printStackTrace();
                    // Undoes the step made by onLoadMore. For example, a failed load of page 3
                    // sets the page back to 2, so the next load-more or retry asks for 3 again.
                    // Page 1 is never lowered.
                    if (page > 1) page--;
                    loadLayout.showState(LoadState.LOAD_FAIL, loaded);
                }
            } else {
                if (page > 1) page--;
                loadLayout.showState(LoadState.LOAD_FAIL, loaded);
            }
            // Ends the list's refresh or load-more indicator on every outcome.
            listView.stopLoading();
        }
    }

    /**
     * A missing key or a body that is not JSON throws JSONException, which onResponse reports as a
     * failed load.
     */
    private void parseItems(String body) throws JSONException {
        JSONObject bodyJson = new JSONObject(body);
        JSONObject dataJson = bodyJson.getJSONObject("data");
        int totalPage = dataJson.getInt("totalPage");
        // Example: with totalPage 3, page 2 keeps load-more on and page 3 turns it off. A
        // totalPage of 0 or 1 turns it off from the first page.
        if (page < totalPage) {
            listView.setPullLoadEnable(true);
        } else {
            listView.setPullLoadEnable(false);
        }

        JSONArray arrayJson = dataJson.getJSONArray("arclist");
        ArrayList<NewsItem> items = new ArrayList<NewsItem>();
        for (int i = 0; i < arrayJson.length(); i++) {
            JSONObject itemJson = arrayJson.getJSONObject(i);
            NewsItem item = new NewsItem();
            item.tagId = itemJson.getString("tagid");
            // The tab's own type id is set on each item, because the response rows are not read
            // for one.
            item.typeId = typeId;
            item.tagName = itemJson.getString("tagName");
            item.readCount = itemJson.getInt("readycount");
            items.add(item);
        }
        if (page == 1) {
            showItems(items);
        } else {
            adapter.appendItems(items);
        }
        loadLayout.setState(LoadState.SUCCESS);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key as the argument, so onCreate reads either bundle the same way.
        outState.putString("id", typeId);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = savedInstanceState;
        // Arguments win over saved state. newInstance always sets them, so saved state is read
        // only when the fragment was built without arguments. If neither exists, typeId stays null.
        if (getArguments() != null) {
            bundle = getArguments();
        }
        if (bundle != null) {
            typeId = bundle.getString("id");
        }
        initAdapter();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.frag_newstabs, container, false);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read from the parent's adapter rather than the field, so the position is
        // resolved by the list view that reported it.
        NewsItem item = (NewsItem) parent.getAdapter().getItem(position);
        Intent intent = new Intent(getActivity(), ChannelListActivity.class);
        intent.putExtra("news", item);
        startActivityForResult(intent, 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 matches the one used in onItemClick. Rows are redrawn whatever the result
        // code is.
        if (requestCode == 2) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRetry() {
        // Reloads the current page, which a failure has already stepped back.
        onLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !loaded) {
            // The Handler is bound to the calling thread's looper, and the load is attempted 200
            // ms after the tab becomes visible.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadIfVisible();
                }
            }, 200);
        }
    }
}
