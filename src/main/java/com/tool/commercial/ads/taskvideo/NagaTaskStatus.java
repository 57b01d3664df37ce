package com.tool.commercial.ads.taskvideo;

public enum NagaTaskStatus {
    /**
     * Awaiting the reward; the other states carry their own notes.
     */
    TOBE_REWARD,
    TOBE_OPEN,//已完成安装，待打开
    TOBE_INSTALL,//待安装
    ERROR//当前状态错误
}
