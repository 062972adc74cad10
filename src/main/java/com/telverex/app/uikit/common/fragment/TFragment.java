package com.telverex.app.uikit.common.fragment;

import androidx.fragment.app.Fragment;

/**
 * 带容器 id 的 Fragment，由 BaseActivity.addFragment/switchContent 放进该容器
 */
public abstract class TFragment extends Fragment {

    private int containerId;

    public int getContainerId() {
        return containerId;
    }

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }
}
