// Stand-in for update_app's UpdateAppBean: the parsed answer of the update check.
package com.vector.update_app;

public class UpdateAppBean {
    String update, newVersion, apkFileUrl, updateLog, targetSize;
    boolean constraint;

    public boolean isUpdate() {
        return "Yes".equals(update);
    }
}
