package app.optional.upgrade

/**
 * CANCEL also covers back-key or outside-touch cancel of the dialog.
 */
internal enum class UpgradeChoice{
    CONFIRM, // 确认
    CANCEL,  // 取消
}
