// Stand-in for update_app's UpdateCallback: parses the check's answer (keys update, new_version,
// apk_file_url, update_log, target_size, constraint) and reports the outcome.
package com.vector.update_app;

import org.json.JSONObject;

public class UpdateCallback {
    protected UpdateAppBean parseJson(String json) throws Exception {
        JSONObject o = new JSONObject(json);
        UpdateAppBean bean = new UpdateAppBean();
        bean.update = o.optString("update");
        bean.newVersion = o.optString("new_version");
        bean.apkFileUrl = o.optString("apk_file_url");
        bean.updateLog = o.optString("update_log");
        bean.targetSize = o.optString("target_size");
        bean.constraint = o.optBoolean("constraint");
        return bean;
    }

    protected void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
        updateAppManager.showDialogFragment();
    }

    protected void onBefore() {
    }

    protected void onAfter() {
    }

    protected void noNewApp(String error) {
    }
}
