package com.gensee.glivesdk.holder;

/**
 * Callbacks between the video and document panes; videoOrDoc takes TYPE_VIDEO or TYPE_DOC.
 */
public interface IVDClickListener {
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_DOC = 2;

    /**
     * Possible UI positions or modes, as returned by getUIMode.
     */
    public static final int LOC_NOR_TOP = 1;
    public static final int LOC_NOR_BOTTOM = 2;
    public static final int LOC_FULL = 3; // 全屏

    /**
     * 全屏界面
     *
     * @param videoOrDoc
     * @param isFull 是否显示全屏按钮
     */
    public void onFullScreenVDClick(int videoOrDoc, boolean isFull);
    /**
     * 界面内内容切换  如视频大窗 替换 文档大窗 这样的切換
     *
     * @param videoOrDoc
     */
    public void onFullContentSwitch(int videoOrDoc);

    /**
     * 判断视频或文档在不在顶部
     *
     * @param videoOrDoc
     * @return
     */
    public boolean isTop(int videoOrDoc);

    /**
     * 设置视频文档UI模式
     *
     * @param videoOrDoc
     */
    public void onSwitchToFull(int videoOrDoc);

    /**
     * 获取UI当前模式
     *
     * @return
     */
    public int getUIMode();

    /**
     * 浮动按钮
     *
     * @param videoOrDoc
     * @param visible
     */
    public void onFloatBtnShow(int videoOrDoc, int visible);
}
