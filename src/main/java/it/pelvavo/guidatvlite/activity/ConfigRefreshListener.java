package it.pelvavo.guidatvlite.activity;

import android.support.v4.widget.bo;

/**
 * Pull-to-refresh hook for ConfigActivity. It forwards to access$2300 with true.
 */
class ConfigRefreshListener implements bo {
    final ConfigActivity configActivity;

    ConfigRefreshListener(ConfigActivity configActivity) {
        this.configActivity = configActivity;
    }
    @Override
    public void a() {

        ConfigActivity.access$2300(configActivity, true);
    }
}
