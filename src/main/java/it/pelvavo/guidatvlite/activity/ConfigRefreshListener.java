package it.pelvavo.guidatvlite.activity;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh hook for ConfigActivity. It forwards to loadChannels with true.
 */
class ConfigRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final ConfigActivity configActivity;

    ConfigRefreshListener(ConfigActivity configActivity) {
        this.configActivity = configActivity;
    }
    @Override
    public void onRefresh() {

        configActivity.loadChannels(true);
    }
}
