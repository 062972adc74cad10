package com.telverex.model;

public class FlowChatBean {
    /**
     * Package-private field, so code in com.telverex.model can bypass the accessors.
     */
    String flowChatName;

    public String getFlowChatName() {
        return flowChatName;
    }

    public void setFlowChatName(String flowChatName) {
        this.flowChatName = flowChatName;
    }
}
